/*
 * Appends query parameters to a URL, URL-encoding only the values.
 */
package com.bririvan.cc.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Http 工具类
 */
public class HttpUtil {

    /**
     * 拼接 url 和参数，参数值做 UTF-8 URL 编码
     *
     * @param url    请求地址，可已带参数
     * @param params 参数
     */
    public static String getUrlWithValueEncodeParas(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // Uses & when the URL already has a query part.
        builder.append(url.contains("?") ? "&" : "?");
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Keys go in as given; values are encoded as form data, so a space becomes +.
                builder.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        // Drops the trailing &: "/a?x=1" with q = "a b" becomes "/a?x=1&q=a+b".
        return builder.substring(0, builder.length() - 1);
    }
}
