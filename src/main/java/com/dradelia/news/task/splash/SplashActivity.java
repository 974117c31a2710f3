/*
 * Splash screen that decides when to leave and where to go. It weighs two timers, plugin state and
 * an optional server-supplied image. splashTimer sets a 1600 ms minimum display time and mainTimer
 * a 6000 ms cap. Timer expiry, onStart, both broadcasts and image taps all call checkAndNavigate,
 * which may run many times and relies on isFinishing to act once. Once SplashManager holds an
 * image URL and the guide has been seen, the image is overlaid and the splash deadline is moved to
 * 2600 ms after onCreate.
 */
package com.dradelia.news.task.splash;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradelia.news.R;
import com.dradelia.news.context.PluginLauncher;
import com.dradelia.news.context.UriRouterService;
import com.dradelia.news.task.main.MainActivity;
import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.app.v7.BaseActivity;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.image.ImageAgent;
import com.sydator.tech.utils.CustomPreference;
import com.sydator.tech.utils.TimeCounter;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

public class SplashActivity extends BaseActivity {
    /**
     * Set by a tap on the overlay; the banner's gotoUrl is opened after the next screen starts.
     */
    private boolean clicked = false;
    private final CustomPreference preference = CustomPreference.get();
    private boolean mainTimeUp = false;
    private final TimeCounter mainTimer = new TimeCounter();
    private boolean splashTimeUp = false;
    private final TimeCounter splashTimer = new TimeCounter();
    private ImageView splashImageView;
    /**
     * Recorded in onCreate; the base for the extended deadline set in checkAndNavigate.
     */
    private long startTime = 0;
    private final TimeUpListener timeUpListener = new TimeUpListener();

    private class TimeUpListener implements TimeCounter.OnTimeUpListener {
        @Override
        public void onTimeUp(TimeCounter timeCounter) {
            // Both timers share one listener, so identity comparison tells which one expired.
            if (timeCounter == splashTimer) {
                splashTimeUp = true;
            } else if (timeCounter == mainTimer) {
                mainTimeUp = true;
            }
            checkAndNavigate();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(null);
        setContentView(R.layout.activity_splash);
        this.splashTimer.setOnTimeUpListener(this.timeUpListener).setLeftTimeMillis(1600);
        this.mainTimer.setOnTimeUpListener(this.timeUpListener).setLeftTimeMillis(6000);
        this.startTime = System.currentTimeMillis();
        new SplashImageRequest().requestSplashImage();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.splashTimer.start();
        this.mainTimer.start();
        // Checks right away in case every condition already held while the activity was stopped.
        checkAndNavigate();
    }

    @Override
    protected void onStop() {
        this.splashTimer.stop();
        this.mainTimer.stop();
        super.onStop();
    }

    @Override
    protected void addFilters() {
        addFilter("action.PLUGIN_ON_FINISH", new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle bundle) {
                SplashActivity.this.checkAndNavigate();
                return true;
            }
        });
        // Fires when SplashManager receives an image, so the overlay can be added then.
        addFilter(SplashManager.ACTION_REFRESH, new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle bundle) {
                SplashActivity.this.checkAndNavigate();
                return true;
            }
        });
    }

    public void checkAndNavigate() {
        String img = SplashManager.getInstance().getSplashImage().getImg();
        boolean booleanValue = this.preference.get("guideHasShow", Boolean.class).booleanValue();
        // The overlay is added at most once, since splashImageView is then non-null. It needs a
        // non-empty image URL, and first-run users who have not seen the guide never get it.
        if (this.splashImageView == null && WeekUtils.notEmpty(img) && booleanValue) {
            // Deadline becomes startTime + 2600, e.g. startTime 10000 gives 12600, which leaves
            // room to see the image.
            this.splashTimer.setTimeUp(this.startTime + 2600);
            this.splashImageView = new ImageView(this);
            this.splashImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addContentView(this.splashImageView, new ViewGroup.LayoutParams(-1, -1));
            this.splashImageView.setOnClickListener(new SplashClickListener());
            ImageAgent.load(img).setImageView(this.splashImageView).fetch();
        }
        // The overlay step runs even while finishing, but navigation does not, so repeat calls
        // never start a screen twice.
        if (isFinishing()) {
            return;
        }
        // Leaves once the 6000 ms cap passes regardless of plugins, or earlier when the splash
        // time is up and PluginLauncher reports the plugins finished.
        if (this.mainTimeUp || (this.splashTimeUp && PluginLauncher.isPluginFinished())) {
            // A next screen starts only when this activity is the task root; otherwise it just
            // finishes and reveals the activity beneath.
            if (isTaskRoot()) {
                if (booleanValue) {
                    UriRouterService.startActivity(MainActivity.class, null);
                } else {
                    UriRouterService.startActivity(GuideActivity.class, null);
                }
            }
            if (this.clicked) {
                WeekUtils.openUri(SplashManager.getInstance().getSplashImage().getGotoUrl());
            }
            finish();
        }
    }

    private class SplashClickListener implements View.OnClickListener {
        @Override
        @TransformedDCSDK
        public void onClick(View view) {
            if (!Monitor.onViewClick(view)) {
                // A tap ends the splash time at once, but navigation still waits for plugins
                // unless the 6000 ms cap has passed.
                SplashActivity.this.splashTimeUp = true;
                SplashActivity.this.clicked = true;
                SplashActivity.this.checkAndNavigate();
            }
            Monitor.onViewClickEnd(null);
        }
    }
}
