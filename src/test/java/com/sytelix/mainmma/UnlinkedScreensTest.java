/*
 * Robolectric tests show single screens directly rather than through navigation. They click
 * buttons and footers and check which fragment replaces the screen. They check which pages the
 * WebViews load online and offline, how news and workshop rows bind their data, and how the
 * text-to-speech wrapper queues speech. Within one test the offline checks come after the online
 * ones, because switching the network off affects every screen shown after it in that test.
 */
package com.sytelix.mainmma;

import android.app.Fragment;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnlinkedScreensTest extends AppTestCase {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void learningOpensMembersVideosAndItsFooter() {
        HomeAcivity home = home();
        // Each inner array holds one button id, and screens[i] is the fragment that button i must
        // open.
        int[][] buttons = {{R.id.chat_layout}, {R.id.diff_diagnosis_layout}, {R.id.home_icon_footer_view}, {R.id.contact_icon_footer_view}};
        Class<?>[] screens = {DoctorsDirectoryFragment.class, YoutubeFragment.class, MainFragment.class, ContactFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            // A new LearningFragment is shown on each pass, because the click before it replaced
            // the last one.
            LearningFragment learning = show(home, new LearningFragment());
            click(learning.getView().findViewById(buttons[i][0]));
            assertEquals(screens[i], shown(home).getClass());
        }
    }

    @Test
    public void drugsOpenDrugsAndInteractions() {
        HomeAcivity home = home();
        click(show(home, new DrugsDIFragment()).getView().findViewById(R.id.drug_layout));
        assertTrue(shown(home) instanceof DrugsFragment);
        click(show(home, new DrugsDIFragment()).getView().findViewById(R.id.drug_checker_layout));
        assertTrue(shown(home) instanceof DrugInteractionsFragment);
    }

    @Test
    public void webReferencesLoadTheirPagesOfflineFromTheCacheAndTheirFootersWork() throws Exception {
        HomeAcivity home = home();
        List<Class<? extends Fragment>> references = Arrays.asList(DrugsFragment.class, DrugInteractionsFragment.class,
                UptodateFragment.class, ProceduresFragment.class, YoutubeFragment.class);
        // pages[i] is the address of references[i], so both lists must stay in the same order.
        String[] pages = {"https://reference.medscape.com/drugs/cardiovascular", "https://reference.medscape.com/drug-interactionchecker",
                "https://proxy.example/contents/table-of-contents", "https://emedicine.medscape.com/clinical_procedures#cardiothoracic",
                "https://www.youtube.com/channel/CHANNEL_ID/playlists?disable_polymer=1"};
        // footer[i % 3] cycles through home, disclaimer and contact. Reference 3 goes back to home
        // and reference 4 to disclaimer, so each footer button is tried at least once.
        int[] footer = {R.id.home_icon_footer_view, R.id.disclaimer_icon_footer_view, R.id.contact_icon_footer_view};
        Class<?>[] footerScreens = {MainFragment.class, DisclaimerFragment.class, ContactFragment.class};
        for (int i = 0; i < references.size(); i++) {
            // newInstance needs a public constructor with no arguments, and it passes on any
            // exception that constructor throws, so the test declares throws Exception.
            View page = show(home, references.get(i).newInstance()).getView();
            WebView webView = (WebView) page.findViewById(R.id.webView);
            assertEquals(pages[i], shadowOf(webView).getLastLoadedUrl());
            assertEquals(View.GONE, page.findViewById(R.id.frame_no_internet).getVisibility());
            click(page.findViewById(footer[i % 3]));
            assertEquals(footerScreens[i % 3], shown(home).getClass());
        }

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, each reference must show its no-internet frame, switch to
        // LOAD_CACHE_ELSE_NETWORK and still load the same page as before.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (int i = 0; i < references.size(); i++) {
            View page = show(home, references.get(i).newInstance()).getView();
            WebView webView = (WebView) page.findViewById(R.id.webView);
            assertEquals(View.VISIBLE, page.findViewById(R.id.frame_no_internet).getVisibility());
            assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, webView.getSettings().getCacheMode());
            assertEquals(pages[i], shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void newsShowsItsItem() {
        News news = new News();
        news.setNewsTitle("Registration opens");
        news.setNewsContent("Registration for the 66th conference is open.");
        // The stored date 2019-12-20 09:30:00 must show as 12-20-2019 in the date field and 09:30
        // AM in the time field.
        news.setNewsDate("2019-12-20 09:30:00");
        HomeAcivity home = home();
        NewsFragment fragment = new NewsFragment();
        Bundle data = new Bundle();
        data.putSerializable("News", news);
        fragment.setArguments(data);
        View page = show(home, fragment).getView();
        assertEquals("Registration opens", text(page, R.id.news_title_tv));
        assertEquals("Registration for the 66th conference is open.", text(page, R.id.news_content_tv));
        assertEquals("12-20-2019", text(page, R.id.news_date_tv));
        assertEquals("09:30 AM", text(page, R.id.news_time_tv));
        assertNotNull(((ImageView) page.findViewById(R.id.news_image_view)).getDrawable());

        ListView list = new ListView(home);
        List<News> items = new ArrayList<>(Arrays.asList(news));
        // The list row uses the same title and content ids as the full news screen.
        View row = new NewsDataAdapter(home, R.layout.news_list_row, items).getView(0, null, list);
        assertEquals("Registration opens", text(row, R.id.news_title_tv));
        assertEquals("Registration for the 66th conference is open.", text(row, R.id.news_content_tv));

        // a date in another form: the item still shows, without its date
        news.setNewsDate("20 December 2019");
        fragment = new NewsFragment();
        // The same Bundle is reused. It still holds the news object itself, so the new fragment
        // sees the changed date.
        fragment.setArguments(data);
        page = show(home, fragment).getView();
        assertEquals("Registration opens", text(page, R.id.news_title_tv));
        // A date the screen cannot parse leaves the date field empty, but the rest of the item
        // still shows.
        assertEquals("", text(page, R.id.news_date_tv));
    }

    @Test
    public void workshopRowsShowTimesHallsAndBreaks() {
        User session = new User();
        // mornAdd and evenAdd are the start and end times: 09:00 to 10:30 must show as 09:00 AM -
        // 10:30 AM. The four hall fields are joined with spaces only so they can be checked in one
        // assertion.
        session.setMornAdd("2020-01-18 09:00:00");
        session.setEvenAdd("2020-01-18 10:30:00");
        session.setUserName("Arthroscopy");
        session.setSpeciality("Spine");
        session.setAddress("Hand surgery");
        session.setSubject("Trauma");
        User tea = new User();
        tea.setMornAdd("2020-01-18 10:30:00");
        tea.setEvenAdd("2020-01-18 11:00:00");
        // The tea item has cnin set and no hall fields, and the adapter must show it as a break
        // row, with break_tv visible and bbk gone.
        tea.setCnin("Tea Break");
        List<User> items = new ArrayList<>(Arrays.asList(session, tea));
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        WorkshopDataAdapter adapter = new WorkshopDataAdapter(RuntimeEnvironment.getApplication(), R.layout.workshop_list_row, items);

        View row = adapter.getView(0, null, list);
        assertEquals("09:00 AM - 10:30 AM", text(row, R.id.alpha));
        assertEquals("Arthroscopy Spine Hand surgery Trauma", text(row, R.id.hal_i) + " " + text(row, R.id.hal_ii) + " "
                + text(row, R.id.hal_iii) + " " + text(row, R.id.hal_iiii));
        assertEquals(View.VISIBLE, row.findViewById(R.id.bbk).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.break_tv).getVisibility());

        View breakRow = adapter.getView(1, null, list);
        assertEquals("Tea Break", text(breakRow, R.id.break_tv));
        assertEquals(View.VISIBLE, breakRow.findViewById(R.id.break_tv).getVisibility());
        assertEquals(View.GONE, breakRow.findViewById(R.id.bbk).getVisibility());
    }

    @Test
    public void talkerSpeaksOnceReadyFlushingOrQueueing() {
        MyTtsTalker talker = new MyTtsTalker(RuntimeEnvironment.getApplication());
        // The talker creates a TextToSpeech, and the shadow picks up the most recently created
        // instance.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Before onInit reports SUCCESS, speak produces no speech.
        talker.speak("too early", true);
        assertNull(tts.getLastSpokenText());

        // onInit is fired by hand. After it, passing true to speak uses QUEUE_FLUSH and passing
        // false uses QUEUE_ADD.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        talker.speak("Welcome to the conference", true);
        assertEquals("Welcome to the conference", tts.getLastSpokenText());
        assertEquals(TextToSpeech.QUEUE_FLUSH, tts.getQueueMode());
        talker.speak("Next session at ten", false);
        assertEquals(TextToSpeech.QUEUE_ADD, tts.getQueueMode());
    }
}
