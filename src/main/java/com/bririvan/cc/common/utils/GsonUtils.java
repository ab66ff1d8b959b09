package com.bririvan.cc.common.utils;

import com.bririvan.cc.common.bean.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson 工具类，把返回数据解析成 Response
 */
public class GsonUtils {

    public static Gson buildGson() {
        return new GsonBuilder().create();
    }

    /**
     * 解析 data 为对象的返回数据
     *
     * @param json  返回的json
     * @param clazz data 的类型
     */
    public static <T> Response<T> fromJsonObject(String json, Class<T> clazz) {
        Type type = TypeToken.getParameterized(Response.class, clazz).getType();
        return buildGson().fromJson(json, type);
    }

    /**
     * 解析 data 为数组的返回数据
     *
     * @param json  返回的json
     * @param clazz 数组元素的类型
     */
    public static <T> Response<List<T>> fromJsonArray(String json, Class<T> clazz) {
        Type listType = TypeToken.getParameterized(List.class, clazz).getType();
        Type type = TypeToken.getParameterized(Response.class, listType).getType();
        return buildGson().fromJson(json, type);
    }
}
