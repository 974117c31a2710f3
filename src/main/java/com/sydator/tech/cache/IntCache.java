/*
 * Caches values by int key in two generations of strong references plus a map of weak references,
 * so recently used values stay in memory and older ones are still returned while something else
 * keeps them alive. get looks the key up, builds a value if needed, then moves the key into the
 * current generation.
 */
package com.sydator.tech.cache;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

@Keep
public class IntCache<T> {
    private final SparseArray<WeakReference<T>> map = new SparseArray<>();
    private final SparseArray<T> cache0 = new SparseArray<>();
    private final SparseArray<T> cache1 = new SparseArray<>();
    private boolean turn = false;
    private int size = 100;

    public T get(int key, @Nullable ValueBuilder<T> builder) {

        WeakReference<T> wr = map.get(key);
        T t = wr == null ? null : wr.get();
        if (t == null
                && builder != null) {
            t = builder.buildValue(key);
            if (t != null) {
                wr = new WeakReference<>(t);
            }
        }

        if (t != null) {
            SparseArray<T> cacheA = cache0;
            SparseArray<T> cacheB = cache1;
            if (turn) {
                cacheA = cache1;
                cacheB = cache0;
            }
            cacheA.remove(key);
            cacheB.put(key, t);
            map.put(key, wr);

            //超过长度整个淘汰掉
            if (cacheB.size() >= getSize()) {
                // With size 2, keys 1 and 2 fill cache1, cache0 is cleared and the roles swap;
                // keys 3 and 4 then fill cache0 and clear cache1, leaving 1 and 2 held only
                // weakly.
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
        T buildValue(int key);
    }
}
