/*
 * Hosts the member detail list and implements the MemberDetailView that the presenter calls back
 * into. onCreate builds the presenter and loads the ItemGroup that newInstance stored in the
 * arguments under "memberData". That data must be in place before onViewCreated creates the
 * adapter, which reads it once. Each open* method pushes a new screen for the chosen member
 * through showFragment. showMoreMenu builds a popup whose entries route back through the presenter
 * to the matching open* methods. The popup is kept in a field so that a back press can close it
 * first.
 */
package com.valterix.merchantapp.memberdetail;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.model.ItemGroup;
import com.valterix.merchantapp.model.MemberSummary;
import com.valterix.merchantapp.gift.give.GiveGiftFragment;
import com.valterix.merchantapp.orderahead.OrderAheadFragment;
import com.valterix.merchantapp.pointshistory.PointsHistoryFragment;
import com.valterix.merchantapp.member.prepaid.PrepaidTransactionFragment;
import com.valterix.merchantapp.rewards.RewardsFragment;
import com.valterix.merchantapp.sendmessage.SendMessageFragment;
import com.valterix.merchantapp.util.ActivityUtils;

public class MemberDetailFragment extends BaseFragment implements MemberDetailView{
    private MemberDetailPresenter presenter;
    private PopupWindow moreMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so one presenter serves every view this fragment instance creates.
        // restoreState reads the arguments, so the fragment must be built with newInstance for any
        // rows to appear.
        presenter = new MemberDetailPresenter(new MemberDetailFormatter(),this);
        presenter.restoreState(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_member_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList(view);

    }

    private void setupList(View view){
        if( view != null){
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fmd_rvMembersDetailList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter copies presenter.getMemberDetails() in its constructor, so this call
            // depends on restoreState having already run in onCreate.
            recyclerView.setAdapter(new MemberDetailAdapter(getActivity(), presenter));
        }
    }

    @Override
    public String getScreenName() {
        return "Member Details";
    }

    @Override
    public String getToolbarTitle() {
        return "Member Details";
    }

    /**
     * The "memberData" key must match the key that MemberDetailPresenter.restoreState reads.
     */
    public static BaseFragment newInstance (ItemGroup summary){
        MemberDetailFragment fragment = new MemberDetailFragment();

        Bundle data = new Bundle();
        data.putParcelable("memberData", summary);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void openGive(MemberSummary memberSummary) {
        showFragment(GiveGiftFragment.newInstance(memberSummary), true);
    }

    @Override
    public void openMessage(MemberSummary memberSummary) {
        showFragment(SendMessageFragment.newInstance(memberSummary), true);
    }

    @Override
    public void openRewards(MemberSummary memberSummary) {
        showFragment(RewardsFragment.newInstance(memberSummary), true);
    }

    @Override
    public void showMoreMenu(View anchor, final MemberSummary memberSummary) {
        // The popup menu is only shown on phones
        if (!ActivityUtils.isTablet(getActivity())) {
            // The layout is inflated with a null parent because the popup window supplies its own
            // container.
            View popupView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.member_detail_more_popup_layout, null, false);

            TextView prepaidTransaction = (TextView) popupView.findViewById(R.id.item_prepaid_transaction);
            TextView orderAheadTransaction = (TextView) popupView.findViewById(R.id.item_order_ahead_transaction);
            TextView pointsHistory = (TextView) popupView.findViewById(R.id.item_order_points_history);

            prepaidTransaction.setText(R.string.txtPrepaidTransaction);
            orderAheadTransaction.setText(R.string.txtOrderAheadTransaction);
            pointsHistory.setText(R.string.txtPointsHistory);

            prepaidTransaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each entry closes the popup before navigating, so it does not stay on top of
                    // the next screen.
                    moreMenu.dismiss();
                    presenter.onPrepaid(memberSummary);
                }
            });

            orderAheadTransaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreMenu.dismiss();
                    presenter.onOrderAhead(memberSummary);
                }
            });

            pointsHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreMenu.dismiss();
                    presenter.onPointsHistory(memberSummary);
                }
            });

            // The popup is created focusable, so it takes input while shown. A popup is built each
            // time the menu opens, and the field keeps the latest one for consumesBackPress.
            moreMenu = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A non-null background lets the focusable popup close when the user touches outside
            // it. Transparent keeps the layout's own look.
            moreMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            moreMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });

            // The offsets move the popup left by the anchor's width and up by its height less
            // 20px. For a 100x60 anchor this is (-100, -40) from the anchor's bottom-left corner,
            // so the popup's top sits 20px below the anchor's top.
            moreMenu.showAsDropDown(anchor, -anchor.getWidth(), -anchor.getHeight() + 20);
        }
    }

    @Override
    public void openPrepaidTransaction(MemberSummary memberSummary) {
        showFragment(PrepaidTransactionFragment.newInstance(memberSummary), true);
    }

    @Override
    public void openOrderAheadTransaction(MemberSummary memberSummary) {
        showFragment(OrderAheadFragment.newInstance(memberSummary), true);
    }

    @Override
    public void openPointsHistory(MemberSummary memberSummary) {
        showFragment(PointsHistoryFragment.newInstance(memberSummary), true);
    }

    @Override
    public boolean consumesBackPress() {
        boolean isBackConsumed;

        // An open menu takes the back press and is only dismissed. Otherwise BaseFragment decides.
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismiss();
            isBackConsumed = true;
        } else {
            isBackConsumed = super.consumesBackPress();
        }

        return isBackConsumed;
    }
}
