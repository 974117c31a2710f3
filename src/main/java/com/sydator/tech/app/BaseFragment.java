/*
 * A Fragment base that turns show and hide into onFragmentStart, onFragmentResume, onFragmentPause
 * and onFragmentStop hooks next to the normal lifecycle. onStart, onPause and onStop call their
 * hooks only while the fragment is not hidden, onResume only when isShowing, and onHiddenChanged
 * runs pause then stop on hide and start then resume on show. The resume and pause hooks send the
 * pr and pp events, while onCreate and onDestroy send pl and pd, each with the subclass's simple
 * name through Tools.addEvent. Most overrides also pass the fragment to a matching Monitor call,
 * and construction reports a RuntimeException to CustomLogService.
 */
package com.sydator.tech.app;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.service.CustomLogService;
import com.sydator.tech.utils.Tools;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

/**
 * fragment基类，直接显示隐藏，可以认为是activity的onResume和onPause
 */
@Deprecated
@Keep
public class BaseFragment extends Fragment {
    /**
     * Starts true; onFragmentStart sets it false and onFragmentStop sets it true again, and
     * subclasses read it through isStopped.
     */
    private boolean stopped = true;

    public BaseFragment() {
        CustomLogService.exception(new RuntimeException("Deprecated"));
    }

    @CallSuper
    protected void onFragmentStart() {
        stopped = false;
    }

    @CallSuper
    protected void onFragmentResume() {
        addEvent("pr");
    }

    @CallSuper
    protected void onFragmentPause() {
        addEvent("pp");
    }

    @CallSuper
    protected void onFragmentStop() {
        stopped = true;
    }

    @Override
    @TransformedDCSDK
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Pause comes before stop on hide, and start before resume on show, the same order the
        // lifecycle callbacks use.
        if (hidden) {
            onFragmentPause();
            onFragmentStop();
        } else {
            onFragmentStart();
            onFragmentResume();
        }
        Monitor.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    @TransformedDCSDK
    public void onCreate(Bundle savedInstanceState) {
        // Unlike the other events here, this one is added before the superclass call runs.
        addEvent("pl");
        super.onCreate(savedInstanceState);
        Monitor.onFragmentCreated(this);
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
        return Monitor.onFragmentViewCreated(v, this, "com.sydator.tech.app.BaseFragment",
                null, null, null);
    }

    @Override
    @NonNull
    public View getView() {
        // 异步场景getView可能为null，需特殊处理
        View v = super.getView();
        if (v == null) {
            // Callers of getView receive this placeholder instead of null when no view exists yet
            // or any more.
            v = new View(TechToolsSetting.getApplication());
        }
        return v;
    }

    @Override
    @TransformedDCSDK
    public void onStart() {
        // Skipped while hidden, because onHiddenChanged(false) runs the start hook when the
        // fragment is shown.
        if (!isHidden()) {
            onFragmentStart();
        }
        super.onStart();
        Monitor.onFragmentStarted(this);
    }

    @Override
    @TransformedDCSDK
    public void onResume() {
        super.onResume();
        // isShowing also requires the fragment to be added, so a detached fragment gets no resume
        // event.
        if (isShowing()) {
            onFragmentResume();
        }
        Monitor.onFragmentResumed(this);
    }

    @Override
    @TransformedDCSDK
    public void onPause() {
        // While hidden, onHiddenChanged(true) has already run the pause hook, so it is not
        // repeated here.
        if (!isHidden()) {
            onFragmentPause();
        }
        super.onPause();
        Monitor.onFragmentPaused(this);
    }

    @Override
    @TransformedDCSDK
    public void onStop() {
        // Same rule as onPause: a hidden fragment has already been stopped by onHiddenChanged.
        if (!isHidden()) {
            onFragmentStop();
        }
        super.onStop();
        Monitor.onFragmentStoped(this);
    }

    @Override
    @TransformedDCSDK
    public void onDestroy() {
        // pd is sent whether or not the fragment is hidden, unlike pr and pp.
        addEvent("pd");
        super.onDestroy();
        Monitor.onFragmentDestoryed(this);
    }

    protected String getPageEventParam() {
        return null;
    }

    protected final boolean isStopped() {
        return stopped;
    }

    protected final boolean isShowing() {
        // True only when the fragment is attached and not hidden.
        return isAdded() && !isHidden();
    }

    private void addEvent(String eventName) {
        String param = getPageEventParam();
        if (Tools.isEmpty(param)) {
            Tools.addEvent(eventName, this.getClass().getSimpleName());
        } else {
            Tools.addEvent(eventName, this.getClass().getSimpleName(), param);
        }
    }

    @Override
    @TransformedDCSDK
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        com.netease.lede.bytecode.monitor.Monitor.setFragmentUserVisibleHint(this,
                isVisibleToUser);
    }
}
