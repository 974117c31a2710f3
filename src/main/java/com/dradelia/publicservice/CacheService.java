/*
 * A process-wide store that groups cache objects by class name, with each group a size-limited
 * StringCache keyed by the object's getCacheKey(). updateCache creates a group on first use, sized
 * from setCacheSize or defaultSize, and offers the new object through fetchOrStore. When an older
 * object for the key comes back, the two are linked through their cache fields so each can reach
 * the other. getCache reads a group using a builder that yields null. All state lives in the eager
 * singleton's two HashMaps.
 */
package com.dradelia.publicservice;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.sydator.tech.cache.StringCache;
import com.sydator.tech.utils.Tools;

import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * 数据缓存服务<br/>
 * 用低成本、低耦合、简洁的接口来实现跨界面信息的传递与更新
 */
@Keep
public class CacheService {
    private static final CacheService instance = new CacheService();
    // default:100
    private static int defaultSize = 100;
    /**
     * Capacity overrides, keyed by class name. updateCache reads them only when it creates a
     * class's entry, while setCacheSize also resizes an entry that already exists.
     */
    private final HashMap<String, Integer> sizeMap = new HashMap<>();
    /**
     * One CacheEntry per class name, created lazily by updateCache; getCache never adds to it.
     */
    private final HashMap<String, CacheEntry> cacheHashMap = new HashMap<>(5);

    public static CacheService getInstance() {
        return instance;
    }

    /**
     * 设置指定缓存类的缓存容量
     */
    public void setCacheSize(@NonNull Class<? extends Cache> cacheClass, int maxSize) {
        String key = cacheClass.getName();
        sizeMap.put(key, maxSize);
        CacheEntry cacheEntry = cacheHashMap.get(key);
        if (cacheEntry != null) {
            cacheEntry.setSize(maxSize);
        }
    }

    /**
     * 更新指定的缓存。
     * <p/>
     * 缓存按 cache.getClass() 归类，请确保与查询时使用的类一致，不然该类缓存一直都不会更新。如果用例如下就无效了:
     * <pre><code>
     * public class XX extends XX.Cache {
     * ...
     * }
     * OR
     * abstract public class YY extends CacCache {
     * ...
     * }
     * ...
     * public class ZZ extends YY {
     * ...
     * }
     * </code></pre>
     *
     * @param cache 新缓存
     */
    public void updateCache(Cache cache) {
        if (cache != null) {
            updateCache(cache, cache.getClass());
        }
    }

    /**
     * 更新指定的缓存
     *
     * @param cache      新缓存
     * @param cacheClass 缓存类的class
     */
    public void updateCache(Cache cache, @NonNull Class cacheClass) {
        if (cache != null) {
            Integer size;
            String name = cacheClass.getName();
            // Example: with no setCacheSize call, a new entry gets defaultSize 100; after
            // setCacheSize(cls, 20), it gets 20.
            int max = CacheService.defaultSize;
            if ((size = sizeMap.get(name)) != null) {
                max = size;
            }
            CacheEntry entry = cacheHashMap.get(name);
            if (entry == null) {
                entry = new CacheEntry();
                entry.setSize(max);
                cacheHashMap.put(name, entry);
            }
            Cache newCache = entry.fetchOrStore(cache.getCacheKey(), cache);
            // Trace with stored A: offering B returns A and sets A.cache=B. Offering C then
            // returns A, sets A.cache=C, and points the displaced B back to A via B.cache=A.
            if (newCache != null && newCache != cache) {
                if (newCache.cache != cache) {
                    Cache temp = newCache.cache;
                    newCache.cache = cache;
                    if (temp != null) temp.cache = newCache;
                }
            }
        }
    }

    /**
     * 获取指定缓存
     *
     * @param cacheKey   缓存key
     * @param cacheClass 缓存类的class
     */
    public <T extends Cache> T getCache(String cacheKey, @NonNull Class<T> cacheClass) {
        // Keys that Tools.isEmpty rejects return null without touching any entry.
        if (Tools.isEmpty(cacheKey)) {
            return null;
        }
        String name = cacheClass.getName();
        CacheEntry entry = cacheHashMap.get(name);
        // The cast is unchecked: it matches T only when updateCache filed the object under this
        // same class name.
        return entry == null ? null : (T) entry.get(cacheKey, NullValueBuilder.instance);
    }

    /**
     * 缓存类 <br/>
     * 第一个泛型参数T：是尽可能的区分开不同的缓存类型
     */
    @Keep
    public static abstract class Cache<T extends Cache> {
        // 引用指针，用双向指针把新旧缓存相互关联，能简便的相互更新和查询
        @JsonIgnore
        private T cache;

        /**
         * This is the key updateCache files the object under within its class's entry, and
         * getCache must be given the same string to find it.
         */
        @JsonIgnore
        abstract protected String getCacheKey();

        /**
         * Returns the link set by updateCache: for the retained object, the latest replacement;
         * for a displaced one, the retained object; otherwise null.
         */
        @SuppressWarnings("unchecked")
        @JsonIgnore
        protected T getCache() {
            return cache;
        }
    }

    /**
     * The builder used for reads always yields null, so a getCache miss cannot produce a cache
     * object.
     */
    private static class NullValueBuilder implements StringCache.ValueBuilder {
        private static final NullValueBuilder instance = new NullValueBuilder();

        @Override
        public Object buildValue(String key) {
            return buildNull(key);
        }

        public Cache buildNull(String key) {
            return null;
        }
    }

    /**
     * A per-class store that is also its own ValueBuilder: fetchOrStore saves the key and
     * candidate in fields so that buildValue can hand back that candidate.
     */
    private static class CacheEntry extends StringCache<Cache> implements StringCache.ValueBuilder {
        private String key;
        private Cache value;

        @Override
        public Object buildValue(String key) {
            return valueForKey(key);
        }

        private Cache fetchOrStore(String key, Cache value) {
            // These fields must be set before get() runs so that buildValue sees this call's pair.
            // They remain set afterwards.
            this.key = key;
            this.value = value;
            return (Cache) get(key, this);
        }

        public Cache valueForKey(String key) {
            // Returns null for any key other than the one just offered.
            return Tools.equals(this.key, key) ? value : null;
        }
    }
}
