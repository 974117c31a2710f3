/*
 * Makes a request its own observer: send() registers this before sending, so subclasses just
 * implement onRequestCompleted and call send().
 */
package com.dradelia.tech.http;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.sydator.tech.http.CustomHttpRequest;

@Keep
public abstract class SimpleDataRequest<T> extends DataRequest<T> implements DataRequestObserver<T> {

    @Nullable
    @Override
    public CustomHttpRequest send() {
        setObserver(this);
        return super.send();
    }
}
