/*
 * Serializes and deserializes JSON with one statically configured Jackson 1.x ObjectMapper that
 * every instance shares. The static block configures that mapper before any instance exists, so
 * unknown fields are skipped and int and long values are read from token text through Tools
 * parsers. The Type and collection overloads build a JavaType and end in one method that picks the
 * readValue overload by input type. Parse errors are logged and give null.
 */
package com.sydator.tech.json;

import android.support.annotation.Keep;

import com.sydator.tech.service.CustomLogService;
import com.sydator.tech.utils.Tools;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Collection;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.module.SimpleModule;

/**
 * JSON 序列化類別
 */
@Keep
public class JacksonSerializer extends BaseSerializer {

    /**
     * Public and shared, so any configuration change made through it affects every
     * JacksonSerializer.
     */
    public final static ObjectMapper MAPPER = new ObjectMapper();
    private final ObjectMapper impl;

    static {
        MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        SimpleModule simpleModule = new SimpleModule(JsonAgent.class.getName(), new Version(0, 0, 0, "0"));
        // Both primitive and boxed forms are mapped, so fields of either type go through the same
        // text-based parsing.
        simpleModule.addDeserializer(int.class, IntegerDeserializer.instance);
        simpleModule.addDeserializer(Integer.class, IntegerDeserializer.instance);
        simpleModule.addDeserializer(long.class, LongDeserializer.instance);
        simpleModule.addDeserializer(Long.class, LongDeserializer.instance);

        MAPPER.registerModule(simpleModule);
    }

    public JacksonSerializer() {
        this.impl = MAPPER;
    }

    @Override
    public java.lang.String serialize(Object object) {
        String jsonStr = null;

        try {
            jsonStr = impl.writeValueAsString(object);
        } catch (Exception e) {
            CustomLogService.exception(e);
        }

        return jsonStr;
    }

    @Override
    public <T> T deserialize(Object contentValue, Type type) {
        // Turns the reflection Type into a Jackson JavaType, e.g. a ParameterizedType for
        // Map<String, Long>, before the shared read.
        return deserialize(contentValue, impl.getTypeFactory().constructType(type));
    }

    @Override
    <T extends Collection<?>, V> Object deserialize(Object contentValue, Class<T> type, Class<V> valueType) {
        // E.g. type List.class with valueType Item.class yields the JavaType for List<Item>.
        return deserialize(contentValue, impl.getTypeFactory().constructCollectionType(type, valueType));
    }

    @Override
    <T> T convertValue(Object obj, Class<T> clazz) {
        // Unlike deserialize, this catches no exceptions from convertValue, so they reach the
        // caller.
        return impl.convertValue(obj, clazz);
    }

    /**
     * Only String, byte[], Reader, InputStream and File are read; any other object, including
     * null, returns null without parsing. An EOFException, such as from empty input, also gives
     * null without logging.
     */
    public <T> T deserialize(Object contentValue, org.codehaus.jackson.type.JavaType javaType) {
        T target = null;

        try {
            if (contentValue instanceof String) {
                target = impl.readValue((String) contentValue, javaType);
            } else if (contentValue instanceof byte[]) {
                target = impl.readValue((byte[]) contentValue, javaType);
            } else if (contentValue instanceof Reader) {
                target = impl.readValue((Reader) contentValue, javaType);
            } else if (contentValue instanceof InputStream) {
                target = impl.readValue((InputStream) contentValue, javaType);
            } else if (contentValue instanceof File) {
                target = impl.readValue((File) contentValue, javaType);
            }
        } catch (EOFException e) {
            //ignore
        } catch (Exception e) {
            // Only String input is echoed into the log, since it can be printed directly next to
            // the error message.
            if (contentValue instanceof String) {
                CustomLogService.error(JsonAgent.class.getSimpleName(), e.getMessage() + "\n json = \n" + contentValue);
            }
            CustomLogService.exception(e);
        }

        return target;
    }

    private static class IntegerDeserializer extends JsonDeserializer {

        private static final IntegerDeserializer instance = new IntegerDeserializer();

        @Override public Object deserialize( JsonParser jp, org.codehaus.jackson.map.DeserializationContext ctxt ) throws IOException {
            return parseInt( jp, ctxt );
        }

        public Integer parseInt( JsonParser jp, org.codehaus.jackson.map.DeserializationContext ctxt ) throws IOException {
            // Parses the current token's text, so both numbers and numeric strings pass through
            // Tools.parseInt; a null parser yields 0.
            return jp != null ? Tools.parseInt( jp.getText() ) : 0;
        }
    }

    private static class LongDeserializer extends JsonDeserializer {

        private static final LongDeserializer instance = new LongDeserializer();

        @Override public Object deserialize( JsonParser jp, org.codehaus.jackson.map.DeserializationContext ctxt ) throws IOException {
            return parseLong( jp, ctxt );
        }

        public Long parseLong( JsonParser jp, org.codehaus.jackson.map.DeserializationContext ctxt ) throws IOException {
            return jp != null ? Tools.parseLong( jp.getText() ) : 0;
        }
    }
}
