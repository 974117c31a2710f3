/*
 * Fallback serializer whose every method returns null. JsonAgent uses it when the Jackson
 * serializer cannot be created, and JacksonSerializer overrides it.
 */
package com.sydator.tech.json;

import java.lang.reflect.Type;
import java.util.Collection;

class BaseSerializer {

    String serialize(Object object) {
        return null;
    }

    <T> T deserialize(Object contentValue, Type type) {
        return null;
    }

    <T extends Collection<?>, V> Object deserialize(Object contentValue, Class<T> type, Class<V> valueType) {
        return null;
    }

    <T> T convertValue(Object obj, Class<T> clazz) {
        return null;
    }
}
