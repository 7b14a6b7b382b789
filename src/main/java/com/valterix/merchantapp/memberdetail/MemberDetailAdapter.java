/*
 * Shows one member's details as a list: a header row for the member followed by label and value
 * rows, all read from the ItemGroup the presenter holds. Position 0 maps to the group's header and
 * each later position p maps to item p - 1, so getItemViewType, getItem and getItemCount all
 * depend on the header coming first. Binding fills the views with text the presenter builds. The
 * header's buttons carry their position as a view tag, so the listeners set up in MemberViewHolder
 * can look the member up again and pass it to the presenter's on* callbacks.
 */
package com.valterix.merchantapp.memberdetail;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.model.ItemGroup;
import com.valterix.merchantapp.model.KeyValuePair;
import com.valterix.merchantapp.model.MemberSummary;
import com.valterix.merchantapp.model.Offer;
import com.valterix.merchantapp.util.ActivityUtils;
import com.valterix.merchantapp.util.MerchantUtils;

class MemberDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Type
    private static final int TYPE_MEMBER     = 0;
    private static final int TYPE_MEMBER_KEYVALUE_PAIR = 1;

    /**
     * Read once from the presenter in the constructor. If the presenter later stores a different
     * group, this adapter keeps showing the old one.
     */
    private ItemGroup memberDetails;
    /**
     * A 40sp size converted to pixels, so it follows the user's font scale setting.
     */
    private final float         textSize;
    /**
     * An 80dp size converted to pixels. It is used as the size of the initials bitmap drawn for
     * the header.
     */
    private final int           imageSize;
    /**
     * Resolved once here instead of on every bind of the header.
     */
    private final int disabledTextColor;
    private MemberDetailPresenter presenter;

    MemberDetailAdapter(Context context, MemberDetailPresenter presenter) {
        this.presenter = presenter;
        this.memberDetails = presenter.getMemberDetails();

        // Initials text size
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, context.getResources()
                .getDisplayMetrics());
        this.imageSize   = (int) ActivityUtils.dpToPx(context.getResources(), 80);
        this.disabledTextColor = ContextCompat.getColor(context, R.color.color_99848e9a);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and every other position is a key-value row. This matches
        // the one-position offset that getItem applies.
        return position == 0 ? TYPE_MEMBER : TYPE_MEMBER_KEYVALUE_PAIR;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // KeyValueViewHolder wraps the key-value row layout, and MemberViewHolder wraps the header
        // layout.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Create view by type
        return viewType == TYPE_MEMBER_KEYVALUE_PAIR ?
               new KeyValueViewHolder(inflater.inflate(R.layout.item_member_detail, parent, false)) :
               new MemberViewHolder(inflater.inflate(R.layout.item_member_detail_header, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == TYPE_MEMBER_KEYVALUE_PAIR) {
            KeyValueViewHolder viewHolder = (KeyValueViewHolder) holder;
            // Position 1 is the first key-value row, so only that row shows the section title. The
            // else branch is needed because holders are recycled: without it, a holder first bound
            // at position 1 would keep its title at other positions.
            if (position == 1) {
                viewHolder.title.setVisibility(View.VISIBLE);
                viewHolder.title.setText(R.string.txtMembersInfoCaps);
            } else {
                viewHolder.title.setVisibility(View.GONE);
            }
            // For example, position 3 reads items.get(2).
            KeyValuePair pair = (KeyValuePair) getItem(position);
            viewHolder.itemSubTitle.setText(pair.getLabel());
            viewHolder.itemTitle.setText(presenter.formatValue(pair));
        } else {
            MemberViewHolder viewHolder = (MemberViewHolder) holder;
            // The header is cast to Offer because the presenter's formatting methods take an
            // Offer.
            Offer memberSummary = (Offer) getItem(position);

            // The bitmap is rebuilt on every bind, using white text on a grey fill and the text
            // and image sizes computed in the constructor.
            viewHolder.icon.setImageBitmap(MerchantUtils.createInitialsBitmap(presenter.getMemberName(memberSummary),
                    true,
                    textSize,
                    imageSize,
                    Color.WHITE,
                    ActivityUtils.getColor(MerchantApplication.appContext, R.color.color_d2d6da)));
            viewHolder.name.setText(presenter.getMemberName(memberSummary));
            viewHolder.lastVisited.setText(presenter.getLastVisited(memberSummary));
            viewHolder.points.setText(presenter.buildPointsText(memberSummary));

            // The click listeners are attached once per holder in MemberViewHolder, so they read
            // this tag at click time to find the row they belong to. For the header the value is
            // always 0.
            viewHolder.giveButton.setTag(R.id.tag_position, position);
            viewHolder.moreButton.setTag(R.id.tag_position, position);
            viewHolder.messageButton.setTag(R.id.tag_position, position);
            viewHolder.rewardsButton.setTag(R.id.tag_position, position);


            // A member who is neither an app user nor an email user gets a greyed, disabled message button.
            // The click handler repeats this check.
            if (!(memberSummary.isAppUser() || memberSummary.isEmailUser())){
                viewHolder.messageButton.setEnabled(false);
                viewHolder.messageButton.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_appnotificaiton_member_disabled,
                        0,
                        0);
                viewHolder.messageButton.setTextColor(disabledTextColor);
            }
        }
    }

    private MemberSummary getItem(int position) {
        // Position 0 returns the header, and position p returns items.get(p - 1), so position 1 is
        // the first item.
        return position == 0 ? memberDetails.getHeader() : memberDetails.getItems().get(position - 1);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the group is null or has neither a header nor items. Otherwise it adds 1
        // for a non-null header to the item count. For example, a header with 5 items gives 6, and
        // 5 items with no header give 5.
        return (memberDetails == null || (memberDetails.getHeader() == null &&
                                          memberDetails.getItems() == null) ? 0 : (memberDetails.getHeader() != null ?
                                                                                   1 :
                                                                                   0) +
                                                                                  (memberDetails.getItems() != null ?
                                                                                   memberDetails.getItems().size() :
                                                                                   0));
    }

    /**
     * Holds one label and value row. The title view is a section heading shown only on the first
     * such row.
     */
    private class KeyValueViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView itemTitle;
        TextView itemSubTitle;

        KeyValueViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            itemTitle = (TextView) itemView.findViewById(R.id.tvItemTitle);
            itemSubTitle = (TextView) itemView.findViewById(R.id.tvItemSubTitle);
        }
    }

    /**
     * Holds the member header row. Its four button listeners are created once here and find their
     * member through the position tag set during binding.
     */
    private class MemberViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView  name;
        TextView  points;
        TextView  lastVisited;
        TextView giveButton;
        TextView messageButton;
        TextView rewardsButton;
        TextView moreButton;

        MemberViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.imd_svMemberIcon);
            name = (TextView) itemView.findViewById(R.id.imd_tvMemberName);
            points = (TextView) itemView.findViewById(R.id.imd_tvPointsCredit);
            lastVisited = (TextView) itemView.findViewById(R.id.imd_tvLastVisited);
            giveButton = (TextView) itemView.findViewById(R.id.imd_tvGive);
            messageButton = (TextView) itemView.findViewById(R.id.imd_tvMessage);
            rewardsButton = (TextView) itemView.findViewById(R.id.imd_tvRewards);
            moreButton = (TextView) itemView.findViewById(R.id.imd_tvMore);

            giveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is unboxed from Integer, so onBindViewHolder must have set it before
                    // any click can arrive.
                    int position = (int) v.getTag(R.id.tag_position);
                    presenter.onGive(getItem(position));
                }
            });
            messageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag(R.id.tag_position);
                    Offer memberSummary = (Offer) getItem(position);
                    // A tap does nothing for a member who is neither an app user nor an email user, even if
                    // the button still receives clicks.
                    if (memberSummary.isAppUser()||memberSummary.isEmailUser()){
                        presenter.onMessage(memberSummary);
                    }
                }
            });
            rewardsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag(R.id.tag_position);
                    presenter.onRewards(getItem(position));
                }
            });
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag(R.id.tag_position);
                    // The tapped view itself is passed on, and the fragment uses it as the anchor
                    // for the popup menu.
                    presenter.onMore(v, getItem(position));
                }
            });
        }
    }
}
