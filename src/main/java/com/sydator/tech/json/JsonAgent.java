/*
 * Static entry point for JSON work that keeps at most one JacksonSerializer and hands every call
 * to it. The serializer is created lazily on first use. If that creation throws, a BaseSerializer
 * is used instead, and its methods return null. Each overload just picks the serializer method
 * that matches its input type.
 */
package com.sydator.tech.json;

import android.support.annotation.Keep;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * JSON 代理類別
 * 負責選擇序列化 API, 並調用選定的序列化器
 */
@Keep
public class JsonAgent {

    private static JacksonSerializer jacksonSerializer;
    private static BaseSerializer serializer;

    private static BaseSerializer get() {
        // needUpdate stays true while Jackson is missing, so each call tries again to create it.
        if ( needUpdate() ) {
            update();
        }

        return  ( jacksonSerializer != null ) ? jacksonSerializer
                : ( serializer != null ? serializer : new BaseSerializer() );
    }

    private static boolean needUpdate() {
        return jacksonSerializer == null;
    }

    public static void update() {
        if ( jacksonSerializer == null ) {
            try {
                // Catching Throwable also covers Errors, such as a class-loading failure when
                // Jackson is unavailable, and leaves the field null.
                jacksonSerializer = new JacksonSerializer();
            } catch ( Throwable e ) {
                //ignore
            }
        }

        if ( jacksonSerializer == null && serializer == null ) {
            serializer = new BaseSerializer();
        }
    }

    public static String serialize(Object object) {
        return get().serialize(object);
    }

    public static <T> T deserialize(String jsonStr, Type cls) {
        return get().deserialize(jsonStr, cls);
    }

    public static <T extends Collection<?>, V> Object deserialize(String jsonStr, Class<T> type, Class<V> valueType) {
        return get().deserialize(jsonStr, type, valueType);
    }

    public static <T> T deserialize(byte[] jsonStr, Type cls) {
        return get().deserialize(jsonStr, cls);
    }

    public static <T extends Collection<?>, V> Object deserialize(byte[] jsonStr, Class<T> type, Class<V> valueType) {
        return get().deserialize(jsonStr, type, valueType);
    }

    public static <T> T deserialize(InputStream is, Type cls) {
        return get().deserialize(is, cls);
    }

    public static <T extends Collection<?>, V> Object deserialize(InputStream is, Class<T> type, Class<V> valueType) {
        return get().deserialize(is, type, valueType);
    }

    public static <T> T convertValue(Object obj, Class<T> clazz) {
        return get().convertValue(obj, clazz);
    }
}
