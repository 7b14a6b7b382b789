/*
 * Binds reward rows and a trailing save row for a RecyclerView. Row taps and switch changes both
 * write into checkedStates, finding their position through the tag set on each view. The save row
 * hands that map to the presenter. setRewards must run before any row appears, and applyChanges
 * copies the choices into each reward once the fragment reports a confirmed save.
 */
package com.valterix.merchantapp.rewards2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.model.PagedQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one row per reward plus a save row at the end. checkedStates holds the switch state for
 * each position, and each PagedQuery's isActive holds the last saved state. Saving sends the
 * positions where the two differ.
 */
class RewardListAdapter extends RecyclerView.Adapter<RewardListAdapter.RewardViewHolder> {
    private List<PagedQuery> rewards;
    private LayoutInflater inflater;
    private RewardListPresenter presenter;
    private SparseBooleanArray checkedStates;

    RewardListAdapter(Context context, RewardListPresenter presenter) {
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        this.checkedStates = new SparseBooleanArray();
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.reward_list_item,
                parent, false);
        return new RewardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, int position) {
        // rewards is non-null here, since getItemCount is 0 until setRewards; with 3 rewards,
        // positions 0 to 2 are rewards and position 3 is the save row.
        if (position == rewards.size()) {
            // last item
            holder.switchContainer.setVisibility(View.GONE);
            holder.buttonContainer.setVisibility(View.VISIBLE);

            // setup button
            holder.buttonText.setText(R.string.button_txt_save);
            holder.buttonText.setEnabled(true);
            holder.buttonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.saveStatus(checkedStates);
                }
            });
        } else {
            holder.switchContainer.setVisibility(View.VISIBLE);
            holder.buttonContainer.setVisibility(View.GONE);

            PagedQuery reward = getRewardAt(position);
            if (reward != null) {
                // Tags are set before setChecked: the listener left from this holder's previous
                // binding fires on setChecked, and because it reads the tag it writes this
                // position's own value back, leaving the map unchanged.
                holder.rootView.setTag(R.id.tag_position, position);
                holder.toggleSwitch.setTag(R.id.tag_position, position);

                holder.titleText.setText(reward.getShortDescription());
                holder.subtitleText.setText(String.format("%s pts", String.valueOf(reward.getPoints())));
                holder.toggleSwitch.setChecked(checkedStates.get(position));
                holder.toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int index = (int) buttonView.getTag(R.id.tag_position);
                        checkedStates.put(index, isChecked);
                    }
                });

                // Tapping the row flips the stored state and rebinds that position so the switch
                // redraws from checkedStates.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag(R.id.tag_position);
                        boolean laststate = checkedStates.get(index);
                        checkedStates.put(index, !laststate);
                        notifyItemChanged(index);
                    }
                });
            }
        }
    }

    private PagedQuery getRewardAt(int index) {
        // Null for an index past the end, or before setRewards has run.
        return rewards != null && rewards.size() >= index + 1 ?
                rewards.get(index) : null;
    }

    @Override
    public int getItemCount() {
        // One extra item for the save row; with no list yet, not even the save row is shown.
        return rewards != null ? rewards.size() + 1 : 0;
    }

    /**
     * Drops the map and references; setRewards recreates checkedStates if it is called again
     * afterwards.
     */
    void release() {
        checkedStates.clear();
        checkedStates = null;

        presenter = null;
        inflater = null;
    }

    /**
     * Copies the items into this adapter's own list and reseeds the toggles from isActive; for
     * example, [true, false] gives {0: true, 1: false}. rewards must not be null.
     */
    void setRewards(ArrayList<PagedQuery> rewards) {
        if (this.rewards == null)
            this.rewards = new ArrayList<>();

        if (this.checkedStates == null)
            this.checkedStates = new SparseBooleanArray();

        // Keys are rebuilt as 0 to n-1, so checkedStates.size() matches rewards.size();
        // findChangedIndices reports no changes when the two differ.
        this.rewards.clear();
        this.checkedStates.clear();
        this.rewards.addAll(rewards);

        for (int offset = 0; offset < rewards.size(); offset++) {
            this.checkedStates.put(offset, rewards.get(offset).isActive());
        }

        notifyDataSetChanged();
    }

    List<PagedQuery> getRewards() {
        return rewards;
    }

    /**
     * Making isActive match the switches means the next save compares against what was just saved.
     */
    void applyChanges() {
        for (int position = 0; position < rewards.size(); position++) {
            PagedQuery reward = rewards.get(position);
            if (reward.isActive() != this.checkedStates.get(position)) {
                reward.setActive(this.checkedStates.get(position));
            }
        }
        notifyDataSetChanged();
    }

    class RewardViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        View switchContainer;
        TextView titleText;
        TextView subtitleText;
        SwitchCompat toggleSwitch;

        TextView buttonText;
        View buttonContainer;


        RewardViewHolder(View view) {
            super(view);
            rootView = view;

            switchContainer = rootView.findViewById(R.id.switchWith2TextContainer);

            titleText = (TextView) rootView.findViewById(R.id.tvItemTitle);
            subtitleText = (TextView) rootView.findViewById(R.id.tvItemSubTitle);
            toggleSwitch = (SwitchCompat) rootView.findViewById(R.id.swSwitch);

            buttonText = (TextView) rootView.findViewById(R.id.tvButton);
            // buttonContainer is the button text's parent, hidden or shown depending on the row
            // type.
            buttonContainer = (View) buttonText.getParent();
        }
    }
}
