/*
 * Drives a RecyclerView of statistic rows from per-period lists that arrive by request code. The
 * fragment calls setData with each fetched list and the select methods to switch period. Each
 * change calls notifyDataSetChanged, and the RecyclerView then asks getItemCount and binds rows.
 * While the selected period has no rows and the presenter reports loading, two placeholder rows
 * are shown; otherwise rows are formatted with the presenter's date helpers. getItemCount also
 * reports back to the presenter, calling resetList or showError.
 */
package com.valterix.merchantapp.statistics;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.model.DimensionedLabel;
import com.valterix.merchantapp.model.IndexedLabel;
import com.valterix.merchantapp.model.LabelledValue;
import com.valterix.merchantapp.model.PositionedLabel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds one list per key "daily", "weekly" or "monthly" and shows the selected one. Row format
 * follows section.
 */
class StatisticsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private LayoutInflater inflater;
    private HashMap<String, ArrayList<? extends LabelledValue>> dataByPeriod;
    private StatisticsPresenter presenter;
    /**
     * Starts as "daily"; the constructor sets it again and calls selectDaily.
     */
    private String selectedPeriod = "daily";
    /**
     * Copied once from the presenter in the constructor, so a later change of section in the
     * presenter is not seen here.
     */
    private int section;

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((StatisticViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    StatisticsListAdapter(Context context, StatisticsPresenter presenter) {
        super();
        inflater = LayoutInflater.from(context);
        dataByPeriod = new HashMap<>();
        this.presenter = presenter;
        section = this.presenter.getSection();
        selectedPeriod = "daily";
        selectDaily();
    }

    public StatisticViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.statistics_child_list_item, parent, false);
        return new StatisticViewHolder(view);
    }

    public void bindHolder(StatisticViewHolder holder, int position) {
        // A holder may have been bound in the other state before, so each branch clears what the
        // other sets. Real rows drop the placeholder text and backgrounds. Loading rows blank the
        // real texts and fill the placeholders with spaces over the loading background.
        if (!isLoading()) {
            holder.dayTitlePlaceholder.setBackgroundColor(Color.TRANSPARENT);
            holder.daySubTitlePlaceholder.setBackgroundColor(Color.TRANSPARENT);
            holder.count1Placeholder.setBackgroundColor(Color.TRANSPARENT);
            holder.count2Placeholder.setBackgroundColor(Color.TRANSPARENT);
            holder.dayTitlePlaceholder.setText("");
            holder.daySubTitlePlaceholder.setText("");
            holder.count1Placeholder.setText("");
            holder.count2Placeholder.setText("");
            final LabelledValue item = getItemAt(position);
            if(item!=null) {
                // Daily rows show the label with the formatted date below. Weekly rows show the
                // formatted date, with R.string.txtWeekEnding when presenter.isSaturday accepts
                // that date and txtCurrentWeek otherwise. Monthly rows split the value into a
                // month title and a year subtitle.
                if("daily".equals(selectedPeriod)){
                    holder.dayTitle.setText(item.getLabel());
                    holder.daySubTitle.setText(presenter.formatDate(item.getValue()));
                }else if("weekly".equals(selectedPeriod)){
                    String date = presenter.formatDate(item.getValue());
                    holder.dayTitle.setText(date);
                    boolean saturday = presenter.isSaturday(date);
                    holder.daySubTitle.setText(saturday ? R.string.txtWeekEnding : R.string.txtCurrentWeek);
                }else if("monthly".equals(selectedPeriod)){
                    holder.dayTitle.setText(presenter.formatMonth(item.getValue()));
                    holder.daySubTitle.setText(presenter.formatYear(item.getValue()));
                }
                // Each item must match its section type: 0 DimensionedLabel, 1 PositionedLabel, 2
                // IndexedLabel. Anything else throws ClassCastException, and other section
                // values leave the counts untouched.
                switch (section) {
                    case 0:
                        final DimensionedLabel dimensionedLabel = (DimensionedLabel) item;
                        holder.count1.setText (String.valueOf(dimensionedLabel.getNewMembers()));
                        holder.count2.setText (String.valueOf(dimensionedLabel.getCheckIns()));
                        break;
                    case 1:
                        final PositionedLabel positionedLabel = (PositionedLabel) item;
                        // Amounts get a dollar prefix, e.g. 12 credit added shows as "$12".
                        holder.count1.setText (String.format("$%s", positionedLabel.getCreditAdded()));
                        holder.count2.setText (String.format("$%s", positionedLabel.getCreditUsed()));
                        break;
                    case 2:
                        final IndexedLabel indexedLabel = (IndexedLabel) item;
                        // Rewards rows leave the first count empty and show only the claimed
                        // number.
                        holder.count1.setText ("");
                        holder.count2.setText (String.valueOf(indexedLabel.getClaimed()));
                        break;
                }
            }
        } else {
            holder.dayTitle.setText("");
            holder.dayTitlePlaceholder.setText("                    ");
            holder.dayTitlePlaceholder.setBackgroundResource(R.drawable.loading_text_bg);
            holder.daySubTitle.setText("");
            holder.daySubTitlePlaceholder.setText("           ");
            holder.daySubTitlePlaceholder.setBackgroundResource(R.drawable.loading_text_bg);
            holder.count1.setText("");
            holder.count1Placeholder.setText("           ");
            holder.count1Placeholder.setBackgroundResource(R.drawable.loading_text_bg);
            holder.count2.setText("");
            holder.count2Placeholder.setText("           ");
            holder.count2Placeholder.setBackgroundResource(R.drawable.loading_text_bg);
        }

    }

    /**
     * Returns null when no list is stored for the selected period; when a list is stored, an
     * out-of-range position throws from ArrayList.get.
     */
    private LabelledValue getItemAt(int position) {
        if(dataByPeriod != null && dataByPeriod.get(selectedPeriod)!=null){
            return dataByPeriod.get(selectedPeriod).get(position);
        }
        return null;
    }

    /**
     * Each call has a side effect on the presenter. It calls resetList when placeholders or a
     * stored list will be shown, and showError(period) when no list is stored. An empty stored
     * list returns 0 through the resetList path, not the error one. Example: with "weekly"
     * selected, nothing stored and the presenter not loading, this calls showError("weekly") and
     * returns 0.
     */
    public int getItemCount() {
        if(isLoading()){
            // two placeholder rows while the data is loading
            presenter.resetList();
            return 2;
        }else{
            if(dataByPeriod!=null){
                ArrayList<? extends LabelledValue> data = dataByPeriod.get(selectedPeriod);
                if(data!=null){
                    presenter.resetList();
                    return data.size();
                }else{
                    presenter.showError(selectedPeriod);
                    return 0;
                }
            }else{
                presenter.showError(selectedPeriod);
                return 0;
            }
        }
    }

    /**
     * A non-empty stored list always wins, so its rows show even while the presenter is still
     * loading; otherwise the presenter's flag decides.
     */
    private boolean isLoading(){
        if(dataByPeriod!=null && dataByPeriod.get(selectedPeriod)!=null && dataByPeriod.get(selectedPeriod).size() != 0){
            return false;
        }
        return presenter.isLoading();
    }


    /**
     * Switching period only changes the key; lists already stored for the other periods are kept.
     */
    void selectDaily(){
        selectedPeriod = "daily";
        notifyDataSetChanged();
    }

    void selectWeekly(){
        selectedPeriod = "weekly";
        notifyDataSetChanged();
    }

    void selectMonthly(){
        selectedPeriod = "monthly";
        notifyDataSetChanged();
    }

    /**
     * Three request codes map to each period; for example, 30 stores under "weekly" and 34 under
     * "monthly". An unlisted code stores the list under the key "null", which no period selects. A
     * later list for the same period replaces the earlier one.
     */
    void setData(ArrayList<? extends LabelledValue> data, int requestCode){
        // maps the request code the data was fetched for to its period
        String key = "null";
        switch (requestCode){
            case 26:
            case 29:
            case 32:
                key="daily";
                break;
            case 27:
            case 33:
            case 30:
                key="weekly";
                break;
            case 28:
            case 31:
            case 34:
                key = "monthly";
                break;
        }
        dataByPeriod.put(key, data);
        notifyDataSetChanged();

    }

    /**
     * Unlike isLoading, these checks ignore the presenter and need a non-empty stored list.
     */
    boolean hasDailyData(){
        return dataByPeriod!=null && dataByPeriod.get("daily")!=null && dataByPeriod.get("daily").size() > 0;
    }
    boolean hasWeeklyData(){
        return dataByPeriod!=null && dataByPeriod.get("weekly")!=null && dataByPeriod.get("weekly").size() > 0;
    }

    boolean hasMonthlyData(){
        return dataByPeriod!=null && dataByPeriod.get("monthly")!=null && dataByPeriod.get("monthly").size() > 0;
    }

    /**
     * Each row has a real text view and a placeholder view for the title, the subtitle and both
     * counts. All eight ids must exist in statistics_child_list_item, because binding uses them
     * without checks.
     */
    class StatisticViewHolder extends RecyclerView.ViewHolder {
        TextView dayTitle;
        TextView dayTitlePlaceholder;
        TextView daySubTitle;
        TextView daySubTitlePlaceholder;
        TextView count1;
        TextView count1Placeholder;
        TextView count2;
        TextView count2Placeholder;

        StatisticViewHolder(View itemView) {
            super(itemView);
            dayTitle = (TextView) itemView.findViewById(R.id.scli_tvDayTitle);
            daySubTitle = (TextView) itemView.findViewById(R.id.scli_tvDaySubTitle);
            count1  = (TextView) itemView.findViewById(R.id.scli_tvCount1);
            count2  = (TextView) itemView.findViewById(R.id.scli_tvCount2);

            dayTitlePlaceholder = (TextView) itemView.findViewById(R.id.scli_tvDayTitlePlaceHolder);
            daySubTitlePlaceholder = (TextView) itemView.findViewById(R.id.scli_tvDaySubTitlePlaceHolder);
            count1Placeholder  = (TextView) itemView.findViewById(R.id.scli_tvCount1PlaceHolder);
            count2Placeholder  = (TextView) itemView.findViewById(R.id.scli_tvCount2PlaceHolder);
        }
    }
}
