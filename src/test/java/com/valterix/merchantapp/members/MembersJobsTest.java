package com.valterix.merchantapp.members;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valterix.merchantapp.AppTestCase;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.MainScreenActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class MembersJobsTest extends AppTestCase {

    @Test
    public void explore() throws Exception {
        MainScreenActivity main = logIn();
        System.out.println("tap " + tapText(main.findViewById(R.id.msa_nvNavigation), "Members"));
        waitUntil("the list", () -> main.findViewById(R.id.fm_rvMembersList) != null);
        RecyclerView list = main.findViewById(R.id.fm_rvMembersList);
        waitUntil("the rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        System.out.println("items " + list.getAdapter().getItemCount() + " children " + list.getChildCount() + " h " + list.getHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(texts(list.getChildAt(i)));
        }
        System.out.println("can " + list.canScrollVertically(1) + " last bottom " + list.getChildAt(9).getBottom() + " shown " + list.isShown() + " att " + list.isAttachedToWindow());
        drag(list, 400, 300);
        waitUntil("idle", () -> true);
        Thread.sleep(500);
        waitUntil("idle", () -> true);
        System.out.println("after small scroll items " + list.getAdapter().getItemCount() + " scrollY " + list.getScrollY());
    }

    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static boolean tapText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tapText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
