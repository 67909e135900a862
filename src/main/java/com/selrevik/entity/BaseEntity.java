/*
 * Static Gson helpers that turn JSON strings into lists or objects and turn objects or lists back
 * into JSON. Four of them catch failures and return null instead of throwing.
 */
package com.selrevik.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 由json解析成list
     *
     * @param desc
     * @return List<T>
     */
    @SuppressWarnings("unused")
    public static <T> List<T> parseToList(String desc, Type type) {
        // Any exception is printed and swallowed, leaving the result null; type must describe the
        // whole list, such as List<Foo>, since it goes straight to Gson.
        List<T> entity = null;
        if (entity == null) {
            Gson gson = new Gson();
            try {
                entity = gson.fromJson(desc, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    /**
     * 由Json解析成实体对象
     *
     * @param jsonStr json字符串
     * @param clz     T 的class
     * @return 实体对象
     */
    public static <T> T parseToT(String jsonStr, Class<T> clz) {
        Gson gson = new Gson();
        T t = null;
        try {
            // Only JsonSyntaxException is caught and turned into null; other Gson exceptions reach
            // the caller.
            t = gson.fromJson(jsonStr, clz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return t;
    }

    // Gson解析JsonArray
    public static <T> List<T> jsonArrayToJava(String desc, Type type) {
        // Behaves like parseToList but swallows failures without printing them.
        List<T> cb = null;
        try {
            Gson gson = new GsonBuilder().create();
            cb = gson.fromJson(desc, type);
        } catch (Exception e) {
        }
        return cb;
    }

    // Gson转Json
    public static String javaToJson(Object src, Type typeOfSrc) {
        // Returns null if Gson throws while writing.
        String desc = null;
        try {
            Gson gson = new GsonBuilder().create();
            desc = gson.toJson(src, typeOfSrc);
        } catch (Exception e) {
        }
        return desc;
    }

    public static String getJsonStringByEntity(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    public static <E> String getJsonStringByList(List<E> objList) {
        // Joins each element's own JSON with commas: elements {"a":1} and {"a":2} give
        // [{"a":1},{"a":2}], an empty list gives [] and a null list throws.
        StringBuilder json = new StringBuilder();
        json.append("[");
        for (int i = 0; i < objList.size(); i++) {
            Gson gson = new Gson();
            if (i != objList.size() - 1) {
                String jsonItem = gson.toJson(objList.get(i));
                json.append(jsonItem + ",");
            } else {
                String jsonItem = gson.toJson(objList.get(i));
                json.append(jsonItem);
            }
        }
        json.append("]");
        return json.toString();
    }


}
