/*
 * Logs lifecycle events of BaseFragment instances to the crash log. It also reports a page show
 * event on start and a page hide event on stop to data collection. Each page event carries the
 * fragment class, its trimmed tag, its host activity class and the classes of every parent
 * fragment.
 */
package com.dradelia.news.context;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sydator.tech.app.v7.BaseFragment;
import com.sydator.tech.app.v7.BaseFragmentLifecycleCallbacks;
import com.plugin.data_collection.service.DataCollectionService;

import java.util.HashMap;

/**
 * 打印Fragment生命周期。
 */
public class FragmentLogger extends BaseFragmentLifecycleCallbacks {

    /**
     * Uses the raw, untrimmed fragment tag, which prints as "null" when the fragment has none.
     */
    private void logEvent(BaseFragment fragment, String event) {
        String tag = fragment.getClass().getSimpleName() + "#" + fragment.getTag();
        String log = tag + "@0x" +  fragment.hashCode() + " " + event;

        CrashInitializer.log("fragment_lifecycle", log);
    }

    @Override
    protected void onFragmentCreated(BaseFragment target, Bundle savedInstanceState) {
        logEvent(target, "event_created");
    }

    @Override
    protected void onFragmentStarted(BaseFragment target) {
        logPageEvent(target, "FragmentShow");
        logEvent(target, "event_started");
    }

    @Override
    protected void onFragmentResumed(BaseFragment target) {
        logEvent(target, "event_resumed");
    }

    @Override
    protected void onFragmentPaused(BaseFragment target) {
        logEvent(target, "event_paused");
    }

    @Override
    protected void onFragmentStopped(BaseFragment target) {
        logPageEvent(target, "FragmentHide");
        logEvent(target, "event_stopped");
    }

    @Override
    protected void onFragmentDestroyed(BaseFragment target) {
        logEvent(target, "event_destroyed");
    }

    /**
     * 从":"处截取 tag（含":"）；没有":"时原样返回；tag 为 null 时返回""。
     */
    private String trimTag(String tag) {
        String newTag;

        if (tag == null) {
            newTag = "";
        } else {
            int startIndex = tag.indexOf(":");

            if (startIndex <= -1) {
                newTag = tag;
            } else {
                // The second search starts at the first colon itself, so it finds the same index;
                // e.g. "main:news:top" gives ":news:top".
                int endIndex = tag.indexOf(":", startIndex);

                if (endIndex <= -1) {
                    newTag = tag;
                } else {
                    newTag = tag.substring(endIndex);
                }
            }
        }

        return newTag;
    }

    private void logPageEvent(Fragment target, String name) {
        String tag = trimTag(target.getTag());
        String fragment = target.getClass().getSimpleName();
        String activity = "";

        FragmentActivity activityTemp = target.getActivity();
        if (activityTemp != null) {
            activity = activityTemp.getClass().getSimpleName();
        }

        // Holds four fixed keys plus one per ancestor fragment.
        HashMap<String, String> maps = new HashMap<>(10);
        // E.g. tag ":news", fragment NewsFragment and activity MainActivity give
        // ":news_NewsFragment_MainActivity"; without an activity the name ends in "_".
        maps.put("PageName", tag + "_" + fragment + "_" + activity);
        maps.put("Tag", tag);
        maps.put("Fragment", fragment);
        maps.put("Activity", activity);

        // Walks up the parent chain: Fragment1 is the direct parent, Fragment2 its parent, and so
        // on. The loop ends when getParentFragment returns null, leaving target null.
        int i = 1;
        while (target != null) {
            target = target.getParentFragment();
            if (target != null) {
                maps.put("Fragment" + i, target.getClass().getSimpleName());
                ++i;
            }
        }

        DataCollectionService.addEvent(name, maps);

    }
}
