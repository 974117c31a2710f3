/*
 * Sends a version check to the "checkAppUpdate" path and hands every completion, success or
 * failure, with its message and parsed VersionInfo to AppUpdater's single instance.
 */
package com.dradelia.news.task.update;

import android.support.annotation.Nullable;

import com.dradelia.tech.http.SimpleDataRequest;

public class CheckVersionRequest extends SimpleDataRequest<VersionInfo> {

    @Override
    public void onRequestCompleted(int status, String response, @Nullable VersionInfo o) {
        onResult(status, response, (VersionInfo) o);
    }

    public CheckVersionRequest() {
        path = "checkAppUpdate";
    }

    public void onResult(int status, String msg, @Nullable VersionInfo version) {
        AppUpdater.getInstance().onCheckResult(status, msg, version);
    }
}
