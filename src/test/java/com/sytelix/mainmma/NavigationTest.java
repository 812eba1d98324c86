/*
 * Robolectric tests drive the home activity through its navigation drawer, options menu, back
 * button and dashboard tiles, then check which fragment is shown, which url a web-page fragment
 * holds and which intents were started. Each test builds the activity with helpers inherited from
 * AppTestCase; signIn is called before home() in the tests that check member data. Other tests
 * show one fragment directly and inspect its views, list adapter, slider or WebView client. The
 * settle helper advances the main looper and draws the window, so the drawer's state can be
 * asserted after it closes.
 */
package com.sytelix.mainmma;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTestCase {

    /**
     * Reads the url field directly. The cast throws ClassCastException for a fragment that is not
     * a TextBooksFragment, and that fails the test.
     */
    private static String url(Fragment fragment) {
        return ((TextBooksFragment) fragment).url;
    }

    /**
     * Throws NullPointerException if no view has that id, and ClassCastException if the view found
     * is not a TextView.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lets the drawer's animation run to its end: time passes and the window is drawn. */
    private static void settle(Activity home) {
        // Each of the three rounds advances the main looper's clock by 500 ms and then draws the
        // decor view into a bitmap of its own size, so 1.5 s of simulated time passes with a draw
        // after each step. The window must already be laid out, because createBitmap rejects a
        // zero width or height.
        View decor = home.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        idle();
    }

    /**
     * Each drawer item is run with the drawer already open. After settling, the shown fragment
     * must be the listed class and the drawer must be closed. The abstracts and floor items both
     * open TextBooksFragment, so only their urls tell them apart.
     */
    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        signIn(1, "Dr. Aung Ko", "aung@mma.example", "Orthopaedics");
        HomeAcivity home = home();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        NavigationView navigation = (NavigationView) home.findViewById(R.id.nav_view);
        // Pairs of a menu id and the fragment class it must show. The getz and venue items both
        // map to VenueeFragment. Home comes last, so the loop ends with the dashboard shown.
        Object[][] items = {{R.id.event, HighlightsFragment.class}, {R.id.program, ProgramInnerFragment.class},
                {R.id.committee, CommetiesFragment.class}, {R.id.registeration, RegisterFragment.class},
                {R.id.member, DoctorsDirectoryFragment.class}, {R.id.abstracts, TextBooksFragment.class},
                {R.id.sponsers, SponsorsFragment.class}, {R.id.getz, VenueeFragment.class},
                {R.id.location, LocationFragment.class}, {R.id.floor, TextBooksFragment.class},
                {R.id.checkin, CheckInFragment.class}, {R.id.download, TextBooksListFragment.class},
                {R.id.venue, VenueeFragment.class}, {R.id.contact, ContactFragment.class}, {R.id.home, MainFragment.class}};
        for (Object[] item : items) {
            // Passing false opens the drawer at once without animating. The closing that the item
            // triggers is then the only movement that settle has to finish.
            drawer.openDrawer(GravityCompat.START, false);
            // Runs the item's action through the menu with flags 0, as a tap on it would, instead
            // of clicking a view inside the drawer.
            navigation.getMenu().performIdentifierAction((Integer) item[0], 0);
            settle(home);
            assertEquals(item[1], shown(home).getClass());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            if ((Integer) item[0] == R.id.abstracts) {
                assertEquals("http://conference.example/abstract.htm", url(shown(home)));
            } else if ((Integer) item[0] == R.id.floor) {
                assertEquals("http://conference.example/floor.htm", url(shown(home)));
            }
        }

        // Share is not in the table because it opens no fragment. It must start a chooser wrapping
        // an ACTION_SEND intent whose text contains the app's package name.
        navigation.getMenu().performIdentifierAction(R.id.share, 0);
        // getNextStartedActivity takes the intent off the shadow's queue, so calling it a second
        // time would not return this intent again.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.sytelix.mainmma"));
    }

    /**
     * Covers four back-button cases in order: the settings action, back with the drawer open, back
     * through the fragment stack, and the two-press exit.
     */
    @Test
    public void settingsGoesHomeAndBackClosesPopsAndAsksTwice() {
        HomeAcivity home = home();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.contact, 0);
        assertTrue(shown(home) instanceof ContactFragment);
        // The settings action item returns to the dashboard; here it replaces the contact screen.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertTrue(shown(home) instanceof MainFragment);

        // The committee tile is opened before the drawer is, so the next back press must only
        // close the drawer and leave CommetiesFragment shown, not pop it.
        click(home.findViewById(R.id.committee));
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        settle(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(shown(home) instanceof CommetiesFragment);

        // Pops every back-stack entry one press at a time, idling between presses, so the next
        // press finds an empty stack.
        while (home.getFragmentManager().getBackStackEntryCount() > 0) {
            home.onBackPressed();
            idle();
        }
        // With nothing left to pop, the first press only shows the toast and keeps the activity
        // open, and the second press finishes it.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void dashboardTilesOpenTheirScreensAndPagesOpenInTheBrowser() {
        HomeAcivity home = home();
        // Dashboard tile ids and the fragment each must open. The settings action runs before
        // every click, so each tile is looked up on a fresh dashboard. Two tiles open
        // RegisterFragment and two open VenueeFragment.
        Object[][] tiles = {{R.id.event, HighlightsFragment.class}, {R.id.program, ProgramInnerFragment.class},
                {R.id.committee, CommetiesFragment.class}, {R.id.register, RegisterFragment.class},
                {R.id.speackers, DoctorsDirectoryFragment.class}, {R.id.abstracts, TextBooksFragment.class},
                {R.id.getz_btn, VenueeFragment.class}, {R.id.venue_btn, VenueeFragment.class},
                {R.id.sponsors_btn, SponsorsFragment.class}, {R.id.reg_top, RegisterFragment.class}};
        for (Object[] tile : tiles) {
            home.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
            click(shown(home).getView().findViewById((Integer) tile[0]));
            assertEquals(tile[1], shown(home).getClass());
        }
        // The loop ends on the reg_top tile, so the screen shown here is the one it opened, and
        // its url must be User.register_url.
        assertEquals(User.register_url, url(shown(home)));

        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        View dashboard = shown(home).getView();
        // The abstracts tile on the dashboard must open a different abstract page from the one the
        // drawer's abstracts item opened in the first test.
        click(dashboard.findViewById(R.id.abstracts));
        assertEquals("http://mma.conference-host.example/abstract.htm", url(shown(home)));
        home.onBackPressed();
        // The dashboard's view is fetched again after back, because a fragment coming off the back
        // stack can get a new view.
        dashboard = shown(home).getView();
        // The getz tile and post_image_view open external pages through started intents, not
        // through fragments.
        click(dashboard.findViewById(R.id.getz));
        assertEquals("https://pharma-sponsor.example", shadowOf(home).getNextStartedActivity().getDataString());
        click(dashboard.findViewById(R.id.post_image_view));
        Intent website = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertTrue(website.getDataString().startsWith("https://www.medical-association.example/"));
    }

    @Test
    public void countdownGoesOnWhenTheMemberComesBack() throws Exception {
        // Built with a controller so the activity can be paused, stopped, restarted and resumed
        // below.
        ActivityController<HomeAcivity> controller = Robolectric.buildActivity(HomeAcivity.class).setup();
        MainFragment dashboard = (MainFragment) shown(controller.get());
        // three days and an hour before the conference
        Field eventDate = MainFragment.class.getDeclaredField("EVENT_DATE_TIME");
        eventDate.setAccessible(true);
        // The date is 73 h ahead: 72 h make three whole days and one hour is left over, so the
        // days field reads 03 even after a second of countdown. The field is changed only after
        // setup, so 03 can appear only if the countdown reads the field after that change.
        eventDate.set(dashboard, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 73 * 3600 * 1000L)));
        controller.pause().stop().restart().resume();
        // idleFor runs only the main-looper tasks that fall due within this one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("03", text(dashboard.getView(), R.id.tv_days));
    }

    @Test
    public void eventsShowThemeLinesUnderTheirSessions() {
        HomeAcivity home = home();
        // Row 1 of the adapter is a session and row 2 is a theme under it. The session row hides
        // the member view, and the theme row hides the check view and puts its text in member.
        HighlightsFragment events = show(home, new HighlightsFragment());
        ListView list = events.mSessionListView;
        // A null convertView makes the adapter inflate a new row, so each getView call returns a
        // separate view.
        View session = list.getAdapter().getView(1, null, list);
        assertEquals("Hand and Micro-reconstructive surgery", text(session, R.id.name_tv));
        assertEquals(View.GONE, session.findViewById(R.id.member).getVisibility());
        View theme = list.getAdapter().getView(2, null, list);
        assertEquals(View.GONE, theme.findViewById(R.id.check).getVisibility());
        assertEquals("Theme - Hand injury in the community", text(theme, R.id.member));
    }

    @Test
    public void programButtonsOpenTheirPages() {
        HomeAcivity home = home();
        // Button i must open the page whose letter is 'a' + i; for example program_c, at i = 2,
        // opens the page ending in program_c.
        int[] buttons = {R.id.program_a, R.id.program_b, R.id.program_c, R.id.program_d, R.id.program_e};
        for (int i = 0; i < buttons.length; i++) {
            // A new ProgramInnerFragment is shown on each pass, because the click before it
            // replaced the last one with a page.
            ProgramInnerFragment program = show(home, new ProgramInnerFragment());
            click(program.getView().findViewById(buttons[i]));
            assertEquals("http://content.example/program_" + (char) ('a' + i) + ".htm", url(shown(home)));
        }
    }

    @Test
    public void webPageShowsItsUrlWithProgressAndOfflineViews() {
        HomeAcivity home = home();
        TextBooksFragment page = new TextBooksFragment();
        android.os.Bundle data = new android.os.Bundle();
        // The page gets its address through the arguments Bundle under the key url, and the
        // WebView must have loaded exactly that address.
        data.putString("url", "http://content.example/program_a.htm");
        page.setArguments(data);
        show(home, page);
        WebView webView = page.webView;
        assertEquals("http://content.example/program_a.htm", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, page.getView().findViewById(R.id.frame_no_internet).getVisibility());
        // The WebViewClient callbacks are called by hand, because Robolectric's WebView loads no
        // content. The started callback shows the progress layout; the finished callback hides it
        // and leaves the WebView visible.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://content.example/program_a.htm", null);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.layoutProgress).getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://content.example/program_a.htm");
        assertEquals(View.GONE, page.getView().findViewById(R.id.layoutProgress).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to every screen shown after this
        // line.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The map screen shows its no-internet frame but still asks the WebView to load
        // User.map_url.
        LocationFragment map = show(home, new LocationFragment());
        assertEquals(View.VISIBLE, map.getView().findViewById(R.id.frame_no_internet).getVisibility());
        assertEquals(User.map_url, shadowOf(map.webView).getLastLoadedUrl());
    }

    @Test
    public void venueShowsFourPicturesAndDirections() {
        HomeAcivity home = home();
        VenueeFragment venue = show(home, new VenueeFragment());
        // The slider stores each picture's drawable id in its bundle under the key extra.
        int first = venue.mImageView.getCurrentSlider().getBundle().getInt("extra");
        assertEquals(R.drawable.v, first);
        // Four moves forward from v pass vv, v_three and v_four and then come back to v, so the
        // slider holds exactly four pictures and wraps around.
        int[] next = {R.drawable.vv, R.drawable.v_three, R.drawable.v_four, R.drawable.v};
        for (int picture : next) {
            venue.mImageView.moveNextPosition(false);
            assertEquals(picture, venue.mImageView.getCurrentSlider().getBundle().getInt("extra"));
        }
        // The directions button opens the web-page fragment with the map url.
        click(venue.getView().findViewById(R.id.direction_btn));
        assertEquals(User.map_url, url(shown(home)));
    }

    @Test
    public void infoScreensShowWhatTheySay() {
        // The id, name and email passed here must appear on the check-in screen, with the id
        // written after the label Member ID:.
        signIn(4, "Dr. May Thu", "maythu@mma.example", "Paediatrics");
        HomeAcivity home = home();
        View checkIn = show(home, new CheckInFragment()).getView();
        assertEquals("Dr. May Thu", text(checkIn, R.id.check_in_name_tv));
        assertEquals("maythu@mma.example", text(checkIn, R.id.check_in_email_tv));
        assertEquals("Member ID: 4", text(checkIn, R.id.check_in_id_tv));

        String contact = RuntimeEnvironment.getApplication().getString(R.string.contact_text);
        // Only the first 20 characters of each string resource are matched, so each resource must
        // have at least 20 characters, or substring throws.
        assertTrue(shadowOf((android.view.ViewGroup) show(home, new ContactFragment()).getView()).innerText().contains(contact.substring(0, 20)));
        String disclaimer = RuntimeEnvironment.getApplication().getString(R.string.disclaimer_text);
        assertTrue(shadowOf((android.view.ViewGroup) show(home, new DisclaimerFragment()).getView()).innerText().contains(disclaimer.substring(0, 20)));

        // The getz id on the sponsors screen must open a different sponsor address from the getz
        // tile on the dashboard.
        click(show(home, new SponsorsFragment()).getView().findViewById(R.id.getz));
        Intent sponsor = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sponsor.getAction());
        assertEquals("https://sponsor.example", sponsor.getDataString());
    }
}
