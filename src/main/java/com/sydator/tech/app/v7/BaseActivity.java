/*
 * An AppCompatActivity base that, before super.onCreate, can set a translucent status bar, locks
 * the screen to portrait, and, when the theme has no windowActionBar value, swaps in an
 * AppCompatDelegate built on a ResourceDelegateActivity wrapper. That wrapper hands out the
 * application's theme, and during onCreate the application's resources and layout inflater, while
 * the window and action modes stay tied to this activity. By default saved instance state is
 * dropped in both onCreate and onRestoreInstanceState. Two broadcast receivers, a deprecated one
 * fed by addFilter() and onReceive and one fed by addFilters and addFilter(key, filter), are
 * registered in onStart and unregistered in onStop. Content stays hidden until the first window
 * focus, and finish first plays an optional exit animation.
 */
package com.sydator.tech.app.v7;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.appcompat.R;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.content.BaseBroadcastReceiver;
import com.sydator.tech.utils.CustomBroadcastReceiver;
import com.sydator.tech.utils.Tools;

/**
 * 基础activity
 */
@Keep
public class BaseActivity extends AppCompatActivity {
    /**
     * 旧版广播接收事件的封装对象
     */
    @Deprecated
    private final LegacyActivityReceiver receiver = new LegacyActivityReceiver();

    /**
     * 新版的广播接收事件的封装对象
     */
    private final ActivityFilterReceiver newBroadcastReceiver = new ActivityFilterReceiver();

    /**
     * 旧版广播接收事件使用的过滤事件列表
     */
    @SuppressWarnings("ClassEscapesDefinedScope")
    @Deprecated
    protected final IntentFilter filter = receiver.getFilter();

    /**
     * delegate
     */
    private AppCompatDelegate appCompatDelegate;

    /**
     * 在退出动画
     */
    private boolean exitAnimating = false;

    /**
     * 进入动画是否走过了
     */
    private boolean enterAnimated = false;

    /**
     * 这个oncreate是否切了资源
     */
    private boolean onCreate = false;

    /**
     * 输入法调整布局的监听器
     */
    private AdjustResizeListener adjustResizeListener = new AdjustResizeListener();

    /**
     * 在{@link #onCreate}中隐藏界面，以防止在动画开始前能操作界面
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Stays true for the span of onCreate, so ResourceDelegateActivity serves application
        // resources and the application's inflater while the delegate sets up; it is cleared at
        // the end.
        onCreate = true;
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older versions skip it.
        if (Build.VERSION.SDK_INT >= 19) {
            if (isTranslucentStatus()) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        // With the default true, the requested orientation is set to portrait; onStart sets it
        // again.
        if (isAlwaysLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The styled attributes are recycled right after the windowActionBar check below.
        TypedArray appCompatTheme = getTheme().obtainStyledAttributes(R.styleable.AppCompatTheme);
        // 主题未声明windowActionBar时使用资源代理
        if (!appCompatTheme.hasValue(R.styleable.AppCompatTheme_windowActionBar)) {
            // Built before super.onCreate, because AppCompatActivity.onCreate already calls
            // getDelegate. The wrapper is both context and callback, so AppCompat reads theme,
            // resources and window through its overrides; otherwise appCompatDelegate stays null
            // and getDelegate falls back to the default delegate.
            ResourceDelegateActivity resourceDelegateActivity = new ResourceDelegateActivity(this);
            appCompatDelegate = AppCompatDelegate.create(resourceDelegateActivity,
                    resourceDelegateActivity);
        }
        appCompatTheme.recycle();

        // With the default true, super gets null and nothing is restored; fragments saved before
        // the activity was recreated, for example, are not rebuilt.
        if (disableSavedInstanceState()) {
            super.onCreate(null);
        } else {
            super.onCreate(savedInstanceState);
        }
        // onPostCreate runs here with null right after super.onCreate; the framework still makes
        // its own onPostCreate call later.
        super.onPostCreate(null);
        // Shown again in onWindowFocusChanged, so the page cannot be touched before the enter
        // animation starts.
        findViewById(android.R.id.content).setVisibility(View.INVISIBLE);
        // From here on ResourceDelegateActivity forwards resources and the inflater to the
        // activity itself.
        onCreate = false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The bundle is emptied before super sees it, so the view hierarchy state is not restored
        // either; overriding disableSavedInstanceState to false keeps it.
        if (disableSavedInstanceState()) {
            savedInstanceState.clear();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * activity开启的时候也要注册广播
     */
    @Override
    protected void onStart() {
        // Repeats the portrait lock from onCreate each time the activity starts.
        if (isAlwaysLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // 注册广播
        receiver.register();
        // Both receivers are registered on every start and unregistered in onStop, so broadcasts
        // reach the page only between those two calls.
        newBroadcastReceiver.register();
        super.onStart();
    }

    /**
     * activity关闭的时候也要注销广播
     */
    @Override
    protected void onStop() {
        // Unregistered in the reverse order of registration in onStart.
        newBroadcastReceiver.unregister();
        receiver.unregister();
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // enterAnimated makes this run once; an Animator is started as is, an Animation runs on
        // the content view, and any other value just shows the content.
        if (hasFocus && !enterAnimated) {
            findViewById(android.R.id.content).setVisibility(View.VISIBLE);
            enterAnimated = true;
            Object enterAnimate = onCreateEnterAnimate();
            if (enterAnimate instanceof Animator) {
                ((Animator) enterAnimate).start();
            } else if (enterAnimate instanceof Animation) {
                findViewById(android.R.id.content).startAnimation((Animation) enterAnimate);
            }
        }
    }

    /**
     * 所有调用的地方都会通过该方法在退出
     */
    @Override
    public void finish() {
        // exitAnimating turns away repeat calls while the animation runs, and isFinishing turns
        // away calls made after super.finish.
        if (!exitAnimating && !isFinishing()) {
            exitAnimating = true;
            Object exitAnimate = onCreateExitAnimate();
            // When an Animator ends, preformFinishWithoutAnimate also removes the window
            // transition; the Animation path below uses preformFinish and keeps the system
            // transition.
            if (exitAnimate instanceof Animator) {
                Animator animator = (Animator) exitAnimate;
                animator.addListener(new FinishWithoutAnimateListener());
                animator.start();
            } else if (exitAnimate instanceof Animation) {
                Animation anim = (Animation) exitAnimate;
                // The listener goes on the wrapping set, so a listener the subclass put on its own
                // Animation stays in place.
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(anim);
                animationSet.setAnimationListener(new FinishAnimationListener());
                findViewById(android.R.id.content).startAnimation(animationSet);
            } else {
                // With no exit animation the page finishes at once, with the system transition.
                preformFinish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown; subclasses override this to
        // have one.
        return false;
    }

    @SuppressWarnings("ClassEscapesDefinedScope")
    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        // appCompatDelegate is null when the theme declares windowActionBar, and the standard
        // delegate is used then.
        return appCompatDelegate == null ? super.getDelegate() : appCompatDelegate;
    }

    /**
     * 真正finish
     */
    public void preformFinish() {
        // Calls AppCompatActivity.finish directly, skipping the exit-animation logic in finish.
        super.finish();
    }

    /**
     * 真正finish，并去掉系统切换动画
     */
    public void preformFinishWithoutAnimate() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 生成退出的动画，可以是{@link Animator}或者{@link Animation}。在{@link #finish()}中会根据类型调用
     * @return 动画
     */
    protected Object onCreateExitAnimate() {
        return null;
    }

    /**
     * 生成进入的动画，可以是{@link Animator}或者{@link Animation}。在{@link #onWindowFocusChanged(boolean)}中会根据类型调用
     * @return 动画
     */
    protected Object onCreateEnterAnimate() {
        return null;
    }

    /**
     * 将normal的输入法显示跟translucent状态栏融合起来
     */
    protected void adjustSoftInputModeResize(View view) {
        if (null != view) {
            // With fitsSystemWindows the view takes the system window insets, the status bar among
            // them, as padding; the listener then pulls the view up by its top padding through a
            // negative top margin.
            view.setFitsSystemWindows(true);
            // Removing first keeps repeated calls on the same view from adding the shared listener
            // twice.
            view.removeOnLayoutChangeListener(adjustResizeListener);
            view.addOnLayoutChangeListener(adjustResizeListener);
        }
    }

    /**
     * 是否显示透明状态栏
     */
    protected boolean isTranslucentStatus() {
        // Default true, which makes onCreate set FLAG_TRANSLUCENT_STATUS on API 19 and above.
        return true;
    }

    /**
     * 是否一直保持竖屏！
     * @return 是否始终竖屏
     */
    protected boolean isAlwaysLandscape() {
        // Default true, which makes onCreate and onStart set the orientation to portrait.
        return true;
    }

    /**
     * 是否禁用默认的状态恢复（默认禁用）
     * @return 是否禁用默认的状态恢复
     */
    protected boolean disableSavedInstanceState() {
        // Default true, which makes onCreate pass null to super and onRestoreInstanceState clear
        // its bundle.
        return true;
    }

    /**
     * 添加需要的事件，不要调用super<br>{@deprecated}
     */
    @Deprecated
    protected void addFilter() {
        // empty
    }

    /**
     * 广播回复，不要调用super<br>{@deprecated}
     * @param action 运行的action
     * @param extras 数据
     */
    @Deprecated
    protected void onReceive(@NonNull String action, @NonNull Bundle extras) {
        // empty
    }

    /**
     * 通过{@link #addFilter(String, BaseBroadcastFilter)}添加过滤器
     */
    protected void addFilters() {
        // empty
    }

    /**
     * 按key添加过滤器，key为发送时使用的key
     * @param key 根据key
     * @param receiver 根据回调获取数据
     */
    protected void addFilter(@NonNull String key, @NonNull BaseBroadcastFilter receiver) {
        // Hands the filter to newBroadcastReceiver, which reaches this class's addFilters through
        // ActivityFilterReceiver.
        newBroadcastReceiver.addFilter(key, receiver);
    }

    /**
     * Static, and one instance per activity is shared by every view passed to
     * adjustSoftInputModeResize.
     */
    private static class AdjustResizeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        (ViewGroup.MarginLayoutParams) layoutParams;
                // Example: after a layout with top padding 75 the top margin becomes -75; the
                // check skips setLayoutParams, and the new layout pass it would request, when the
                // margin already matches.
                if (marginLayoutParams.topMargin != -v.getPaddingTop()) {
                    marginLayoutParams.topMargin = -v.getPaddingTop();
                    v.setLayoutParams(marginLayoutParams);
                }
            }
        }
    }

    @Deprecated
    private class LegacyActivityReceiver extends CustomBroadcastReceiver {
        public LegacyActivityReceiver() {
            super(0);
        }

        public IntentFilter getFilter() {
            return filter;
        }

        @Override
        protected void addFilter() {
            // Bridges the receiver's filter setup to the activity's deprecated addFilter hook.
            BaseActivity.this.addFilter();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts without an action are dropped, and a missing extras bundle becomes an
            // empty one, so onReceive always gets a non-null Bundle.
            if (!Tools.isEmpty(action)) {
                Bundle extras = intent.getExtras();
                if (null == extras) {
                    extras = new Bundle();
                }

                BaseActivity.this.onReceive(action, extras);
            }
        }
    }

    private class ActivityFilterReceiver extends BaseBroadcastReceiver {
        @Override
        public void addFilters() {
            // Bridges the receiver's filter setup to the activity's addFilters hook.
            BaseActivity.this.addFilters();
        }
    }

    private class FinishAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The Animation path ends with preformFinish, so the system transition still plays.
            preformFinish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private class FinishWithoutAnimateListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The Animator path ends with preformFinishWithoutAnimate, so no system transition
            // plays after the custom one.
            preformFinishWithoutAnimate();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * resource delegate
     */
    private static class ResourceDelegateActivity extends AppCompatActivity {
        /**
         * 外部关联的activity
         */
        @NonNull
        private final BaseActivity activity;

        /**
         * action mode
         */
        private ActionMode actionMode;

        /**
         * attachBaseContext makes the activity this wrapper's base context, so ContextWrapper
         * calls not overridden below go to the activity.
         */
        public ResourceDelegateActivity(@NonNull BaseActivity activity) {
            this.activity = activity;

            attachBaseContext(activity);
        }

        @Override
        public Object getSystemService(@NonNull String name) {
            // Only the layout inflater, and only while the activity is inside onCreate, comes from
            // the application; every other service comes from the activity.
            return activity.onCreate && LAYOUT_INFLATER_SERVICE.equals(name) ?
                    activity.getApplication().getSystemService(name) :
                    activity.getSystemService(name);
        }

        @Override
        public Resources getResources() {
            // Application resources during onCreate, the activity's own resources afterwards.
            return activity.onCreate ? activity.getApplication().getResources() :
                    activity.getResources();
        }

        @Override
        public Resources.Theme getTheme() {
            // The theme comes from the application at all times, not only during onCreate.
            return activity.getApplication().getTheme();
        }

        @Override
        public Window getWindow() {
            // AppCompat installs its decor into the real activity's window through this.
            return activity.getWindow();
        }

        @Override
        public void onSupportActionModeStarted(ActionMode mode) {
            super.onSupportActionModeStarted(mode);

            // Action mode events seen by the wrapper are passed on so the activity's own overrides
            // still run.
            activity.onSupportActionModeStarted(mode);
        }

        @Override
        public void onSupportActionModeFinished(ActionMode mode) {
            super.onSupportActionModeFinished(mode);

            activity.onSupportActionModeFinished(mode);
        }

        @Nullable
        @Override
        public ActionMode onWindowStartingSupportActionMode(
                @NonNull ActionMode.Callback callback) {
            // The activity gets the first chance to supply a mode; when it returns null, the stub
            // below with no-op setters and null getters is returned instead of null.
            actionMode = activity.onWindowStartingSupportActionMode(callback);
            if (null == actionMode) {
                actionMode = new ActionMode() {
                    @Override
                    public void setTitle(CharSequence title) {

                    }

                    @Override
                    public void setTitle(int resId) {

                    }

                    @Override
                    public void setSubtitle(CharSequence subtitle) {

                    }

                    @Override
                    public void setSubtitle(int resId) {

                    }

                    @Override
                    public void setCustomView(View view) {

                    }

                    @Override
                    public void invalidate() {

                    }

                    @Override
                    public void finish() {

                    }

                    @Override
                    public Menu getMenu() {
                        return null;
                    }

                    @Override
                    public CharSequence getTitle() {
                        return null;
                    }

                    @Override
                    public CharSequence getSubtitle() {
                        return null;
                    }

                    @Override
                    public View getCustomView() {
                        return null;
                    }

                    @Override
                    public MenuInflater getMenuInflater() {
                        return null;
                    }
                };
            }
            return actionMode;
        }
    }
}
