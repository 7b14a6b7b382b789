package com.valterix.merchantapp.statistics;

import com.valterix.merchantapp.model.LabelledValue;
import com.valterix.merchantapp.mvp.ScreenCallbacks;

import java.util.ArrayList;

interface StatisticsView extends ScreenCallbacks {

    /**
     * The request code tells the view which section and period the list belongs to.
     */
    void showList(ArrayList<? extends LabelledValue> valList, int requestCode);
    void clearList();
    void showRetry();
    void showLoadingRows();
    void showNoData(String message);
    /**
     * These decide whether the presenter's fetch methods show loading indicators.
     */
    boolean isDailyLoaded();
    boolean isWeeklyLoaded();
    boolean isMonthlyLoaded();
    void showDay();
    void showWeek();
    void showMonth();
    void showHeaders(String col1, String col2, String col3);

}
