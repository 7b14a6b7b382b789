/*
 * Keeps a growing list of prepaid transactions and binds each one to a row with amount, date, an
 * optional month header and an optional progress indicator. All row text and the month-change
 * decision come from the presenter, which delegates to the helper. New pages arrive through
 * addTransactions. The fragment calls setShowProgress to turn the last row's spinner on while the
 * next page loads and off when the load ends.
 */
package com.valterix.merchantapp.member.prepaid;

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

class PrepaidTransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Source of every formatted string and of the month-change test used in onBindViewHolder.
     */
    private PrepaidTransactionPresenter presenter;
    private List<PrepaidTransaction> transactions;
    private LayoutInflater inflater;
    /**
     * When true, only the row at the last position shows its progress view, and every other row
     * hides it.
     */
    private boolean showProgress;

    PrepaidTransactionAdapter(Context context, PrepaidTransactionPresenter presenter) {
        inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        transactions = new ArrayList<>();
    }

    /**
     * Only the last row's look depends on this flag, so rebinding that one position is enough to
     * show or hide the spinner.
     */
    void setShowProgress(boolean show) {
        showProgress = show;
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_prepaid_transaction, parent, false);
        return new PrepaidViewHolder(itemView);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PrepaidViewHolder viewHolder = (PrepaidViewHolder) holder;
        PrepaidTransaction transaction = getTransaction(position);

        //Show or hide progress bar
        //If last item show progress bar and others should hide
        if (showProgress) {
            // For example, with 10 rows the spinner goes on position 9; on the other rows it is
            // hidden, because recycled holders may still show it from an earlier bind.
            if (position + 1 == getItemCount()) { // its last item.
                viewHolder.progressView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.progressView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.progressView.setVisibility(View.GONE);
        }

        // The first row has no previous transaction and gets null here, which the helper counts as
        // a new month, so the list always opens with a header.
        if (presenter.isNewMonth(transaction, getPreviousTransaction(position))) {
            viewHolder.monthBlockText.setVisibility(View.VISIBLE);
            viewHolder.monthBlockText.setText(presenter.formatMonth(transaction));
        } else {
            viewHolder.monthBlockText.setVisibility(View.GONE);
        }

        viewHolder.amountText.setText(presenter.formatAmount(transaction));
        viewHolder.dateText.setText(presenter.formatDate(transaction));
    }

    /**
     * Returns null for position 0 so the month test treats the first row as the start of a month.
     */
    private PrepaidTransaction getPreviousTransaction(int position) {
        if (position == 0) {
            return null;
        }

        return getTransaction(position - 1);
    }

    /**
     * Appending keeps existing rows in place: with 15 rows and 5 new ones, rows 15 to 19 are
     * announced as inserted. A list that was empty gets a full refresh instead.
     */
    void addTransactions(List<PrepaidTransaction> newTransactions) {
        int prevSize = transactions.size();

        transactions.addAll(newTransactions);

        if (prevSize == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(prevSize, newTransactions.size());
        }
    }

    public PrepaidTransaction getTransaction(int position) {
        return transactions.get(position);
    }

    @Override
    public int getItemCount() {
        // The list is created in the constructor; the null check only guards a count taken before
        // that.
        return transactions == null ? 0 : transactions.size();
    }

    /**
     * Looks up the row's views once per holder so that each bind only sets text and visibility.
     */
    class PrepaidViewHolder extends RecyclerView.ViewHolder {

        /**
         * monthBlockText is the header shown above a row that starts a new month.
         */
        TextView amountText, dateText, monthBlockText;
        View progressView;

        public PrepaidViewHolder(View itemView) {
            super(itemView);
            amountText = (TextView) itemView.findViewById(R.id.tvTransactionAmount);
            dateText = (TextView) itemView.findViewById(R.id.tvTransactionDate);
            monthBlockText = (TextView) itemView.findViewById(R.id.tvMonthBlock);
            // progressView is the spinner on the row that setShowProgress and onBindViewHolder
            // control.
            progressView = itemView.findViewById(R.id.pbProgress);
        }
    }
}
