/*
 * Checks for a newer app version, prompts the user, downloads the APK to external storage and
 * launches the system installer, all through one process-wide instance. A check goes out as a
 * CheckVersionRequest, and its result comes back into onCheckResult. That method caches the URL,
 * description and parsed latest and minimum versions in preferences, then broadcasts
 * REFRESH_ACTION. onResume(activity) shows the dialog when a prompt is pending and a newer version
 * is known. The update button, a notification tap and a finished download each go through
 * installIfReady, which launches the installer only for a verified APK on disk. When the minimum
 * version exceeds the installed one the update is forced: the dialog cannot be dismissed, and
 * declining or installing exits the app.
 */
package com.dradelia.news.task.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.context.ActivityStateMonitor;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.http.DataRequestObserver;
import com.dradelia.tech.http.DataResponse;
import com.dradelia.tech.http.FileRequest;
import com.dradelia.tech.widget.CustomDialog;
import com.dradelia.tech.widget.CustomToast;
import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.content.BaseBroadcastReceiver;
import com.sydator.tech.http.CustomHttpRecvObserver;
import com.sydator.tech.service.AppInfoService;
import com.sydator.tech.service.CustomLogService;
import com.sydator.tech.utils.CustomPreference;
import com.netease.lede.bytecode.monitor.Monitor;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class AppUpdater {

    /**
     * Broadcast sent when the progress notification is tapped; UpdateReceiver listens for it.
     */
    private static final String NOTIFICATION_CLICKED_ACTION =
            AppUpdater.class.getName() + "_NOTIFICATION_CLICKED";

    /**
     * Sent after every check result, and whenever a newer version is known but no usable APK is on
     * disk.
     */
    public static final String REFRESH_ACTION = AppUpdater.class.getName() + "_BC_REFRESH";

    private static final AppUpdater INSTANCE = new AppUpdater();

    /**
     * Cached check results live in the "check_app_update" preferences, so the fields below start
     * from the last check even before any request in this run.
     */
    private final CustomPreference preferences = CustomPreference.get("check_app_update");

    /**
     * checking stays true after a successful check, so checkUpdate acts once per session until a
     * failed result or resetChecking clears it. requesting marks a request in flight. dialogShown
     * and downloading block duplicate dialogs and downloads. pendingPrompt asks the next onResume
     * to show the dialog.
     */
    private boolean checking = false;
    private boolean requesting = false;
    private boolean dialogShown = false;
    private boolean pendingPrompt = false;
    private boolean downloading = false;

    /**
     * Compared directly with latestVersion and minVersion, so the server versions must parse into
     * the same numbering as this code.
     */
    private int versionCode = AppInfoService.getVersionCode();
    private String url = preferences.get("url", String.class);
    private String desc = preferences.get("desc", String.class);
    private int latestVersion = preferences.get("version", 0);
    private int minVersion = preferences.get("min_version", 0);
    private String message;
    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;

    /**
     * Registering here creates the notification-click receiver exactly once, for the life of the
     * singleton.
     */
    private AppUpdater() {
        new UpdateReceiver().register();
    }

    public static AppUpdater getInstance() {
        return INSTANCE;
    }

    /**
     * For example, minVersion 1020 with versionCode 1010 forces the update.
     */
    private boolean isForceUpdate() {
        return minVersion > versionCode;
    }

    /**
     * Maps "major.minor.patch" to major*1000 + minor*10 + patch: "1.2.3" gives 1023, "1.2" gives
     * 1020, "7" gives 7 and null gives 0, with a fourth part ignored. Minor must stay below 100
     * and patch below 10, or values collide; "1.2.10" equals "1.3.0" at 1030.
     */
    private int parseVersion(String version) {
        int result = 0;
        if (version != null) {
            final String[] nums = version.split("\\.");
            if (nums.length == 1) {
                result += WeekUtils.parseInt(nums[0]);
            } else if (nums.length > 1) {
                result += WeekUtils.parseInt(nums[0]) * 1000
                        + WeekUtils.parseInt(nums[1]) * 10;
                if (nums.length > 2) {
                    result += WeekUtils.parseInt(nums[2]);
                }
            }
        }
        return result;
    }

    @NonNull
    private File getApkFile() {
        final String pkg = TechToolsSetting.getApplication().getPackageName();
        return new File(Environment.getExternalStorageDirectory().getPath()
                + File.separator + pkg, pkg + ".apk");
    }

    /**
     * True only when the file parses as an APK of this same package, with a higher version code
     * and the same signing certificates as the installed app. Any exception is logged and treated
     * as false, so callers act as if nothing was downloaded.
     */
    private boolean isDownloadedApkNewer() {
        final File file = getApkFile();
        if (file.isFile()) {
            final Context context = TechToolsSetting.getApplication();
            try {
                final PackageInfo pkgInfo = context.getPackageManager()
                        .getPackageArchiveInfo(file.getAbsolutePath(),
                                PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
                if (pkgInfo != null) {
                    final ApplicationInfo appInfo = pkgInfo.applicationInfo;
                    final ApplicationInfo myAppInfo = context.getApplicationInfo();
                    if (appInfo.packageName.equals(myAppInfo.packageName) &&
                            pkgInfo.versionCode > versionCode) {
                        final PackageInfo myPkgInfo = context.getPackageManager()
                                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                        if (hasSameSignatures(pkgInfo.signatures, myPkgInfo.signatures)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                CustomLogService.exception(e);
            }
        }
        return false;
    }

    /**
     * Compares the arrays as sets, so order does not matter; null, empty or different-length
     * arrays never match.
     */
    private boolean hasSameSignatures(Signature[] a, Signature[] b) {
        if (a == null || b == null || a.length == 0 || a.length != b.length) {
            return false;
        }
        return new HashSet<Signature>(Arrays.asList(a))
                .equals(new HashSet<Signature>(Arrays.asList(b)));
    }

    /**
     * The builder is built once and reused, so its title keeps whatever isForceUpdate gave on the
     * first call. Every update reuses id 2000, which replaces the shown notification instead of
     * adding another.
     */
    private void showProgressNotification(int progress) {
        final Context context = TechToolsSetting.getApplication();
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (notificationBuilder == null) {
            notificationBuilder = new Notification.Builder(context);
            notificationBuilder.setAutoCancel(false);
            if (isForceUpdate()) {
                notificationBuilder.setContentTitle(WeekUtils.getFormattedString(R.string.force_update_hint));
            } else {
                notificationBuilder.setContentTitle(WeekUtils.getFormattedString(R.string.find_new_version));
            }

            // A tap sends this broadcast, restricted to this package, to UpdateReceiver, which
            // then calls installIfReady.
            final Intent intent = new Intent(NOTIFICATION_CLICKED_ACTION);
            intent.setPackage(context.getPackageName());
            notificationBuilder.setContentIntent(
                    PendingIntent.getBroadcast(context, 0, intent, 0));
        }

        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentText(
                WeekUtils.getFormattedString(R.string.apk_downloading, progress));
        notificationBuilder.setProgress(100, progress, false);

        notificationManager.notify(2000, notificationBuilder.getNotification());
    }

    /**
     * Handles progress and completion for one download. textView is the dialog button that shows
     * the percentage, or null when only the notification shows it.
     */
    private class DownloadCallback implements
            DataRequestObserver, CustomHttpRecvObserver, Runnable {

        private final Handler handler = new Handler(Looper.getMainLooper());

        private final TextView textView;

        private int progress = 0;

        private long downloaded = 0, total = 0;

        private boolean posted = false;

        private DownloadCallback(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void onRequestCompleted(int status, String response, @Nullable Object o) {
            onDownloadComplete(status, response, (File) o);
        }

        @Override
        public void onHttpRecvProcess(int size, long downloadedSize,
                                      long totalSize, boolean completed) {
            // Coalesces updates: while a run is queued on the main thread, further reports are
            // dropped, and reports with no known total are ignored.
            if (totalSize > 0 && !posted) {
                posted = true;
                downloaded = downloadedSize;
                total = totalSize;
                handler.post(this);
            }
        }

        public void onDownloadComplete(int status, String response, @Nullable File file) {
            CustomToast.show(response);
            // Clearing downloading allows a retry, and the button disabled for a forced update
            // becomes tappable again.
            downloading = false;
            if (textView != null) {
                textView.setClickable(true);
            }
            // Installs only on success with a file; installIfReady still checks the APK's package,
            // version and signatures.
            if (status == STATUS_SUCCESS && file != null) {
                installIfReady();
            }
        }

        @Override
        public void run() {
                    if (total > 0) {
                        // Reset first, so the next progress report can queue another run even if
                        // this one returns early.
                        posted = false;
                        // For example, 300 of 1000 bytes gives 30.0F before WeekUtils.round5. A
                        // step equal to the last one shown skips both the text and the
                        // notification update.
                        final int newProgress =
                                WeekUtils.round5(100.0F * downloaded / total);
                        if (newProgress == progress) {
                            return;
                        }

                        progress = newProgress;
                        final String text = progress + "%";
                        if (textView != null) {
                            textView.setText(String.valueOf(text));
                        }
                        showProgressNotification(progress);
                    }
        }
    }

    private void requestCheck() {
        // requesting stays set until onCheckResult, so repeated calls send only one request.
        if (!requesting) {
            requesting = true;
            new CheckVersionRequest().send();
        }
    }

    private class DialogClickListener implements
            DialogInterface.OnCancelListener, CustomDialog.OnClickListener {

        @Override
        public void onClick(CustomDialog dialog, View view) {
            if (dialog.getLeftBtnView() == view) {
                // Under a forced update the left button is Exit, and it leaves the app instead of
                // closing the dialog.
                if (isForceUpdate()) {
                    ActivityStateMonitor.exitApp();
                } else {
                    dialogShown = false;
                    Monitor.dismissDialog(dialog);
                }
            } else if (dialog.getRightBtnView() == view) {
                TextView progressView = null;
                // A forced update keeps the dialog open with both buttons disabled and uses the
                // right button as the progress display. Otherwise the dialog closes, and progress
                // shows only in the notification.
                if (isForceUpdate()) {
                    dialog.getLeftBtnView().setClickable(false);
                    dialog.getRightBtnView().setClickable(false);
                    progressView = dialog.getRightBtnView();
                } else {
                    dialogShown = false;
                    Monitor.dismissDialog(dialog);
                }

                // A verified APK already on disk installs at once; otherwise a download starts,
                // guarded by downloading.
                if (!installIfReady()) {
                    startDownload(progressView);
                }
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Back or outside taps close only non-forced dialogs; clearing the flag lets
            // showUpdateDialog open one again.
            dialogShown = false;
        }
    }

    private void showUpdateDialog(Activity activity) {
        if (!dialogShown) {
            dialogShown = true;

            // An empty server description falls back to the generic new-version text. This changes
            // the field but not the stored preference.
            if (WeekUtils.isEmpty(desc)) {
                desc = WeekUtils.getFormattedString(R.string.find_new_version);
            }

            final CustomDialog dialog = new CustomDialog(activity);
            final DialogClickListener listener = new DialogClickListener();
            dialog.setContentText(desc);
            dialog.setLeftBtnText(WeekUtils.getFormattedString(
                    isForceUpdate() ? R.string.exit : R.string.cancel));
            dialog.setLeftBtnListener(listener);
            dialog.setRightBtnText(WeekUtils.getFormattedString(R.string.update));
            dialog.setRightBtnListener(listener);
            dialog.setOnCancelListener(listener);
            // A forced dialog ignores back and outside taps, leaving only Exit or Update.
            dialog.setCancelable(!isForceUpdate());
            dialog.setCanceledOnTouchOutside(!isForceUpdate());
            Monitor.showDialog(dialog);
        }
    }

    private void startDownload(TextView progressView) {
        // Allows one download at a time; the same callback gets both the progress reports and the
        // saved-file result.
        if (!downloading) {
            downloading = true;
            final DownloadCallback callback = new DownloadCallback(progressView);
            final FileRequest request = FileRequest.load(url);
            request.setRecvObserver(callback);
            request.setObserver(callback);
            request.saveAs(getApkFile().getPath());
        }
    }

    private void installApk() {
        final File file = getApkFile();
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is required because the installer is started from the application
        // context, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        TechToolsSetting.getApplication().startActivity(intent);
    }

    public boolean hasNewVersion() {
        return latestVersion > versionCode;
    }

    public void resetChecking() {
        checking = false;
    }

    /**
     * A forced update skips the network and relies on cached values. pendingPrompt makes the next
     * onResume show the dialog if those values name a newer version.
     */
    public void checkUpdate() {
        if (checking) {
            return;
        }
        checking = true;

        pendingPrompt = true;
        if (!isForceUpdate()) {
            requestCheck();
        }
    }

    public void onResume(Activity activity) {
        if (pendingPrompt && hasNewVersion()) {
            // Cleared before showing, so one check leads to one prompt.
            pendingPrompt = false;
            showUpdateDialog(activity);
        }
    }

    /**
     * Installs a ready APK if there is one. Otherwise it marks a prompt, then either refreshes
     * listeners when a newer version is already known or starts a check and shows a toast.
     */
    public void startUpdate() {
        if (isDownloadedApkNewer()) {
            installApk();
        } else {
            pendingPrompt = true;
            if (hasNewVersion()) {
                WeekUtils.sendBroadcast(REFRESH_ACTION);
            } else {
                requestCheck();
                CustomToast.show(WeekUtils.getFormattedString(R.string.checking_version));
            }
        }
    }

    /**
     * Returns true only when the installer was launched, and a forced update then exits the app.
     * If a newer version is known but no valid APK exists, it broadcasts REFRESH_ACTION and
     * returns false.
     */
    public boolean installIfReady() {
        if (hasNewVersion()) {
            if (isDownloadedApkNewer()) {
                installApk();
                if (isForceUpdate()) {
                    ActivityStateMonitor.exitApp();
                }
                return true;
            } else {
                WeekUtils.sendBroadcast(REFRESH_ACTION);
            }
        }
        return false;
    }

    private class UpdateReceiver extends BaseBroadcastReceiver {

        @Override
        protected boolean onlyLocal() {
            return false;
        }

        @Override
        public void addFilters() {
            addFilter(NOTIFICATION_CLICKED_ACTION, new BaseBroadcastFilter() {
                @Override
                public boolean onReceiver(@NonNull Bundle extras) {
                    installIfReady();
                    return true;
                }
            });
        }
    }

    /**
     * While a request is in flight, shows a checking toast; otherwise shows the last result
     * message. Either way the message is then cleared, so it appears once.
     */
    public void showCheckResult() {
        if (requesting) {
            CustomToast.show(WeekUtils.getFormattedString(R.string.check_version));
        } else {
            CustomToast.show(message);
        }
        message = null;
    }

    /**
     * A failure clears checking so checkUpdate can retry, while success keeps it set. A non-null
     * version replaces and stores all four cached values whatever the status. If no message is set
     * and no newer version exists, the message becomes the no-new-version text. REFRESH_ACTION
     * then tells listeners to re-read the state.
     */
    void onCheckResult(int status, String msg, VersionInfo version) {
        if (status != DataResponse.STATUS_SUCCESS) {
            checking = false;
        }
        requesting = false;
        if (status != DataResponse.STATUS_SUCCESS) {
            this.message = msg;
        }

        if (version != null) {
            this.url = version.getUrl();
            this.desc = version.getDesc();
            this.latestVersion = parseVersion(version.getVersion());
            this.minVersion = parseVersion(version.getMinVersion());

            preferences.put("url", this.url);
            preferences.put("desc", this.desc);
            preferences.put("version", this.latestVersion);
            preferences.put("min_version", this.minVersion);
        }

        if (WeekUtils.isEmpty(this.message) && !hasNewVersion()) {
            this.message = WeekUtils.getFormattedString(R.string.no_new_version);
        }

        WeekUtils.sendBroadcast(REFRESH_ACTION);
    }
}
