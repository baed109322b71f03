/*
 * Converts objects to and from JSON through one static Gson. The Type overloads serve generic
 * targets such as lists, where a Class object cannot carry the element type.
 */
package vn.com.welrinix.library.core;

import com.google.gson.Gson;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * JSON conversion through one shared Gson instance.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object o) {
        return gson.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(Reader reader, Type type) {
        return gson.fromJson(reader, type);
    }
}
