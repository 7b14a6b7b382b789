/*
 * Starts the app the way the launcher does and prints which application, activity and fragment
 * came up. It then draws the first activity's window into a PNG, and only after that checks that
 * the application is MerchantApplication and the fragment is the login screen.
 */
package com.valterix.merchantapp.activities;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valterix.merchantapp.AppTestCase;
import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.login.LoginFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertTrue;

/**
 * The app's start as Android makes it: the manifest's Application, then its launcher activity,
 * against the stand-in backend. Prints what shows and saves a picture of the first screen in the
 * build directory (first-screen.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestCase {

    @Test
    public void startShowsTheLoginScreen() throws Exception {
        Activity first = launch();
        // Null when nothing sits in the main container, which the printout shows as none.
        Fragment shown = first.getFragmentManager().findFragmentById(R.id.af_flMainContainer);
        System.out.println("Backend: " + backend.url());
        System.out.println("Application: " + first.getApplication().getClass().getName());
        System.out.println("Activity: " + first.getClass().getName());
        System.out.println("Fragment: " + (shown == null ? "none" : shown.getClass().getName()));

        View screen = first.getWindow().getDecorView();
        // The bitmap takes the decor view's size after launch, and native graphics mode makes the
        // drawing real pixels; a view with zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The build.dir system property picks the folder; without it the file lands in a relative
        // target directory.
        File picture = new File(System.getProperty("build.dir", "target"), "first-screen.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + picture.getAbsolutePath());

        // The asserts come last so the printout and the picture exist even when the start shows
        // the wrong screen.
        assertTrue(first.getApplication() instanceof MerchantApplication);
        assertTrue(shown instanceof LoginFragment);
    }
}
