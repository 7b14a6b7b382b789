/*
 * Shows one order: merchant header, customer, amount, date, transaction id, item rows with a total
 * row, an optional card surcharge, and a failure banner. The fragment owns the widgets and
 * implements OrderDetailView. OrderDetailPresenter decides what goes where and calls back into the
 * view. The order and member arrive as parcelables in the arguments bundle. The presenter reads
 * them in onCreate, but only pushes them into the widgets from onViewCreated, after the views are
 * bound.
 */
package com.valterix.merchantapp.orderdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.model.Offer;
import com.valterix.merchantapp.model.PanelCategory;
import com.valterix.merchantapp.util.ActivityUtils;

import java.util.List;

public class OrderDetailFragment extends BaseFragment implements OrderDetailView {

    private ProgressBar progressBar;
    /**
     * Hidden as soon as the views are bound. It is made visible again only when the presenter
     * finds a positive transaction fee.
     */
    private RelativeLayout surchargePanel;
    private RelativeLayout viewOrderPanel;
    private RelativeLayout failurePanel;
    private TextView merchantName, merchantAddress, amounts, amountsLabel;
    private TextView orderDate, orderDateLabel;
    private TextView customerName;
    private TextView transactionId, transactionIdLabel;
    private TextView orderTitle;
    private TextView orderMessage;
    private LinearLayout menuItemList;
    private TextView transFees;
    private LinearLayout mainLayout;

    /**
     * Created in onCreate and kept for the fragment's life. The item rows also call it back to
     * format their prices.
     */
    private OrderDetailPresenter presenter;

    /**
     * The keys "orderItem" and "members" must match the ones OrderDetailPresenter.loadState reads.
     * Renaming one side alone leaves the presenter with null data.
     */
    public static BaseFragment newInstance(PanelCategory panelCategory, Offer member) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("orderItem", panelCategory);
        bundle.putParcelable("members", member);

        BaseFragment f = new OrderDetailFragment();
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter only stores the bundle contents here. No widget exists yet, so nothing may
        // be shown until onViewCreated.
        presenter = new OrderDetailPresenter(new OrderDetailFormatter(), this);
        presenter.loadState(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run before showOrder. The view setters write straight into these fields
        // and would hit null if the order were reversed.
        bindViews(view);
        presenter.showOrder();
    }

    private void bindViews(View view) {
        if (view != null) {
            // The section header is filled directly by id and needs no field, since it never
            // changes after binding.
            setTextById(R.id.section_header, "ITEMS", view);

            merchantName = (TextView) view.findViewById(R.id.txtMerchantName);
            merchantAddress = (TextView) view.findViewById(R.id.txtMerchantAddress);
            amounts = (TextView) view.findViewById(R.id.txtAmounts);
            amountsLabel = (TextView) view.findViewById(R.id.lblAmounts);
            orderDate = (TextView) view.findViewById(R.id.txtOrderDate);
            orderDateLabel = (TextView) view.findViewById(R.id.lblOrderDate);
            customerName = (TextView) view.findViewById(R.id.txtCustomerName);
            transactionId = (TextView) view.findViewById(R.id.txtTransactionId);
            transactionIdLabel = (TextView) view.findViewById(R.id.lblTransactionId);
            progressBar = (ProgressBar) view.findViewById(R.id.ivProgress);
            viewOrderPanel = (RelativeLayout) view.findViewById(R.id.rlViewOrderPanel);
            failurePanel = (RelativeLayout) view.findViewById(R.id.rlOrangeFailsStatus);
            orderTitle = (TextView) view.findViewById(R.id.txtOrderTitle);
            orderMessage = (TextView) view.findViewById(R.id.txtOrderMsg);
            menuItemList = (LinearLayout) view.findViewById(R.id.llMenuItemList);
            transFees = (TextView) view.findViewById(R.id.txtTransFees);
            mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
            surchargePanel = (RelativeLayout) view.findViewById(R.id.rlCreditCardSurcharge);
            // Starting hidden means an order without a fee never shows the surcharge row. The
            // presenter only calls showSurcharge when the fee is above zero.
            surchargePanel.setVisibility(View.GONE);
        }
    }

    /**
     * The view found under viewId is cast to TextView, so the id must belong to a TextView in the
     * inflated layout.
     */
    private void setTextById(int viewId, String text, View viewRoot) {
        ((TextView) viewRoot.findViewById(viewId)).setText(text);
    }

    @Override
    public String getScreenName() {
        return "Order Detail";
    }

    @Override
    public String getToolbarTitle() {
        return "Order Details";
    }

    /**
     * This setter and the other plain field setters call setText directly, without runOnUi. That
     * holds because showOrder calls them from onViewCreated, on the main thread.
     */
    @Override
    public void setMerchantName(String name) {
        merchantName.setText(name);
    }


    @Override
    public void setMerchantAddress(String address) {
        merchantAddress.setText(address);
    }

    @Override
    public void setAmounts(String amount) {
        amounts.setText(amount);
    }

    @Override
    public void setOrderDate(String date) {
        orderDate.setText(date);
    }

    @Override
    public void setTransactionId(String tId) {
        transactionId.setText(tId);
    }

    @Override
    public void hideFailure() {
        // The panel toggles and the list building are routed through runOnUi from BaseFragment.
        // The setText setters are not routed that way.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                failurePanel.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showFailure(final String message) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                orderMessage.setText(message);
                failurePanel.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showOrderPanel() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The main layout is made visible together with the order panel. The presenter
                // calls this whether or not the order has items.
                viewOrderPanel.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showSurcharge() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                surchargePanel.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void setTransFees(final String message) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                transFees.setText(message);
            }
        });
    }

    @Override
    public void onLoadMessage(final String message) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void setCustomerName(String name) {
        customerName.setText(name);
    }

    /**
     * The list is appended to and never cleared. For example, two panels on an empty list give
     * five children: item, divider, item, divider, total. The last divider therefore sits directly
     * above the total row.
     */
    @Override
    public void showMenuItems(final List<PanelCategory.Panel> panels, final PanelCategory order) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < panels.size(); i++) {
                    menuItemList.addView(createMenuItemView(panels.get(i)));
                    menuItemList.addView(createDividerView());
                }

                menuItemList.addView(createTotalView(order));
            }
        });
    }

    private View createDividerView() {
        View v = new View(getContext());
        // The height of 1 dp is converted to pixels for this screen's density and truncated to an
        // int, making a full-width hairline in the main background colour.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ((int) ActivityUtils.dpToPx(getActivity(), 1.0F)));
        v.setLayoutParams(lp);
        v.setBackgroundColor(ActivityUtils.getColor(MerchantApplication.appContext, R.color.main_background_color));
        return v;
    }

    private View createMenuItemView(PanelCategory.Panel data) {
        // The row is inflated against menuItemList so it takes that parent's layout params.
        // Passing false leaves the actual addView to showMenuItems.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.order_menu_list_item, menuItemList, false);

        TextView itemName = (TextView) root.findViewById(R.id.txtItemTitle);
        TextView price = (TextView) root.findViewById(R.id.txtAmounts);
        TextView description = (TextView) root.findViewById(R.id.txtItemDescription);
        TextView qty = (TextView) root.findViewById(R.id.txtQty);

        itemName.setText(data.getTitle());
        if (!data.getTitle().trim().equalsIgnoreCase("")) {
            description.setVisibility(View.VISIBLE);
            description.setText(data.getSubtitle());
            description.setSelected(true);
        } else {
            description.setVisibility(View.GONE);
        }

        // The price goes through the presenter to the formatter's US currency format, the same
        // path the header amount takes.
        price.setText(presenter.formatAmount(data.getAmount()));

        // The quantity comes from the panel's quantity field. For example, quantity 3 shows
        // "Qty:3".
        qty.setText("Qty:" + data.getQuantity());

        return root;
    }

    private View createTotalView(PanelCategory order) {
        // Reuses the item row layout with the quantity hidden. The total is the order's total
        // amount, the same figure shown in the amounts field.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.order_menu_list_item, menuItemList, false);

        TextView itemName = (TextView) root.findViewById(R.id.txtItemTitle);
        TextView price = (TextView) root.findViewById(R.id.txtAmounts);
        // Only the quantity is hidden in this row. The description view is left as the layout
        // defines it.
        root.findViewById(R.id.txtQty).setVisibility(View.GONE);
        itemName.setText("Total");
        price.setText(presenter.formatAmount(order.getTotalAmount()));

        return root;
    }
}
