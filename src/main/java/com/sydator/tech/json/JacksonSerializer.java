package com.sydator.tech.json;

import android.support.annotation.Keep;

import com.sydator.tech.service.CustomLogService;
import com.sydator.tech.utils.Tools;

import java.io.EOFException;
import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Collection;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.i;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.e.d;
import org.codehaus.jackson.map.p;
import org.codehaus.jackson.map.y;

/**
 * JSON 序列化類別
 */
@Keep
public class JacksonSerializer extends BaseSerializer {

    /**
     * MAPPER is shared and public, so its settings apply to every JacksonSerializer and to any
     * outside user.
     */
    public final static y MAPPER = new y();
    private final y impl;

    static {
        // Extra JSON fields are ignored rather than failing the whole parse.
        MAPPER.a(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        d simpleModule = new d(JsonAgent.class.getName(), new i(0, 0, 0, "0"));
        // int and long values, boxed or primitive, are parsed through Tools.parseInt and
        // Tools.parseLong instead of the mapper's default number handling.
        simpleModule.a(int.class, IntegerDeserializer.instance);
        simpleModule.a(Integer.class, IntegerDeserializer.instance);
        simpleModule.a(long.class, LongDeserializer.instance);
        simpleModule.a(Long.class, LongDeserializer.instance);

        MAPPER.a(simpleModule);
    }

    public JacksonSerializer() {
        this.impl = MAPPER;
    }

    @Override
    public java.lang.String serialize(Object object) {
        // Returns null if serialization throws, and the error is only logged.
        String jsonStr = null;

        try {
            jsonStr = impl.a(object);
        } catch (Exception e) {
            CustomLogService.exception(e);
        }

        return jsonStr;
    }

    @Override
    public <T> T deserialize(Object contentValue, Type type) {
        return deserialize(contentValue, impl.c().a(type));
    }

    @Override
    <T extends Collection<?>, V> Object deserialize(Object contentValue, Class<T> type, Class<V> valueType) {
        return deserialize(contentValue, impl.c().b(type, valueType));
    }

    @Override
    <T> T convertValue(Object obj, Class<T> clazz) {
        return impl.a(obj, clazz);
    }

    /**
     * Returns null for input that is not a String, byte[], Reader, InputStream or File, on
     * EOFException without logging, and on any other failure after logging. String input is logged
     * together with the JSON text.
     */
    public <T> T deserialize(Object contentValue, org.codehaus.jackson.e.a_2 javaType) {
        T target = null;

        try {
            if (contentValue instanceof String) {
                target = impl.a((String) contentValue, javaType);
            } else if (contentValue instanceof byte[]) {
                target = impl.a((byte[]) contentValue, javaType);
            } else if (contentValue instanceof Reader) {
                target = impl.a((Reader) contentValue, javaType);
            } else if (contentValue instanceof InputStream) {
                target = impl.a((InputStream) contentValue, javaType);
            } else if (contentValue instanceof File) {
                target = impl.a((File) contentValue, javaType);
            }
        } catch (EOFException e) {
            //ignore
        } catch (Exception e) {
            if (contentValue instanceof String) {
                CustomLogService.error(JsonAgent.class.getSimpleName(), e.getMessage() + "\n json = \n" + contentValue);
            }
            CustomLogService.exception(e);
        }

        return target;
    }

    private static class IntegerDeserializer extends p {

        private static final IntegerDeserializer instance = new IntegerDeserializer();

        @Override public Object b( JsonParser jp, org.codehaus.jackson.map.i ctxt ) {
            return parseInt( jp, ctxt );
        }

        public Integer parseInt( JsonParser jp, org.codehaus.jackson.map.i ctxt ) {
            // A null parser yields 0.
            return jp != null ? Tools.parseInt( jp.k() ) : 0;
        }
    }

    private static class LongDeserializer extends p {

        private static final LongDeserializer instance = new LongDeserializer();

        @Override public Object b( JsonParser jp, org.codehaus.jackson.map.i ctxt ) {
            return parseLong( jp, ctxt );
        }

        public Long parseLong( JsonParser jp, org.codehaus.jackson.map.i ctxt ) {
            // A null parser yields 0.
            return jp != null ? Tools.parseLong( jp.k() ) : 0;
        }
    }
}
