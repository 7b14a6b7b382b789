package com.valterix.merchantapp.establishment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.model.IdLabelItem;
import com.valterix.merchantapp.model.Merchant;
import com.valterix.merchantapp.model.NamedItem;
import com.valterix.merchantapp.util.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The business-details screen preselects the merchant's saved state and category once the lists
 * arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class EditBusinessFragmentTest {

    @After
    public void tearDown() {
        MerchantApplication.merchantInfo = null;
    }

    @Test
    public void savedStateAndCategoryAreSelected() {
        Context app = RuntimeEnvironment.getApplication();
        Preferences.init(app);
        // Offline, so the screen asks for no lists itself.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MerchantApplication.merchantInfo = new Merchant().parse("{\"id\":7,\"establishmentname\":\"Corner Cafe\","
                + "\"state\":\"VIC\",\"establishmentcategoryid\":7}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.msa_flMainContainer);
        activity.setContentView(container);
        EditBusinessFragment fragment = EditBusinessFragment.showDay();
        activity.getFragmentManager().beginTransaction().add(R.id.msa_flMainContainer, fragment).commitNow();

        ArrayList<NamedItem> states = new ArrayList<>();
        states.add(new NamedItem(1, 13, "NSW"));
        states.add(new NamedItem(2, 13, "VIC"));
        fragment.showStates(states);
        fragment.showSelectedState("VIC");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Categories may arrive after the state is shown; they must leave it alone.
        ArrayList<IdLabelItem> categories = new ArrayList<>();
        categories.add(new IdLabelItem(3, "Bakery"));
        categories.add(new IdLabelItem(7, "Cafe"));
        fragment.showCategories(categories);
        fragment.showSelectedCategory(7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        View root = fragment.r();
        assertEquals(1, ((Spinner) root.findViewById(R.id.ebdf_stateInput).findViewById(R.id.spInput)).getSelectedItemPosition());
        assertEquals("VIC", fragment.getState());
        assertEquals(1, fragment.getSelectedCategoryPosition());
        TextInputLayout category = root.findViewById(R.id.ebdf_categoryInput).findViewById(R.id.tilInput);
        assertEquals("Cafe", category.getEditText().getText().toString());
    }
}
