package com.sydator.tech.content;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

/**
 * 广播内容filter
 */
@Keep
public interface BaseBroadcastFilter {
    /**
     *
     * @param bundle Intent中的bundle
     * @return true:成功
     */
    @SuppressWarnings("unused")
    boolean onReceiver(@NonNull Bundle bundle);
}
