/*
 * Holds the orders received so far, in the order they arrived, and binds each one to a row. Each
 * row shows the amount, date and item count. A row also shows a month header when its month
 * differs from the row above. The last row's progress bar serves as the load-more footer while the
 * loading flag is set. The presenter formats every field and opens the detail screen when a row is
 * clicked.
 */
package com.valterix.merchantapp.orderahead;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.model.PanelCategory;

import java.util.ArrayList;
import java.util.List;

class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionHolder> {

    private OrderAheadPresenter presenter;
    private List<PanelCategory> orders;
    private LayoutInflater inflater;
    /**
     * When true, the last row shows its progress bar as the load-more footer; the fragment sets
     * this flag and the presenter clears it.
     */
    private boolean loading;

    TransactionAdapter(OrderAheadPresenter presenter) {
        this.presenter = presenter;
        this.inflater = LayoutInflater.from(presenter.getContext());
        this.orders = new ArrayList<>();
    }

    void setLoading(boolean loading) {
        this.loading = loading;
        // Only the last row depends on the flag, so only that row is rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public TransactionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = inflater.inflate(R.layout.item_order_ahead_transaction, parent, false);
        return new TransactionHolder(rowView);
    }

    @Override
    public void onBindViewHolder(TransactionHolder holder, int position) {
        PanelCategory orderAhead = getOrder(position);
        if (loading) {
            // position + 1 == getItemCount() picks the last row; with 5 orders that is position 4.
            if (position + 1 == getItemCount()) {
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }
        if (presenter.isNewMonth(orderAhead, getPreviousOrder(position))) {
            holder.monthText.setVisibility(View.VISIBLE);
            holder.monthText.setText(presenter.formatMonth(orderAhead));
        } else {
            holder.monthText.setVisibility(View.GONE);
        }
        holder.amountText.setText(presenter.formatAmount(orderAhead));
        holder.dateText.setText(presenter.formatOrderDate(orderAhead));
        holder.itemsText.setText(presenter.formatItemCount(orderAhead));

        // The click handler reads the position from the tag, which is rewritten on every bind, so
        // a recycled row opens the order it shows now.
        holder.itemView.setTag(R.id.tag_position, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag(R.id.tag_position);
                presenter.openOrder(getOrder(position));
            }
        });
    }

    private PanelCategory getPreviousOrder(int position) {
        // Returning null for the first row makes isNewMonth true, so the list always opens with a
        // month header.
        return position == 0 ? null : getOrder(position - 1);
    }

    public PanelCategory getOrder(int position) {
        return orders.get(position);
    }

    void addOrders(List<PanelCategory> orders) {
        // The first batch refreshes everything; later batches only announce the inserted range,
        // for example 10 existing rows plus 10 new ones give notifyItemRangeInserted(10, 10).
        int lastPosition = this.orders.size();
        this.orders.addAll(orders);
        if (lastPosition == 0) {
            notifyDataSetChanged();
        } else {
            // Here orders is the parameter, so the count is the size of the new batch, not of the
            // whole list.
            notifyItemRangeInserted(lastPosition, orders.size());
        }
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    public void setPresenter(OrderAheadPresenter presenter) {
        this.presenter = presenter;
    }

    class TransactionHolder extends RecyclerView.ViewHolder {
        TextView amountText;
        TextView monthText;
        TextView dateText;
        TextView itemsText;
        /**
         * Each row has its own progress bar, but onBindViewHolder shows it only on the last row.
         */
        View progressBar;

        public TransactionHolder(View rowView) {
            super(rowView);
            amountText = (TextView) rowView.findViewById(R.id.tvOrderAmount);
            dateText = (TextView) rowView.findViewById(R.id.tvOrderDate);
            itemsText = (TextView) rowView.findViewById(R.id.tvOrderItems);
            monthText = (TextView) rowView.findViewById(R.id.tvMonthBlock);
            progressBar = rowView.findViewById(R.id.pbProgress);
        }
    }
}
