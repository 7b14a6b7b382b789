package com.valterix.merchantapp.overview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valterix.merchantapp.AppTestCase;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.MainScreenActivity;

import org.junit.Test;

public class DashboardJobsTest extends AppTestCase {

    @Test
    public void explore() throws Exception {
        MainScreenActivity main = logIn();
        waitUntil("rows", () -> texts(main.findViewById(R.id.recyclerView)).contains("Check"));
        System.out.println("ROWS " + texts(main.findViewById(R.id.recyclerView)));
        System.out.println("CARDS " + texts(main.findViewById(R.id.osf_srcCardsContainer)));
        Thread.sleep(500);
        waitUntil("x", () -> true);
        System.out.println("CARDS " + texts(main.findViewById(R.id.osf_srcCardsContainer)));
        System.out.println("LOG " + table("appevents") + table("panelclicks"));
    }

    @Test
    public void explore2() throws Exception {
        MainScreenActivity main = logIn();
        View nav = main.findViewById(R.id.msa_nvNavigation);
        System.out.println("NAV " + texts(nav));
        tapText(nav, "Statistics");
        System.out.println("FRAG " + main.getFragmentManager().findFragmentById(R.id.msa_flMainContainer));
        Thread.sleep(1000);
        waitUntil("x", () -> true);
        System.out.println("STATS " + texts(main.findViewById(R.id.msa_flMainContainer)));
        tapText(nav, "Status");
        Thread.sleep(1000);
        waitUntil("x", () -> true);
        System.out.println("STATUS " + texts(main.findViewById(R.id.msa_flMainContainer)));
        tapText(nav, "Keycard");
        Thread.sleep(1000);
        waitUntil("x", () -> true);
        System.out.println("KEYCARD " + texts(main.findViewById(R.id.msa_flMainContainer)));
    }

    static boolean tapText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick() || ((View) root.getParent()).performClick();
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

    /** A table of the stand-in backend's data, as its endpoints wrote it. */
    private org.json.JSONArray table(String name) throws Exception {
        java.lang.reflect.Field data = backend.getClass().getDeclaredField("data");
        data.setAccessible(true);
        org.json.JSONObject all = (org.json.JSONObject) data.get(backend);
        return all.has(name) ? all.getJSONArray(name) : new org.json.JSONArray();
    }

    static String texts(View view) {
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
}
