/*
 * A support Fragment base whose start, resume, pause and stop hooks follow effective visibility,
 * not only the lifecycle: it counts as showing when added, not hidden (ldHidden), its parent
 * BaseFragment is showing, and it is the current ViewPager item. stopped and paused start true and
 * change only inside the check methods, so each hook runs once per transition. Each setter for a
 * condition runs the pause and stop checks before changing it and the start and resume checks
 * after. Start and stop also register and unregister the two broadcast receivers and pass the
 * showing state down to child BaseFragments, so nested fragments follow their parent.
 */
package com.sydator.tech.app.v7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.content.BaseBroadcastReceiver;
import com.sydator.tech.utils.CustomBroadcastReceiver;
import com.sydator.tech.utils.Tools;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.util.List;

/**
 * 基础fragment
 */
@Keep
public class BaseFragment extends Fragment {
    /**
     * activity对象
     */
    protected Activity activity;

    /**
     * 旧版广播接收事件的封装对象
     */
    @Deprecated
    private final LegacyFragmentReceiver receiver = new LegacyFragmentReceiver();

    /**
     * 新版的广播接收事件的封装对象
     */
    private final FragmentFilterReceiver newBroadcastReceiver = new FragmentFilterReceiver();

    /**
     * 旧版广播接收事件使用的过滤事件列表
     */
    @SuppressWarnings("ClassEscapesDefinedScope")
    @Deprecated
    protected final IntentFilter filter = receiver.getFilter();

    /**
     * 判断是否停止了的flag，初始为true。
     */
    private boolean stopped = true;

    /**
     * 判断是否暂停了的flag，初始为true。
     */
    private boolean paused = true;

    /**
     * 逻辑隐藏
     */
    private boolean ldHidden = false;

    /**
     * 是否在ViewPager的当前item
     */
    private boolean isCurrentItemInViewPager = true;

    /**
     * 父fragment顯示状态
     */
    private boolean isParentFragmentShow = true;

    /**
     * Example: a child of a hidden parent has isParentFragmentShow false, so its onStart leaves it
     * stopped until the parent starts and dispatches true.
     */
    private void checkStartState() {
        if (stopped && isParentFragmentShow && isCurrentItemInViewPager && isShowing()) {
            stopped = false;
            onFragmentStart();
            // Children are told after this fragment's own onFragmentStart, so the parent's
            // receivers are registered before the children's.
            dispatchShowingState(true);
        }
    }

    private void checkResumeState() {
        if (paused && isParentFragmentShow && isCurrentItemInViewPager && isShowing()) {
            paused = false;
            onFragmentResume();
        }
    }

    private void checkPauseState() {
        // Pause and stop need the same visibility conditions; the setters below run these checks
        // before changing any condition. A fragment being removed is no longer added, yet it
        // still pauses and stops.
        if (!paused && isParentFragmentShow && isCurrentItemInViewPager && !ldHidden) {
            paused = true;
            onFragmentPause();
        }
    }

    private void checkStopState() {
        if (!stopped && isParentFragmentShow && isCurrentItemInViewPager && !ldHidden) {
            stopped = true;
            // Children are told to stop before this fragment's own onFragmentStop, the reverse of
            // the start order.
            dispatchShowingState(false);
            onFragmentStop();
        }
    }

    private void dispatchShowingState(boolean show) {
        // Only direct children that are BaseFragment instances are updated; each passes the state
        // on to its own children when it starts or stops.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).setParentFragmentShow(show);
                }
            }
        }
    }

    @CallSuper
    protected void onFragmentStart() {
        // 注册广播
        receiver.register();
        newBroadcastReceiver.register();
        // The hook fires only through checkStartState, not on every lifecycle onStart.
        BaseFragmentLifecycleCallbacks.dispatchFragmentStarted(this);
    }

    protected void onFragmentResume() {
        // Runs only when checkResumeState flips paused, so a hidden fragment's onResume calls no
        // hook.
        BaseFragmentLifecycleCallbacks.dispatchFragmentResumed(this);
    }

    protected void onFragmentPause() {
        BaseFragmentLifecycleCallbacks.dispatchFragmentPaused(this);
    }

    /**
     * 可见的时候，主要给ViewPager使用
     */
    public void onLogicalStart() {
        // empty
    }

    /**
     * 不可见的时候，主要给ViewPager使用
     */
    public void onLogicalStop() {
        // empty
    }

    @CallSuper
    protected void onFragmentStop() {
        // 注销广播
        newBroadcastReceiver.unregister();
        receiver.unregister();
        // Receivers are unregistered in the reverse order of registration in onFragmentStart.
        BaseFragmentLifecycleCallbacks.dispatchFragmentStopped(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A repeat call with the same value does nothing. Example: hiding a started fragment
        // pauses and stops it while ldHidden is still false, then sets it true, after which the
        // start and resume checks fail isShowing.
        if (ldHidden != hidden) {
            checkPauseState();
            checkStopState();
            ldHidden = hidden;
            checkStartState();
            checkResumeState();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseFragmentLifecycleCallbacks.dispatchFragmentCreated(this, savedInstanceState);
    }

    @Override
    @NonNull
    @TransformedDCSDK
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // 异步场景getView可能为null，需特殊处理
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v == null) {
            // The placeholder is built on the application from TechToolsSetting.getApplication,
            // not on the fragment's own context.
            v = new View(TechToolsSetting.getApplication());
        }
        return Monitor.onFragmentViewCreated(v, this,
                "com.sydator.tech.app.v7.BaseFragment", null, null, null);
    }

    /**
     * 设置对应的activity
     * @param activity 对应activity，在fragment中获取到的activity
     */
    public void setActivity(Activity activity) {
        // Stored as given; nothing in this class assigns it otherwise.
        this.activity = activity;
    }

    /**
     * 设置集成fragment对应界面传递的参数
     * @param params 参数
     */
    public void setBundle(@NonNull Bundle params) {
        // 子类可重写传递参数
    }

    /**
     * 是否处于ViewPager的Current Item
     */
    public void setCurrentItemInViewPager(boolean currentItemInViewPager) {
        // Example: a ViewPager page turning from current to not current is paused and stopped
        // while the old value still passes the checks, and then nothing restarts it.
        if (this.isCurrentItemInViewPager != currentItemInViewPager) {
            checkPauseState();
            checkStopState();
            this.isCurrentItemInViewPager = currentItemInViewPager;
            checkStartState();
            checkResumeState();
        }
    }

    /**
     * 父fragment显示/隐藏的变化
     */
    public void setParentFragmentShow(boolean parentFragmentShow) {
        // Called by the parent's dispatchShowingState; the same pause-stop, change, start-resume
        // order applies.
        if (this.isParentFragmentShow != parentFragmentShow) {
            checkPauseState();
            checkStopState();
            this.isParentFragmentShow = parentFragmentShow;
            checkStartState();
            checkResumeState();
        }
    }

    @NonNull
    @Override
    public View getView() {
        // 异步场景getView可能为null，需特殊处理
        View view = super.getView();
        if (view == null) {
            // Callers of getView receive this placeholder instead of null when no view exists.
            view = new View(TechToolsSetting.getApplication());
        }
        return view;
    }

    /**
     * fragment可见
     */
    @Override
    public void onStart() {
        // The start check runs before super.onStart, while the resume check below runs after
        // super.onResume.
        checkStartState();
        super.onStart();
    }

    /**
     * fragment可见
     */
    @Override
    public void onResume() {
        super.onResume();
        checkResumeState();
    }

    /**
     * fragment不可见
     */
    @Override
    public void onPause() {
        // Pause and stop checks run before their superclass calls, the reverse of start and
        // resume.
        checkPauseState();
        super.onPause();
    }

    /**
     * fragment不可见
     */
    @Override
    public void onStop() {
        checkStopState();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lifecycle callbacks hear of the destroy after the superclass has run.
        BaseFragmentLifecycleCallbacks.dispatchFragmentDestroyed(this);
    }

    /**
     * 判断是否停止了
     * @return {@code true}代表没有start或者stop，{@code false}代表没有stop（可以认为是正显示状态）
     */
    protected final boolean isStopped() {
        return stopped;
    }

    /**
     * 判断是否显示
     * @return {@code false}代表没有重新显示（可以认为是肯定被隐藏了，不可见）
     */
    protected final boolean isShowing() {
        // Uses ldHidden, the last distinct value passed to onHiddenChanged, not isHidden.
        return isAdded() && !ldHidden;
    }

    /**
     * 添加需要的事件，不要调用super<br>{@deprecated}
     */
    @Deprecated
    protected void addFilter() {
        // empty
    }

    /**
     * 广播回复，不要调用super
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
        // FragmentFilterReceiver.
        newBroadcastReceiver.addFilter(key, receiver);
    }

    @Deprecated
    private class LegacyFragmentReceiver extends CustomBroadcastReceiver {
        public LegacyFragmentReceiver() {
            super(0);
        }

        public IntentFilter getFilter() {
            return filter;
        }

        @Override
        protected void addFilter() {
            BaseFragment.this.addFilter();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts without an action are dropped, and missing extras become an empty Bundle
            // before onReceive is called.
            if (!Tools.isEmpty(action)) {
                Bundle extras = intent.getExtras();
                if (null == extras) {
                    extras = new Bundle();
                }

                BaseFragment.this.onReceive(action, extras);
            }
        }
    }

    private class FragmentFilterReceiver extends BaseBroadcastReceiver {
        @Override
        public void addFilters() {
            // Bridges the receiver's filter setup to the fragment's addFilters hook.
            BaseFragment.this.addFilters();
        }
    }
}
