/*
 * Robolectric tests of the app's entry point: when signed in, HomeActivity shows HomeFragment with
 * an image slider and a comics grid filled from the test server; when signed out, it starts
 * WelcomeActivity and finishes.
 */
package com.telvonor.ub.zebracomics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.telvonor.ub.zebracomics.fragments.HomeFragment;

import org.junit.Test;

/** The app's start: HomeActivity with the Home screen, or WelcomeActivity when signed out. */
public class StartTest extends AppTestCase {

    /** Also the README's start command: prints what the Home screen shows. */
    @Test
    public void startsOnHomeFilledFromServer() {
        signIn();
        HomeActivity activity = startHome();
        assertTrue(current(activity) instanceof HomeFragment);
        RecyclerView grid = activity.findViewById(R.id.myList);
        assertNotNull(activity.findViewById(R.id.imageSlider));
        // The grid has no adapter or items until data arrives, so the test waits before printing
        // the screen and expecting three items.
        waitFor("the comics grid", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        System.out.println("--- " + activity.getTitle() + " ---");
        System.out.println(screenText(activity.getWindow().getDecorView()));
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void signedOutUserGoesToWelcome() {
        // With no signIn, no user is present.
        HomeActivity activity = startHome();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // Home finishes itself instead of staying below Welcome.
        assertTrue(activity.isFinishing());
    }
}
