/*
 * Keeps values by String key in two strong generations that together hold fewer than twice size
 * recently used keys, plus a weak map that still finds older values while they are alive
 * elsewhere. A null key works, since HashMap accepts one.
 */
package com.sydator.tech.cache;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@Keep
public class StringCache<T> {
    private final HashMap<String, WeakReference<T>> map = new HashMap<>();
    private final HashMap<String, T> cache0 = new HashMap<>();
    private final HashMap<String, T> cache1 = new HashMap<>();
    private boolean turn = false;
    private int size = 100;

    public T get(@Nullable String key, @Nullable StringCache.ValueBuilder<T> builder) {
        WeakReference<T> wr = map.get(key);
        T t = wr == null ? null : wr.get();
        if (t == null
                && builder != null) {
            // A null result from the builder leaves every map untouched and get returns null.
            t = builder.buildValue(key);
            if (t != null) {
                wr = new WeakReference<>(t);
            }
        }

        if (t != null) {
            HashMap<String, T> cacheA = cache0;
            HashMap<String, T> cacheB = cache1;
            if (turn) {
                cacheA = cache1;
                cacheB = cache0;
            }
            cacheA.remove(key);
            cacheB.put(key, t);
            // The weak map is only overwritten, never pruned, so an entry whose value was
            // collected stays until its key is built again.
            map.put(key, wr);

            //超过长度整个淘汰掉
            if (cacheB.size() >= getSize()) {
                cacheA.clear();
                turn = !turn;
            }
        }
        return t;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Keep
    public interface ValueBuilder<T> {
        T buildValue(String key);
    }
}
