/*
 * Binds a list of chalkboard items to recycled row views, asking the presenter for every displayed
 * string, drawable and paused flag, so the adapter itself holds only the list and the cached
 * views. setChalkboards must run before any rows appear; until then the item count is zero. A row
 * tap reads the position stored in the row's tag, looks up that item and hands it to the
 * presenter's openDetail. removeChalkboard drops one item by id and animates its removal.
 */
package com.valterix.merchantapp.chalkboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.model.ChalkboardItem;
import com.valterix.merchantapp.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

class ChalkboardAdapter extends RecyclerView.Adapter<ChalkboardAdapter.ChalkboardViewHolder> {
    /**
     * Pixel value converted once from 16dp and given only to the first row, so the list starts
     * below the top edge.
     */
    private final int topMargin;
    private final LayoutInflater inflater;
    private ChalkboardPresenter presenter;
    /**
     * The adapter's own copy of the items; it stays null until setChalkboards, and getItemCount
     * treats null as an empty list.
     */
    private List<ChalkboardItem> chalkboards;

    ChalkboardAdapter(Context context, ChalkboardPresenter presenter) {
        this.inflater = LayoutInflater.from(context);
        topMargin = (int) ActivityUtils.dpToPx(context.getResources(), 16);
        this.presenter = presenter;
    }

    @Override
    public ChalkboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.chalkboard_list_item, parent, false);
        return new ChalkboardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChalkboardViewHolder holder, int position) {
        //apply top margin - for first item only
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        // The margin is set on every bind, including back to 0 for later rows, because a recycled
        // view that once showed position 0 would otherwise keep its 16dp top margin.
        if (params != null) {
            if (position == 0) {
                params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin);
            } else {
                params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin);
            }
        }

        ChalkboardItem chalkboard = chalkboards.get(position);
        holder.titleText.setText(presenter.getTitle(chalkboard));
        holder.subtitleText.setText(presenter.formatDate(chalkboard.getStartDate()));
        holder.descriptionText.setText(presenter.getDescription(chalkboard));
        holder.expiryText.setText(String.format("Expiry: %s", presenter.formatDate(chalkboard.getEndDate())));

        int container = presenter.getBackground(chalkboard);
        int icon = presenter.getIcon(chalkboard);
        boolean paused = presenter.isPausedNow(chalkboard);
        holder.container.setBackgroundResource(container);
        holder.iconImage.setImageResource(icon);
        holder.pausedIcon.setVisibility(paused ? View.VISIBLE : View.GONE);

        // The listener reads this tag when the row is tapped, so it uses the position from the
        // latest bind of this view.
        holder.rootView.setTag(R.id.tag_position, position);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag(R.id.tag_position);
                ChalkboardItem chalkboard = chalkboards.get(position);
                presenter.openDetail(chalkboard);
            }
        });
    }

    @Override
    public int getItemCount() {
        return chalkboards == null ? 0 : chalkboards.size();
    }

    /**
     * Copies the given items into the adapter's own list instead of keeping the caller's list, so
     * later changes to the passed list do not reach the adapter; a full refresh of all rows
     * follows.
     */
    void setChalkboards(ArrayList<ChalkboardItem> chalkboards) {
        if (this.chalkboards == null) {
            this.chalkboards = new ArrayList<>();
        }
        this.chalkboards.clear();
        this.chalkboards.addAll(chalkboards);
        notifyDataSetChanged();
    }

    void removeChalkboard(ChalkboardItem chalkboard) {
        int position = -1;
        for (int i = 0; i < chalkboards.size(); i++) {
            // Items match by id rather than by object identity, so a different instance with the
            // same id still finds its row. Only the first match is removed, and nothing is
            // notified when no id matches.
            if (chalkboards.get(i).getId() == chalkboard.getId()) {
                position = i;
                chalkboards.remove(position);
                break;
            }
        }
        if (position != -1) {
            notifyItemRemoved(position);
        }
    }

    /**
     * Caches each inflated row's child views once, so binding does not repeat the findViewById
     * lookups.
     */
    class ChalkboardViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView iconImage;
        ImageView pausedIcon;
        RelativeLayout container;
        TextView titleText;
        TextView subtitleText;
        TextView descriptionText;
        TextView expiryText;

        ChalkboardViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconImage = (ImageView) itemView.findViewById(R.id.ivIconImage);
            pausedIcon = (ImageView) itemView.findViewById(R.id.ivPausedChalkboard);
            container = (RelativeLayout) itemView.findViewById(R.id.iviContainerContainer);
            titleText = (TextView) itemView.findViewById(R.id.tvItemTitle);
            subtitleText = (TextView) itemView.findViewById(R.id.tvItemSubTitle);
            descriptionText = (TextView) itemView.findViewById(R.id.cli_tvDescription);
            expiryText = (TextView) itemView.findViewById(R.id.cli_tvExpiryDate);
        }
    }
}
