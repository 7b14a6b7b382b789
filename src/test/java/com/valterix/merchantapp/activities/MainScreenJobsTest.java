package com.valterix.merchantapp.activities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.graphics.drawable.ColorDrawable;

import com.valterix.merchantapp.AppTestCase;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.base.BaseFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainScreenJobsTest extends AppTestCase {

    @Test
    public void probe1() throws Exception {
        MainScreenActivity main = logIn();
        ShadowIdle();
        android.widget.Toolbar toolbar = main.findViewById(R.id.toolbar);
        System.out.println("title=" + toolbar.getTitle() + " frag=" + current(main));
        String[] items = {"Overview", "Status", "Keycard", "Members", "App Notifications", "Chalkboard", "Rewards", "Support", "Settings"};
        for (String item : items) {
            openDrawer(main);
            tapRow(main.findViewById(R.id.msa_nvNavigation), item);
            ShadowIdle();
            System.out.println(System.currentTimeMillis() + " " + item + ": title=" + toolbar.getTitle() + " frag=" + current(main) + " color=" + Integer.toHexString(((ColorDrawable) toolbar.getBackground()).getColor()));
        }
    }

    @Test
    public void probe2() throws Exception {
        MainScreenActivity main = logIn();
        ShadowIdle();
        android.widget.Toolbar toolbar = main.findViewById(R.id.toolbar);
        android.support.v4.widget.DrawerLayout dl = main.findViewById(R.id.msa_dlDrawerLayout);
        openDrawer(main);
        System.out.println("open=" + dl.g(android.view.Gravity.START));
        main.onBackPressed(); ShadowIdle();
        System.out.println("open=" + dl.g(android.view.Gravity.START) + " frag=" + current(main) + " finishing=" + main.isFinishing());
        openDrawer(main);
        ViewGroup nv = main.findViewById(R.id.msa_nvNavigation);
        main.findViewById(R.id.dh_tvBusinessName).performClick();
        ((View) main.findViewById(R.id.dh_tvBusinessName).getParent()).performClick();
        ShadowIdle();
        System.out.println("hdr: title=" + toolbar.getTitle() + " frag=" + current(main) + " stack=" + main.getFragmentManager().getBackStackEntryCount()+ " color=" + Integer.toHexString(((ColorDrawable) toolbar.getBackground()).getColor()));
        System.out.println("drawer open=" + dl.g(android.view.Gravity.START));
        main.onBackPressed(); ShadowIdle();
        System.out.println("back: title=" + toolbar.getTitle() + " frag=" + current(main) + " stack=" + main.getFragmentManager().getBackStackEntryCount()+ " color=" + Integer.toHexString(((ColorDrawable) toolbar.getBackground()).getColor()) + main.isFinishing());
        openDrawer(main);
        tapRow(nv, "Members"); ShadowIdle();
        System.out.println("menu size=" + toolbar.getMenu().size());
        toolbar.getMenu().performIdentifierAction(R.id.actionItemSearchMember, 0); ShadowIdle();
        System.out.println("search: title=" + toolbar.getTitle() + " frag=" + current(main) + " stack=" + main.getFragmentManager().getBackStackEntryCount());
        main.onBackPressed(); ShadowIdle();
        System.out.println("back: title=" + toolbar.getTitle() + " frag=" + current(main) + " stack=" + main.getFragmentManager().getBackStackEntryCount());
    }

    static void ShadowIdle() { org.robolectric.shadows.ShadowLooper.idleMainLooper(); }

    static BaseFragment current(Activity a) {
        return (BaseFragment) a.getFragmentManager().findFragmentById(R.id.msa_flMainContainer);
    }

    static void openDrawer(Activity a) {
        ViewGroup toolbar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no navigation button");
    }

    static boolean tapRow(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tapRow(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
