/*
 * Robolectric tests start the splash activity and check where it sends the member, depending on
 * whether sign-in data has been saved. startedBySplash waits in real time for the splash to finish
 * and then returns the intent it started. The signed-in case also builds the home activity from
 * that intent and checks that its toolbar, drawer and dashboard are in place.
 */
package com.sytelix.mainmma;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent startedBySplash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At most 50 sleeps of 100 ms, so the wait ends after about 5 s even if the splash never
        // finishes.
        for (int i = 0; i < 50 && !splash.isFinishing(); i++) {
            Thread.sleep(100);
        }
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void signedOutMemberGoesToSignIn() throws Exception {
        Intent next = startedBySplash();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInMemberGoesHomeToTheDashboard() throws Exception {
        // setLogIn is called on a bare SplashActivity with the application as its context, so the
        // sign-in data is saved before the splash is built.
        new SplashActivity().setLogIn("aung@mma.example", 1, 1, "Dr. Aung Ko", "", RuntimeEnvironment.getApplication());
        Intent next = startedBySplash();
        assertEquals(HomeAcivity.class.getName(), next.getComponent().getClassName());

        HomeAcivity home = Robolectric.buildActivity(HomeAcivity.class, next).setup().get();
        shadowOf(home.getMainLooper()).idle();
        assertNotNull(home.findViewById(R.id.toolbar));
        assertTrue(home.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(home.getFragmentManager().findFragmentById(R.id.content_home_acivity) instanceof MainFragment);
        assertNotNull(home.findViewById(R.id.committee));
    }
}
