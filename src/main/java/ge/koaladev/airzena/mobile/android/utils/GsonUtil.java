/*
 * Thin Gson helpers for JSON conversion; each call builds a new Gson.
 */
package ge.koaladev.airzena.mobile.android.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtil {
    /**
     * Builds ArrayList of b's runtime class, so b must be non-null and a subclass instance gives a
     * list of that subclass.
     */
    public static <T> Type getType(T b){
        return TypeToken.getParameterized(ArrayList.class, b.getClass()).getType();
    }
    /**
     * c only supplies the element class; for example, new News() parses a JSON array into an
     * ArrayList of News.
     */
    public static <T> List<T> convertToList(String data,T c){
        return new Gson().fromJson(data, getType(c));
    }

    public static <T> T fromJson(String data,Class cl){
        Gson g = new Gson();
        return (T)g.fromJson(data, cl);
    }

    public static <T> String toJson(T data){
        Gson g = new Gson();
        return g.toJson(data);
    }
}
