package com.sytelix.mainmma;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import conference.ConferenceServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the conference server replacement with its seed data, the storage permission granted, a signed-in member, HomeAcivity. */
public abstract class AppTestCase {

    protected ConferenceServer server;

    @Before
    public void startServer() throws Exception {
        // reset() restores the seed data, so one test's changes are not seen by the next.
        server = ConferenceServer.start();
        server.reset();
        // the member allows the storage request that the discussion list makes
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Signs in as SignInActivity does, with a completed profile as EditProfileActivity stores it. */
    protected static User signIn(int id, String name, String email, String specialty) {
        SplashActivity splash = new SplashActivity();
        // Type 1 with an empty pic, as every test member uses.
        splash.setLogIn(email, id, 1, name, "", RuntimeEnvironment.getApplication());
        if (specialty != null) {
            splash.setRegister(email, id, 1, name, "", "", specialty, "", "", "", "1", 1, "", "", RuntimeEnvironment.getApplication());
        }
        // Returns the user as read back from storage.
        return splash.getLogedInID(RuntimeEnvironment.getApplication());
    }

    protected static HomeAcivity home() {
        HomeAcivity home = Robolectric.buildActivity(HomeAcivity.class).setup().get();
        idle();
        return home;
    }

    /** Shows a screen in HomeAcivity's content frame, as the screens' own navigation does. */
    protected static <T extends Fragment> T show(Activity home, T fragment) {
        // The transaction is committed asynchronously, so idle() applies it before the fragment is
        // returned.
        home.getFragmentManager().beginTransaction().replace(R.id.content_home_acivity, fragment).addToBackStack(null).commit();
        idle();
        return fragment;
    }

    protected static Fragment shown(Activity home) {
        // Pending transactions are run first, so the lookup sees the latest screen.
        idle();
        return home.getFragmentManager().findFragmentById(R.id.content_home_acivity);
    }

    protected static void click(View view) {
        // performClick returns false when no listener is set, which fails the test right at the
        // dead view.
        assertTrue(view.performClick());
        idle();
    }

    protected static void clickRow(ListView list, int position) {
        // A fresh row view is built for the click; the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    protected static void idle() {
        // Runs only what is already queued on the main thread. Work on background threads needs
        // waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run the results of background work until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds of 50 ms gives the 10 s limit.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            // The sleep gives background threads time to post their results between idles.
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }
}
