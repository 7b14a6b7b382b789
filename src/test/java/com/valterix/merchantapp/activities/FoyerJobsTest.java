package com.valterix.merchantapp.activities;

import android.app.Activity;

import com.valterix.merchantapp.AppTestCase;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.login.LoginFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FoyerJobsTest extends AppTestCase {

    @Test
    public void firstStartShowsLoginAndLoginOpensTheMainScreen() throws Exception {
        Activity foyer = launch();
        assertTrue(foyer instanceof FoyerActivity);
        assertTrue(foyer.getFragmentManager().findFragmentById(R.id.af_flMainContainer) instanceof LoginFragment);

        MainScreenActivity main = logIn();
        assertEquals("Harbour Cafe", text(main, R.id.dh_tvBusinessName));
    }
}
