/*
 * Keeps a growing list of claimed rewards and binds each one to a row with title, claim date,
 * points, an optional month header and an optional progress indicator. Row text and the
 * month-change decision come from RewardsPresenter, which delegates to RewardsFormatter. Pages are
 * appended through addRewards. setShowProgress controls the spinner on the last row while the
 * fragment waits for the next page.
 */
package com.valterix.merchantapp.rewards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.model.ItemSummary;

import java.util.ArrayList;
import java.util.List;

class RewardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplies every string on the row and decides where month headers go.
     */
    private RewardsPresenter presenter;
    private List<ItemSummary> rewards;
    private LayoutInflater inflater;
    /**
     * When true, only the last position shows its spinner; all other positions hide it.
     */
    private boolean showProgress;

    RewardsAdapter(Context context, RewardsPresenter presenter) {
        inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        rewards = new ArrayList<>();
    }

    /**
     * Only the last row's binding reads this flag, so notifying that single position updates the
     * spinner.
     */
    void setShowProgress(boolean show) {
        showProgress = show;
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_claimed_rewards, parent, false);
        return new RewardsViewHolder(itemView);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RewardsViewHolder viewHolder = (RewardsViewHolder) holder;
        final ItemSummary summary = getReward(position);

        //Show or hide progress bar
        //If last item show progress bar and others should hide
        if (showProgress) {
            // For example, with 20 rows only position 19 shows the spinner. The explicit GONE
            // branches clear spinners left on recycled holders.
            if (position + 1 == getItemCount()) { // its last item.
                viewHolder.progressView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.progressView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.progressView.setVisibility(View.GONE);
        }

        // The row above is compared with this one; the first row gets null and so always starts
        // with a header.
        if (presenter.isNewMonth(summary, getPreviousReward(position))) {
            viewHolder.monthBlockText.setVisibility(View.VISIBLE);
            viewHolder.monthBlockText.setText(presenter.getMonthBlock(summary));
        } else {
            viewHolder.monthBlockText.setVisibility(View.GONE);
        }

        viewHolder.titleText.setText(presenter.getRewardTitle(summary));
        viewHolder.claimedDateText.setText(presenter.getClaimedDate(summary));
        viewHolder.amountText.setText(presenter.getRewardAmount(summary));
    }

    /**
     * Position 0 has no previous row, so this returns null for it.
     */
    private ItemSummary getPreviousReward(int position) {
        if (position == 0) {
            return null;
        }
        return getReward(position - 1);
    }

    public ItemSummary getReward(int position) {
        // Throws if position is outside the list, as List.get does.
        return rewards.get(position);
    }

    /**
     * prevSize is the size before the append and the index of the first new row: 20 rows plus
     * 10 new gives start 20, count 10. An empty list gets a full refresh instead.
     */
    void addRewards(List<ItemSummary> newRewards) {
        int prevSize = rewards.size();
        rewards.addAll(newRewards);

        if (prevSize == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(prevSize, newRewards.size());
        }
    }

    @Override
    public int getItemCount() {
        // The list is never null after construction; the check only covers a count taken before
        // that.
        return rewards == null ? 0 : rewards.size();
    }

    /**
     * Holds the row's view lookups so that binding only sets text and visibility.
     */
    class RewardsViewHolder extends RecyclerView.ViewHolder {

        TextView titleText, claimedDateText, amountText, monthBlockText;
        View progressView;

        public RewardsViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tvRewardTitle);
            claimedDateText = (TextView) itemView.findViewById(R.id.tvRewardClaimedDate);
            amountText = (TextView) itemView.findViewById(R.id.tvRewardAmount);
            monthBlockText = (TextView) itemView.findViewById(R.id.tvMonthBlock);
            // progressView is the spinner controlled by setShowProgress.
            progressView = itemView.findViewById(R.id.pbProgress);
        }
    }
}
