package com.dradelia.data_cache;

/**
 * Base of the typed caches in this package: a subclass names the key each cached value is stored
 * under.
 */
public abstract class BaseCache<T> {

    public abstract String getKey(T t);
}
