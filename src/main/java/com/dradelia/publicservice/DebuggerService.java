/*
 * A static debugging facade whose openUri and chatLog forward to do-nothing protected hooks on one
 * shared instance. The constructor registers each new object, so the latest constructed subclass
 * receives the calls. getInstance() is public and builds a plain DebuggerService when none exists,
 * so it never returns null.
 */
package com.dradelia.publicservice;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

/**
 * Debugger工具服务
 */
@Keep
public class DebuggerService {
    private static DebuggerService instance;

    /**
     * 跳转到指定uri
     *
     * @param uri   uri
     * @param extra 扩展参数
     */
    public static void openUri(String uri, Bundle extra) {
        getInstance().openUriImpl(uri, extra);
    }

    protected void openUriImpl(String uri, Bundle extra) {
    }

    /**
     * 客服聊天记录分析
     *
     * @param chatLogFormat 格式
     * @param chatLogId     账号
     */
    public static void chatLog(int chatLogFormat, Object chatLogId) {
        getInstance().chatLogImpl(chatLogFormat, chatLogId);
    }

    protected void chatLogImpl(int chatLogFormat, Object chatLogId) {
    }

    // SingleTon
    @NonNull
    public static DebuggerService getInstance() {
        if (instance == null) {
            new DebuggerService();
        }
        return instance;
    }

    protected DebuggerService() {
        instance = this;
    }
}
