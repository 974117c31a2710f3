package com.dradelia.news.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dradelia.news.AppTestBase;
import com.dradelia.news.R;
import com.dradelia.news.task.about.AboutActivity;
import com.dradelia.news.task.homepage.HomePageFragment;
import com.dradelia.news.task.main.MainActivity;
import com.dradelia.news.task.splash.GuideActivity;
import com.dradelia.news.task.splash.SplashActivity;
import com.dradelia.news.task.splash.SplashManager;
import com.sydator.tech.utils.CustomPreference;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The start: the splash and its image, the guide, the main screen. */
public class StartTest extends AppTestBase {

    @Before
    public void splashImage() throws Exception {
        File png = new File(folder.getRoot(), "img/s.png");
        png.getParentFile().mkdirs();
        // The source PNG is read by a path relative to the test's working directory.
        Files.copy(Paths.get("stubs/api/img/splash.png"), png.toPath());
        // The image path in the reply matches the file copied above; the link makes a tap open the
        // about screen.
        reply("splashImage", "{\"img\":\"${host}/img/s.png\",\"gotoUrl\":\"dradelia://about\"}");
        // Each test starts as a new process would: no splash image is known yet.
        SplashManager.getInstance().setSplashImage(null);
    }

    private static ViewGroup content(Activity activity) {
        // The content frame holds the layout set with setContentView plus any view the activity
        // adds to it.
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void theSplashGoesToTheGuideFirstAndLaterHoldsItsImageLongerBeforeTheMainScreen() throws Exception {
        // Robolectric builds the Application class that the manifest names.
        assertTrue(RuntimeEnvironment.getApplication() instanceof DradeLiaApplication);
        setGuideSeen(false);
        Activity first = launch(SplashActivity.class, null);
        settle(300);
        // On a first run no image is known yet, so only the layout is there.
        assertEquals(1, content(first).getChildCount());
        // With the guide not yet seen, the splash moves on to the guide rather than the main
        // screen.
        assertEquals(GuideActivity.class, next(first, 5000).getClass());
        assertTrue(first.isFinishing());

        setGuideSeen(true);
        Activity later = launch(SplashActivity.class, null);
        // Real and looper time of about 1.7 s pass, so the image from the earlier run can load.
        settle(1700);
        // Two children now: the layout and the image view placed over it.
        assertEquals(2, content(later).getChildCount());
        // With an image shown, the splash is still open at this point, where a first run had
        // already moved on.
        assertFalse(later.isFinishing());
        // next allows up to 1.5 s more for the main screen to be started.
        Activity main = next(later, 1500);
        assertEquals(MainActivity.class, main.getClass());
        ViewGroup tabs = main.findViewById(R.id.tabs_layout);
        // The bottom bar holds four tabs.
        assertEquals(4, tabs.getChildCount());
        settle(500);
        // The home tab starts selected and is backed by a HomePageFragment.
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("dradelia://hall") instanceof HomePageFragment);
    }

    @Test
    public void aTapOnTheSplashImageOpensItsLinkOverTheMainScreen() throws Exception {
        setGuideSeen(true);
        Activity splash = launch(SplashActivity.class, null);
        settle(300);
        // The image view is the last child, added on top of the layout.
        ImageView image = (ImageView) content(splash).getChildAt(content(splash).getChildCount() - 1);
        assertNotNull(image.getDrawable());
        // One click both finishes the splash and starts two activities.
        image.performClick();
        assertTrue(splash.isFinishing());
        // The latest started comes first: the link opened after the main screen, over it.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(AboutActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheGuideMarksItSeenAndOpensTheMainScreen() throws Exception {
        setGuideSeen(false);
        Activity guide = launch(GuideActivity.class, null);
        WebView webView = (WebView) content(guide).getChildAt(0);
        // The guide page is loaded from the app's assets.
        assertEquals("file:///android_asset/guide/AI_football.html", shadowOf(webView).getLastLoadedUrl());
        // Returning true means the guide handles the link itself, which also marks the guide as
        // seen.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "dradelia://hall"));
        assertTrue(CustomPreference.get().get("guideHasShow", Boolean.class));
        // Leaving the guide starts the main screen and finishes the guide.
        assertEquals(MainActivity.class, next(guide, 1000).getClass());
        assertTrue(guide.isFinishing());
    }
}
