/*
 * An Activity base that keeps the content view invisible from onCreate until the window first
 * gains focus, then shows it and plays an optional enter animation from onCreateEnterAnimate.
 * finish is intercepted so that an optional exit animation from onCreateExitAnimate plays first,
 * and its listener then calls preformFinish for the real finish without the window transition.
 * onCreate, onResume, onPause and onDestroy each pass a short event name and the subclass's simple
 * name, plus getPageEventParam when it is not empty, to Tools.addEvent. Every construction reports
 * a RuntimeException to CustomLogService.
 */
package com.sydator.tech.app;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.sydator.tech.service.CustomLogService;
import com.sydator.tech.utils.Tools;

/**
 * 基础activity
 */
@Deprecated
@Keep
public class BaseActivity extends Activity {
    /**
     * Set by the first finish call, so later calls are ignored while the exit animation is still
     * running.
     */
    private boolean exitAnimating = false;
    /**
     * Makes the enter branch in onWindowFocusChanged run once, not again each time the window
     * regains focus.
     */
    private boolean enterAnimated = false;

    public BaseActivity () {
        CustomLogService.exception(new RuntimeException("Deprecated"));
    }

    /**
     * 在{@link #onCreate}中隐藏界面，以防止在动画开始前能操作界面
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown again in onWindowFocusChanged, so the page cannot be touched before the enter
        // animation starts.
        findViewById(android.R.id.content).setVisibility(View.INVISIBLE);
        addEvent("pl");
    }

    /**
     * 按生命周期添加页面统计事件
     */
    @Override
    protected void onResume() {
        super.onResume();
        addEvent("pr");
    }

    /**
     * 动画相关事件接管
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !enterAnimated) {
            findViewById(android.R.id.content).setVisibility(View.VISIBLE);
            enterAnimated = true;
            Object enterAnimate = onCreateEnterAnimate();
            // An Animator is started as it is and an Animation runs on the content view; any other
            // value, null included, just leaves the content visible.
            if (enterAnimate instanceof Animator) {
                ((Animator) enterAnimate).start();
            } else if (enterAnimate instanceof Animation) {
                findViewById(android.R.id.content).startAnimation((Animation) enterAnimate);
            }
        }
    }

    @Override
    protected void onPause() {
        addEvent("pp");
        super.onPause();
    }

    /**
     * 动画相关事件接管
     */
    @Override
    public void finish() {
        // isFinishing turns away calls made after super.finish has already run.
        if (!exitAnimating && !isFinishing()) {
            exitAnimating = true;
            Object exitAnimate = onCreateExitAnimate();
            if (exitAnimate instanceof Animator) {
                Animator animator = (Animator) exitAnimate;
                animator.addListener(new ExitAnimatorListener());
                animator.start();
            } else if (exitAnimate instanceof Animation) {
                Animation anim = (Animation) exitAnimate;
                // The listener goes on the wrapping set, so a listener the subclass put on its own
                // Animation stays in place.
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(anim);
                animationSet.setAnimationListener(new ExitAnimationListener());
                findViewById(android.R.id.content).startAnimation(animationSet);
            } else {
                // With no exit animation the page finishes at once.
                preformFinish();
            }
        }
    }

    /**
     * Calls Activity.finish directly, skipping the exit-animation logic in finish, and removes the
     * window transition.
     */
    public void preformFinish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        addEvent("pd");
        super.onDestroy();
    }

    protected String getPageEventParam() {
        return null;
    }

    protected Object onCreateExitAnimate() {
        return null;
    }

    protected Object onCreateEnterAnimate() {
        return null;
    }

    /**
     * The page name comes from getClass().getSimpleName(), so each subclass is reported under its
     * own name.
     */
    private void addEvent(String eventName) {
        String param = getPageEventParam();
        if (Tools.isEmpty(param)) {
            Tools.addEvent(eventName, this.getClass().getSimpleName());
        } else {
            Tools.addEvent(eventName, this.getClass().getSimpleName(), param);
        }
    }

    private class ExitAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            preformFinish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private class ExitAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            preformFinish();
            overridePendingTransition(0, 0);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
