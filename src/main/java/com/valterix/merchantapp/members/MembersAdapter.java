/*
 * Shows the loaded members as rows in a RecyclerView, one row per ItemGroup. Each group's header
 * Offer supplies the name, the initials avatar, the points and balance text and the last visit
 * text. The presenter formats those texts and receives row clicks. The fragment feeds rows in
 * through addMembers and clearMembers and toggles the footer spinner through setLoadingMore. The
 * list is held only here, so its size is the member count the fragment reports.
 */
package com.valterix.merchantapp.members;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.customviews.CustomTextView;
import com.valterix.merchantapp.model.ItemGroup;
import com.valterix.merchantapp.model.Offer;
import com.valterix.merchantapp.util.ActivityUtils;
import com.valterix.merchantapp.util.MerchantUtils;

import java.util.ArrayList;
import java.util.List;

class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.MemberViewHolder>
{
    private MembersPresenter presenter;
    private List<ItemGroup> members = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Pixel size for 20sp, used for the initials drawn on the avatar bitmap.
     */
    private final float cardTextSize;
    /**
     * Edge length of the avatar bitmap in pixels, converted from 40dp.
     */
    private final int avatarSize;
    /**
     * While true, the last row shows its progress bar as a footer for the next page.
     */
    private boolean loadingMore;

    void setLoadingMore(boolean loadingMore)
    {
        this.loadingMore = loadingMore;
        // Rebinds only the last row, since that is the only row whose spinner depends on this
        // flag.
        notifyItemChanged(getItemCount() - 1);
    }

    MembersAdapter(MembersPresenter presenter, Context appContext)
    {
        this.presenter = presenter;
        inflater = LayoutInflater.from(appContext);
        cardTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, appContext.getResources().getDisplayMetrics());
        avatarSize = (int) ActivityUtils.dpToPx(appContext.getResources(), 40);
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new MemberViewHolder(inflater.inflate(R.layout.item_members_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position)
    {
        final ItemGroup currentItem = getMember(position);
        // A position past the list end, or a group without a header, leaves the recycled row
        // showing whatever it held before.
        if (currentItem == null || currentItem.getHeader() == null)
            return;

        Offer currentMember = currentItem.getHeader();

        holder.nameText.setText(currentMember.getName());

        Bitmap initialsBitmap = MerchantUtils.createInitialsBitmap(currentMember.getName(),
                true, cardTextSize, avatarSize, Color.WHITE,
                ActivityUtils.getColor(MerchantApplication.appContext, R.color.color_d2d6da));
        holder.avatarImage.setImageBitmap(initialsBitmap);

        holder.creditsText.setText(presenter.getPointsAndPriceText(currentMember));
        holder.lastVisitedText.setText(presenter.getLastVisitedText(currentMember));

        if (loadingMore)
        {
            // With 20 rows and loadingMore set, only position 19 shows the spinner. Every other
            // row hides it, so a recycled row never keeps a stale one.
            if (position + 1 == getItemCount())
                holder.progressBar.setVisibility(View.VISIBLE);
            else
                holder.progressBar.setVisibility(View.GONE);
        }
        else
            holder.progressBar.setVisibility(View.GONE);

        // The click handler reads the position back from this tag, so it uses the position from
        // the latest bind on this view.
        holder.rootView.setTag(R.id.tag_position, position);
        holder.rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final int position = (int) view.getTag(R.id.tag_position);
                presenter.onMemberClicked(members.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return members == null ? 0 : members.size();
    }

    private ItemGroup getMember(int position)
    {
        // Returns null rather than throwing for a position at or beyond the size.
        return members != null && members.size() > position ? members.get(position) : null;
    }

    void addMembers(List<ItemGroup> newMembers)
    {
        int count = members.size();

        members.addAll(newMembers);

        // On an empty list, such as right after clearMembers, the whole list is redrawn. Otherwise
        // only the new range is notified: 20 items added after 20 existing rows notify positions
        // 20 to 39.
        if (count == 0)
            notifyDataSetChanged();
        else
            notifyItemRangeInserted(count, newMembers.size());
    }

    void clearMembers()
    {
        // The presenter calls this just before showMembers on a first page, so the following
        // addMembers sees zero rows and redraws everything.
        members.clear();
    }

    class MemberViewHolder extends RecyclerView.ViewHolder
    {
        CustomTextView creditsText;
        CustomTextView nameText;
        CustomTextView lastVisitedText;
        private ProgressBar progressBar;
        ImageView avatarImage;
        public View rootView;

        MemberViewHolder(View root)
        {
            super(root);

            rootView = root;

            creditsText = (CustomTextView) root.findViewById(R.id.iml_tvMemberPointsCredit);
            nameText = (CustomTextView) root.findViewById(R.id.iml_tvMemberName);
            lastVisitedText = (CustomTextView) root.findViewById(R.id.iml_tvMemberLastVisited);
            progressBar = (ProgressBar) root.findViewById(R.id.iml_pbProgress);
            avatarImage = (ImageView) root.findViewById(R.id.memberImage);
        }
    }
}
