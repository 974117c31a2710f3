package com.dradelia.news.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.dradelia.news.AppTestBase;
import com.dradelia.news.R;
import com.dradelia.news.task.about.AboutActivity;
import com.dradelia.news.task.main.MainActivity;
import com.dradelia.news.task.main.WebViewFragment;
import com.dradelia.news.task.splash.SplashActivity;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.widget.CustomDialog;
import com.sydator.tech.service.UiBusService;
import com.sydator.tech.utils.CustomPreference;
import com.sydator.tech.utils.Tools;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The jobs around the start: find tab, about, online config, exit, analytics. */
public class StartJobsTest extends AppTestBase {

    @Test
    public void theFindTabLoadsItsPage() throws Exception {
        setGuideSeen(true);
        // The link starts the main screen on the find tab; next(null, ...) picks that start up
        // from the application's queue.
        UiBusService.openUri("dradelia://find", null);
        FragmentActivity main = (FragmentActivity) next(null, 2000);
        settle(300);
        WebViewFragment find = (WebViewFragment) main.getSupportFragmentManager().findFragmentByTag("dradelia://find");
        WebView webView = find.getView().findViewById(R.id.web_view);
        // The shadow reports the last URL given to loadUrl; no page is laid out or run here.
        assertEquals("https://wap.newsportal.example/nfop/discover/index.htm", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsTheAppVersion() throws Exception {
        UiBusService.openUri("dradelia://about", null);
        Activity about = next(null, 2000);
        assertEquals(AboutActivity.class, about.getClass());
        // texts keeps only visible, non-empty texts, so the version line must actually be shown.
        assertTrue(texts(about.getWindow().getDecorView()).contains(about.getString(R.string.version, "1.0.0")));
    }

    @Test
    public void theFirstForegroundMirrorsTheOnlineConfig() throws Exception {
        // A key seeded before start; its absence afterwards shows the copied config replaces the
        // whole store rather than adding to it.
        CustomPreference.get("share_appbi").put("stale", "1");
        reply("getOnlineConfig", "{\"share_title\":\"hello\"}");
        setGuideSeen(true);
        next(launch(SplashActivity.class, null), 5000);
        assertNotNull(request("getOnlineConfig"));
        // The request is only sent here; the reply is parsed and stored on the main looper, which
        // needs time to run.
        settle(300);
        assertEquals("hello", Tools.getOnlineConfig("share_title"));
        assertFalse(CustomPreference.get("share_appbi").contains("stale"));
    }

    @Test
    public void backOnTheMainScreenAsksAndThenExits() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        // Back does not finish at once; it only shows the confirm dialog, as the next checks show.
        main.onBackPressed();
        settle(100);
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.exit_app_hint), dialog.getContentTextView().getText().toString());
        assertFalse(main.isFinishing());
        // The right button confirms, and only then does the activity start to finish.
        dialog.getRightBtnView().performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void sessionLaunchAndCustomEventsArePostedToTheAnalyticsHost() throws Exception {
        launch(MainActivity.class, null);
        // The startup post is expected as soon as the main screen is set up.
        assertNotNull(request("appbi/startup"));
        WeekUtils.addEvent("jobs11", "custom");
        settle(300);
        // Ending the activities here, before the @After run, comes before the event and benchmark
        // reads below, which the test expects only once the screens are gone.
        endActivities();
        RecordedRequest events = request("appbi/event");
        assertTrue(events.getBody().readUtf8().contains("jobs11"));
        // The session's benchmark goes under the app id the app gave the analytics.
        assertTrue(request("appbi/benchmark").getBody().readUtf8().startsWith("{\"p\":\"0\","));
    }
}
