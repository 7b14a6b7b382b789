/*
 * Shows member search results as a scrolling list, one row per ItemGroup whose header Offer
 * supplies the name, an initials image, the points and balance label and the last visit text. The
 * presenter formats the label and visit text and receives row taps. Pages of rows are appended
 * through addMembers and emptied through clearMembers. A footer flag puts a progress bar on the
 * last row while another page loads.
 */
package com.valterix.merchantapp.membersearch;

import android.content.Context;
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

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder> {

    /**
     * Starts empty and is only changed in place, so it is not null here; rows are appended page by
     * page.
     */
    private List<ItemGroup> members = new ArrayList<>();
    /**
     * Pixel sizes for the initials image, computed once from the display metrics in the
     * constructor: 20sp for the text and 40dp for the icon.
     */
    private final float textSize;
    private final int iconSize;

    /**
     * Rebinds only the last row, since only that row's progress bar depends on the flag; the rows
     * above keep their bar hidden.
     */
    void setFooterVisible(boolean showFooter) {
        this.showFooter = showFooter;
        notifyItemChanged(getItemCount() - 1);
    }

    private MemberSearchPresenter presenter;
    private LayoutInflater inflater;
    private boolean showFooter;

    MemberListAdapter(MemberSearchPresenter presenter, Context context) {
        this.presenter = presenter;
        inflater = LayoutInflater.from(context);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                20, context.getResources().getDisplayMetrics());
        iconSize = (int) ActivityUtils.dpToPx(
                context.getResources(),
                40);
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(
                inflater.inflate(R.layout.item_members_list, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(final MemberViewHolder holder, int position) {
        // getMember returns null for a position past the list, so such a bind leaves the row as it
        // is rather than throwing.
        final ItemGroup itemGroup = getMember(position);
        if (itemGroup != null) {
            final Offer member = itemGroup.getHeader();
            if (member != null) {
                holder.nameText.setText(member.getName());
                // Draws the member's initials as a bitmap of iconSize pixels, white text on a grey
                // background.
                holder.memberImage.setImageBitmap(MerchantUtils.createInitialsBitmap(member.getName(),
                        true, textSize, iconSize,
                        Color.WHITE, ActivityUtils.getColor(MerchantApplication.appContext, R.color.color_d2d6da)));
                holder.pointsText.setText(presenter.buildMemberLabel(member));
                holder.lastVisitedText.setText(presenter.getLastVisitedText(member));

                // With 20 rows and the footer on, only position 19 shows the spinner; every row
                // hides it when the footer is off, which also resets recycled views.
                if (showFooter) {
                    if (position + 1 == getItemCount()) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                }

                // The position is stored on the view and read back on click, and the member is
                // taken from the list at click time.
                holder.itemView.setTag(R.id.tag_position, position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag(R.id.tag_position);
                        presenter.onMemberSelected(members.get(position), position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    private ItemGroup getMember(int position) {
        if (members != null && members.size() > position) {
            return members.get(position);
        }
        return null;
    }

    void addMembers(List<ItemGroup> members) {
        // Example: with 20 rows, a new page of 20 gives notifyItemRangeInserted(20, 20); the first
        // page after a clear refreshes everything instead. The parameter shadows the field, so
        // members.size() below is the size of the new batch.
        int posStart = this.members.size();
        this.members.addAll(members);
        if (posStart == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(posStart, members.size());
        }
    }

    /**
     * The old rows go at once, so none is left to tap before the next results arrive. The next
     * addMembers starts from size 0 and so does a full refresh.
     */
    void clearMembers() {
        this.members.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once, so binding does not search the layout each time.
     */
    class MemberViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        CustomTextView pointsText;
        CustomTextView nameText;
        CustomTextView lastVisitedText;
        private ProgressBar progressBar;
        ImageView memberImage;

        MemberViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            pointsText = (CustomTextView) itemView.findViewById(R.id.iml_tvMemberPointsCredit);
            nameText = (CustomTextView) itemView.findViewById(R.id.iml_tvMemberName);
            lastVisitedText = (CustomTextView) itemView.findViewById(R.id.iml_tvMemberLastVisited);
            progressBar = (ProgressBar) itemView.findViewById(R.id.iml_pbProgress);
            memberImage = (ImageView) itemView.findViewById(R.id.memberImage);
        }
    }
}
