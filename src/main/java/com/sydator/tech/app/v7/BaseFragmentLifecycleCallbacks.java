/*
 * Lets any number of listeners observe BaseFragment lifecycle events through one static list
 * shared by every subclass instance. An instance joins with register and leaves with unregister;
 * the package-level dispatch methods then call the matching abstract hook on each registered
 * listener in list order.
 */
package com.sydator.tech.app.v7;

import android.os.Bundle;
import android.support.annotation.Keep;

import java.util.ArrayList;

@SuppressWarnings("unused")
@Keep
public abstract class BaseFragmentLifecycleCallbacks {


    /**
     * Shared by all instances and never cleared here, so a listener stays reachable from this list
     * until unregister is called on it.
     */
    private static ArrayList<BaseFragmentLifecycleCallbacks> callbackses = new ArrayList();

    /**
     * 注册
     */
    public void register() {
        // Removing first keeps the list free of duplicates, so a second register moves the
        // listener to the end instead of making it hear each event twice.
        callbackses.remove(this);
        callbackses.add(this);
    }

    /**
     * 取消注册
     */
    public void unregister() {
        // Unregistering a listener that was never registered leaves the list unchanged.
        callbackses.remove(this);
    }

    static void dispatchFragmentCreated(BaseFragment fragment, Bundle savedState) {
        // The size is re-read on every pass, so a listener registered during a dispatch is also
        // called in that same dispatch.
        for (int i = 0; i < callbackses.size(); i++) {
            callbackses.get(i).onFragmentCreated(fragment, savedState);
        }
    }

    static void dispatchFragmentStarted(BaseFragment fragment) {
        for (int i = 0; i < callbackses.size(); i++) {
            callbackses.get(i).onFragmentStarted(fragment);
        }
    }

    static void dispatchFragmentResumed(BaseFragment fragment) {
        for (int i = 0; i < callbackses.size(); i++) {
            callbackses.get(i).onFragmentResumed(fragment);
        }
    }

    static void dispatchFragmentPaused(BaseFragment fragment) {
        for (int i = 0; i < callbackses.size(); i++) {
            callbackses.get(i).onFragmentPaused(fragment);
        }
    }

    static void dispatchFragmentStopped(BaseFragment fragment) {
        for (int i = 0; i < callbackses.size(); i++) {
            callbackses.get(i).onFragmentStopped(fragment);
        }
    }

    static void dispatchFragmentDestroyed(BaseFragment fragment) {
        for (int i = 0; i < callbackses.size(); i++) {
            callbackses.get(i).onFragmentDestroyed(fragment);
        }
    }



    /**
     * Fragment创建
     */
    protected abstract void onFragmentCreated(BaseFragment fragment, Bundle savedInstanceState);

    /**
     * Fragment已启动间界面可见
     */
    protected abstract void onFragmentStarted(BaseFragment fragment);

    /**
     * Fragment已启动界面已可交互
     */
    protected abstract void onFragmentResumed(BaseFragment fragment);

    /**
     * Fragment已暂停
     */
    protected abstract void onFragmentPaused(BaseFragment fragment);

    /**
     * Fragment已停止
     */
    protected abstract void onFragmentStopped(BaseFragment fragment);

    /**
     * Fragment已销毁
     */
    protected abstract void onFragmentDestroyed(BaseFragment fragment);



}
