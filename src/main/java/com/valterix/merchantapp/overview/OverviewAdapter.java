/*
 * Feeds overview rows built from PostalAddress items into a RecyclerView, asking the presenter for
 * each row's change text, background, title and count. While the presenter reports loading and no
 * items are held, it shows two placeholder rows with loading backgrounds instead. Once items
 * arrive, the same holders are reused, so binding a real row first strips the placeholder styling.
 */
package com.valterix.merchantapp.overview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.model.PostalAddress;
import com.valterix.merchantapp.customviews.CustomTextView;

import java.util.ArrayList;
import java.util.List;

class OverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private OverviewPresenter presenter;
    private List<PostalAddress> items;

    OverviewAdapter(Context context, OverviewPresenter presenter) {
        inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.overview_screen_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A recycled holder may still carry placeholder backgrounds and padding text, so those are
        // cleared before real data is bound.
        if (!isShowingPlaceholders()) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.amountView.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.namePlaceholderView.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.namePlaceholderView.setText("");
            viewHolder.countPlaceholderView.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.countPlaceholderView.setText("");

            PostalAddress item = getItem(position);
            if (item != null) {
                String amount = presenter.getChangeText(item);
                int background = presenter.getChangeBackground(item);
                viewHolder.amountView.setBackgroundResource(background);
                viewHolder.amountView.setText(amount);
                viewHolder.nameView.setText(presenter.getItemTitle(item));
                viewHolder.countView.setText(presenter.getCountText(item));
            }
        } else {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.nameView.setText("");
            // The run of spaces gives the loading bar its width; the name bar is longer than the
            // count bar.
            viewHolder.namePlaceholderView.setText("                                    ");
            viewHolder.namePlaceholderView.setBackgroundResource(R.drawable.loading_text_bg);
            viewHolder.countView.setText("");
            viewHolder.countPlaceholderView.setText("                    ");
            viewHolder.countPlaceholderView.setBackgroundResource(R.drawable.loading_text_bg);
            viewHolder.amountView.setText("");
            viewHolder.amountView.setBackgroundResource(R.drawable.loading_round_image_bg);
        }
    }

    @Override
    public int getItemCount() {
        // Placeholder mode reports 2 rows; otherwise a null list reports 0.
        return isShowingPlaceholders() ? 2 : items == null ? 0 : items.size();
    }

    private boolean isShowingPlaceholders() {
        // Empty items alone don't trigger placeholders; the presenter must also be loading, so a
        // finished load with no rows shows no rows.
        return (items == null || items.size() == 0) && presenter.isLoading();
    }

    private PostalAddress getItem(int position) {
        return items != null && items.size() > position ? items.get(position) : null;
    }

    /**
     * Copies the given rows into the adapter's own list, creating it on the first call and
     * clearing it on later ones, so later changes to the caller's list don't reach the adapter. It
     * then redraws every row.
     */
    void setItems(List<PostalAddress> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }

        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Holds a row's five text views: name and count each have a placeholder twin, while the amount
     * view serves in both modes.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        CustomTextView amountView;
        CustomTextView nameView;
        CustomTextView namePlaceholderView;
        CustomTextView countView;
        CustomTextView countPlaceholderView;

        ItemViewHolder(View v) {
            super(v);

            itemView = v;
            amountView = (CustomTextView) v.findViewById(R.id.oi_tvItemAmount);
            nameView = (CustomTextView) v.findViewById(R.id.oi_tvItemName);
            namePlaceholderView = (CustomTextView) v.findViewById(R.id.oi_tvItemNamePlaceHolder);
            countView = (CustomTextView) v.findViewById(R.id.oi_tvItemCount);
            countPlaceholderView = (CustomTextView) v.findViewById(R.id.oi_tvItemCountPlaceHolder);
        }
    }
}
