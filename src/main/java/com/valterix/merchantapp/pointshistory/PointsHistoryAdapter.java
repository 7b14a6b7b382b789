/*
 * Feeds a RecyclerView with points transactions, one row layout per item. Each row shows the
 * signed points and the date. A month header appears above the first item of each month, and a
 * progress bar shows in the last row while the next page loads. All text and the month comparison
 * come from PointsHistoryPresenter. Items are only ever appended, through addTransactions.
 */
package com.valterix.merchantapp.pointshistory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.model.PrepaidTransaction;

import java.util.ArrayList;
import java.util.List;

class PointsHistoryAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<PrepaidTransaction> transactions;
    private PointsHistoryPresenter presenter;
    /**
     * The loading footer is the progress bar inside the last real row, not an extra item, so
     * getItemCount never changes when it is toggled.
     */
    private boolean showLoadingFooter;

    PointsHistoryAdapter(Context context, PointsHistoryPresenter presenter) {
        inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        this.transactions = new ArrayList<>();
    }

    void setLoadingFooter(boolean loadingFooter) {
        showLoadingFooter = loadingFooter;
        // Only the current last row is rebound. For example, with 20 items, position 19 redraws
        // and its progress bar follows the new flag.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TransactionViewHolder(inflater.inflate(R.layout.item_prepaid_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransactionViewHolder transactionHolder = ((TransactionViewHolder) holder);
        PrepaidTransaction item = getItem(position);

        if (showLoadingFooter) {
            // position + 1 == getItemCount() is true only for the last row. For example, position
            // 19 of 20.
            if (position + 1 == getItemCount()) {
                transactionHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                transactionHolder.progressBar.setVisibility(View.GONE);
            }
        } else {
            transactionHolder.progressBar.setVisibility(View.GONE);
        }

        // Each row compares its own date with the row above. Position 0 has no previous item, so
        // it always gets a header.
        if (presenter.isNewMonth(item, getPreviousItem(position))) {
            transactionHolder.monthText.setVisibility(View.VISIBLE);
            transactionHolder.monthText.setText(presenter.formatMonth(item));
        } else {
            transactionHolder.monthText.setVisibility(View.GONE);
        }

        transactionHolder.amountText.setText(presenter.formatPoints(item));
        transactionHolder.dateText.setText(presenter.formatDate(item));
    }

    private PrepaidTransaction getPreviousItem(int position) {
        if (position == 0) return null;
        return getItem(position - 1);
    }

    /**
     * The first batch triggers a full refresh. Later batches are announced as a range inserted at
     * the old size. For example, 20 existing plus 20 new notifies 20 items starting at position
     * 20.
     */
    void addTransactions(List<PrepaidTransaction> newItems) {
        int size = transactions.size();

        this.transactions.addAll(newItems);
        if (size == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(size, newItems.size());
        }
    }

    public PrepaidTransaction getItem(int position) {
        return transactions.get(position);
    }

    @Override
    public int getItemCount() {
        return transactions == null ? 0 : transactions.size();
    }

    /**
     * Caches the row's four child views, so binding does not search the layout again for each
     * item.
     */
    class TransactionViewHolder extends RecyclerView.ViewHolder {
        TextView amountText;
        TextView dateText;
        TextView monthText;
        View progressBar;

        public TransactionViewHolder(View itemView) {
            super(itemView);

            amountText = (TextView) itemView.findViewById(R.id.tvTransactionAmount);
            dateText = (TextView) itemView.findViewById(R.id.tvTransactionDate);
            monthText = (TextView) itemView.findViewById(R.id.tvMonthBlock);
            progressBar = itemView.findViewById(R.id.pbProgress);
        }
    }
}
