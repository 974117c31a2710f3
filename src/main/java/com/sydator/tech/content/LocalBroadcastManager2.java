package com.sydator.tech.content;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Helper to register for and send broadcasts of Intents to
 * local objects within your process.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class LocalBroadcastManager2 {
    // Action to receivers. Every read and write is guarded by synchronizing on this map.
    private final HashMap<String, ArrayList<BroadcastReceiver>> receiversByAction = new HashMap<>();
    private final IntentFilter defaultFilter = new IntentFilter();
    // Eager singleton. The main-looper Handler is created when the class loads.
    private static LocalBroadcastManager2 instance = new LocalBroadcastManager2();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LocalBroadcastManager2() {
    }

    public static LocalBroadcastManager2 getInstance() {
        return instance;
    }

    /**
     * Register a receive for any local broadcasts that match the given IntentFilter.
     *  intentFilter为null时，系统会使用空filter
     *  intentFilter目前数key是于使用Intent.action，无其它
     * @param receiver The BroadcastReceiver to handle the broadcast.
     * @param intentFilter Selects the Intent broadcasts to be received.
     */
    public void register(BroadcastReceiver receiver, IntentFilter intentFilter) {
        synchronized (receiversByAction) {
            // A null filter becomes the empty default, which has no actions, so nothing is
            // registered.
            if (intentFilter == null) {
                intentFilter = defaultFilter;
            }
            int num = intentFilter.countActions();
            for (int i = 0; i < num; i++) {
                String action = intentFilter.getAction(i);
                ArrayList<BroadcastReceiver> entry = receiversByAction.get(action);
                if (entry == null) {
                    entry = new ArrayList<>(1);
                    receiversByAction.put(action, entry);
                }
                // A receiver appears at most once per action, however often it is registered.
                if (!entry.contains(receiver)) {
                    entry.add(receiver);
                }
            }
        }
    }

    /**
     * Unregister a previously registered BroadcastReceiver for the actions
     * of the given filter.
     *
     * @param receiver The BroadcastReceiver to unregister.
     */
    public void unregister(BroadcastReceiver receiver, IntentFilter defaultFilter) {
        // The parameter shadows the field, hence this.defaultFilter below. Emptied lists stay in
        // the map.
        synchronized (receiversByAction) {
            if (defaultFilter == null) {
                defaultFilter = this.defaultFilter;
            }
            int num = defaultFilter.countActions();
            for (int i = 0; i < num; i++) {
                String action = defaultFilter.getAction(i);
                ArrayList<BroadcastReceiver> entry = receiversByAction.get(action);
                if (entry != null) {
                    entry.remove(receiver);
                }
            }
        }
    }

    /**
     * Broadcast the given intent to all interested BroadcastReceivers.
     * On the main thread the receivers are called directly; from other
     * threads the dispatch is posted to the main thread.
     * @param intent The Intent to broadcast; all receivers matching this
     *               Intent will receive the broadcast.
     * @return false if intent is null
     */
    public boolean dispatch(final Intent intent) {
        if (intent == null) {
            return false;
        }
        // On the main thread, receivers run before dispatch() returns. From any other thread the
        // call returns at once and delivery happens later. Either way receivers only run on the
        // main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            dispatchIntent(intent);
        } else {
            handler.post(new DispatchTask(intent));
        }
        return true;
    }

    private class DispatchTask implements Runnable {
        private final Intent intent;

        private DispatchTask(Intent intent) {
            this.intent = intent;
        }

        public void run() {
            dispatchIntent(intent);
        }
    }

    private void dispatchIntent(Intent intent) {
        synchronized (receiversByAction) {
            String action = intent.getAction();
            // An action for which Tools.isEmpty returns true reaches no receiver.
            if (!Tools.isEmpty(action)) {
                ArrayList<BroadcastReceiver> entry = receiversByAction.get(action);
                if (entry != null) {
                    int size = entry.size();
                    if (size > 0) {
                        // Iterating a snapshot lets a receiver unregister during delivery without
                        // disturbing the loop. The lock is held while receivers run, which is
                        // reentrant on the same thread, so other threads calling
                        // register/unregister wait until delivery ends.
                        BroadcastReceiver[] array1 = entry.toArray(new BroadcastReceiver[size]);

                        for (BroadcastReceiver receiver : array1) {
                            if (receiver != null) {
                                // Receivers always get the application Context, not the sender's.
                                receiver.onReceive(TechToolsSetting.getApplication(), intent);
                            }
                        }
                    }
                }
            }
        }
    }
}
