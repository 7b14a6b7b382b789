/*
 * Binds app-notification items to rows of the chalkboard row layout. The fragment hands over a
 * full list through setNotifications, or removes a single row after a delete. Every text, icon and
 * background of a row comes from the presenter, and a tap goes back to the presenter's openDetail.
 * The adapter copies the items into its own list, so later changes to the caller's list don't
 * reach the rows.
 */
package com.valterix.merchantapp.appnotification;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.model.MerchantDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the app-notification list, in the chalkboard's row layout.
 */
class AppNotificationAdapter extends RecyclerView.Adapter<AppNotificationAdapter.NotificationViewHolder> {
    private final LayoutInflater inflater;
    private final AppNotificationPresenter presenter;
    /**
     * This private copy is cleared and refilled in place by setNotifications; it is never handed
     * out.
     */
    private final List<MerchantDetail> notifications = new ArrayList<>();

    AppNotificationAdapter(Context context, AppNotificationPresenter presenter) {
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(inflater.inflate(R.layout.chalkboard_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        // Captured as final for the click listener set below; a later bind of this row sets a new
        // listener for the new item.
        final MerchantDetail item = notifications.get(position);
        holder.titleText.setText(presenter.getMessage(item));
        holder.subtitleText.setText(presenter.getScheduleText(item));
        holder.descriptionText.setText(presenter.getInAppTitle(item));
        holder.hideText.setText(presenter.getHideText(item));
        holder.container.setBackgroundResource(presenter.getBackground(item));
        holder.iconImage.setImageResource(presenter.getIcon(item));
        // The layout's paused badge is hidden on every bind, so a recycled row never shows it.
        holder.pausedIcon.setVisibility(View.GONE);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openDetail(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    void setNotifications(List<MerchantDetail> items) {
        notifications.clear();
        notifications.addAll(items);
        // The whole list is redrawn, because no comparison is made between the old and new items.
        notifyDataSetChanged();
    }

    /**
     * Removes the row with the item's id, if there is one.
     */
    void removeNotification(MerchantDetail item) {
        for (int i = 0; i < notifications.size(); i++) {
            // Matches by id, not by object identity, so an item handed back by the form as a
            // different instance still finds its row; only the first match is removed.
            if (notifications.get(i).getId() == item.getId()) {
                notifications.remove(i);
                // Called after the removal, so the RecyclerView sees the new count and animates
                // just that row out.
                notifyItemRemoved(i);
                break;
            }
        }
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        View container;
        ImageView iconImage;
        ImageView pausedIcon;
        TextView titleText;
        TextView subtitleText;
        TextView descriptionText;
        TextView hideText;

        NotificationViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // These ids belong to the chalkboard layout. On bind, the description field shows the
            // in-app title and the expiry-date field shows the hide text.
            container = itemView.findViewById(R.id.iviContainerContainer);
            iconImage = (ImageView) itemView.findViewById(R.id.ivIconImage);
            pausedIcon = (ImageView) itemView.findViewById(R.id.ivPausedChalkboard);
            titleText = (TextView) itemView.findViewById(R.id.tvItemTitle);
            subtitleText = (TextView) itemView.findViewById(R.id.tvItemSubTitle);
            descriptionText = (TextView) itemView.findViewById(R.id.cli_tvDescription);
            hideText = (TextView) itemView.findViewById(R.id.cli_tvExpiryDate);
        }
    }
}
