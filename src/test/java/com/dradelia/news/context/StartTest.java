package com.dradelia.news.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradelia.news.AppTestBase;
import com.dradelia.news.R;
import com.dradelia.news.task.homepage.HomePageFragment;
import com.dradelia.news.task.main.MainActivity;
import com.dradelia.news.task.splash.GuideActivity;
import com.dradelia.news.task.splash.SplashActivity;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunGoesFromTheSplashToTheGuide() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DradeLiaApplication);
        setGuideSeen(false);
        Activity splash = launch(SplashActivity.class, null);
        Activity next = next(splash, 5000);
        assertNotNull(next);
        assertEquals(GuideActivity.class, next.getClass());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunsGoFromTheSplashToTheMainScreenWithItsTabs() throws Exception {
        setGuideSeen(true);
        Activity splash = launch(SplashActivity.class, null);
        Activity main = next(splash, 5000);
        assertEquals(MainActivity.class, main.getClass());
        ViewGroup tabs = main.findViewById(R.id.tabs_layout);
        assertEquals(4, tabs.getChildCount());
        settle(500);
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("dradelia://hall") instanceof HomePageFragment);
    }
}
