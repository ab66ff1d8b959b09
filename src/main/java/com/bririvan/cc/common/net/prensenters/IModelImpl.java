/*
 * Builds NetTask objects for plain requests and uploads. The caller's map is extended by the
 * addFixedPrams hook, the path (or the host when the path is empty) is templated from the PATH and
 * QUERY JSON entries, headers are added, the REQUEST body is optionally encrypted into an ENCRYPT
 * entry, and a sign header is computed before the map is attached to the task. The signature is an
 * MD5 over the templated path, a canonical parameter string and six header values, so both headers
 * and encryption have to be in place before signing.
 */
package com.bririvan.cc.common.net.prensenters;

import android.text.TextUtils;
import android.view.View;

import com.bririvan.cc.common.net.NetTask;
import com.bririvan.cc.common.utils.AppLog;
import com.bririvan.cc.common.utils.DES.DESOtherUtils;
import com.bririvan.cc.common.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IModelImpl implements IModel {
    @Override
    public NetTask request(String mHost, Map<String, String> mPrams, String mPath, Class<?> tClass, NetTask.NetMethod mMethod, boolean
            mEncrypt, View clickView) {
        return createNetTast(mHost, mPrams, mPath, tClass, mMethod, mEncrypt, clickView);
    }

    @Override
    public NetTask upload(String mHost, Map<String, String> mPrams, Map<String, RequestBody> mFileParam, String mPath, Class<?> tClass, NetTask.NetMethod mMethod, boolean mEncrypt, View clickView) {
        // Runs the same steps as createNetTast and additionally attaches the file bodies.
        addFixedPrams(mPrams);
        // With a path, only the path is templated and the host is prefixed afterwards, so the
        // signed netUrl excludes the host; with an empty path the whole host is templated and used
        // as the URL. Example: path "user/{id}", PATH {"id":"7"} and QUERY {"a":"b c"} give netUrl
        // "user/7?a=b+c", and the task URL is the host followed by that string.
        String netUrl = handlerUrl(TextUtils.isEmpty(mPath) ? mHost : mPath, mPrams);
        NetTask netTask = NetTask.createNetTask(TextUtils.isEmpty(mPath) ? netUrl : mHost + netUrl, tClass)
                .setNetMethod(mMethod);
        addHeaders(netTask);
        if (mEncrypt) {
            addSecretPrams(mPrams);
        }
        addSignParams(netTask, mPrams, netUrl);
        netTask.addParams(mPrams)
                .setFileParams(mFileParam)
                .setClickView(clickView);
        return netTask;
    }

    /**
     * request net
     *
     * @param mHost
     * @param prams
     * @param mPath
     * @param tClass
     * @param method
     * @param mEncrypt
     */
    private NetTask createNetTast(String mHost, Map<String, String> prams, String mPath, Class<?> tClass, NetTask.NetMethod method, boolean mEncrypt, View clickView) {
        // The caller's map is modified in place: fixed entries, and ENCRYPT when requested, are
        // added to it before it is attached to the task.
        addFixedPrams(prams);
        String netUrl = handlerUrl(TextUtils.isEmpty(mPath) ? mHost : mPath, prams);
        NetTask netTask = NetTask.createNetTask(TextUtils.isEmpty(mPath) ? netUrl : mHost + netUrl, tClass)
                .setNetMethod(method);
        // Headers have to be added before addSignParams, which reads timestamp, deviceNo,
        // platform, clientVersion, channel and token from the task.
        addHeaders(netTask);
        // Encryption runs before signing, so an encrypted request is signed over its ENCRYPT value
        // rather than over the plain REQUEST fields.
        if (mEncrypt) {
            addSecretPrams(prams);
        }
        addSignParams(netTask, prams, netUrl);
        netTask.addParams(prams);
        netTask.setClickView(clickView);
        return netTask;
    }

    /**
     * Concatenates, with no separators, the templated path, the parameter string and six header
     * values in a fixed order, then MD5-hashes the result into a lowercase hex sign header.
     * Example: path "user/7", params "a=1" and headers t, d, p, v, c, k give
     * md5("user/7a=1tdpvck"). Changing this order or the header names changes every signature.
     */
    private void addSignParams(NetTask mNetTask, Map<String, String> params, String mPath) {
        String value = mPath + getParamsValue(params);
        String withTimestamp = value + mNetTask.getHeader("timestamp");
        String withDeviceNo = withTimestamp + mNetTask.getHeader("deviceNo");
        String withPlatform = withDeviceNo + mNetTask.getHeader("platform");
        String withClientVersion = withPlatform + mNetTask.getHeader("clientVersion");
        String withChannel = withClientVersion + mNetTask.getHeader("channel");
        String withToken = withChannel + mNetTask.getHeader("token");
        String sign = md5(TextUtils.isEmpty(withToken) ? "" : withToken);
        AppLog.e("bririvan", "sign end = " + sign);
        mNetTask.addHeader("sign", sign);
    }

    /**
     * Returns an empty string for an empty URL; otherwise it fills placeholders from PATH and then
     * appends QUERY. Malformed JSON is only logged, and any replacements already applied are kept.
     */
    private static String handlerUrl(String mUrl, Map<String, String> mPrams) {
        if (TextUtils.isEmpty(mUrl)) return "";
        if (mPrams != null) {
            try {
                if (mPrams.containsKey(BasePrensenter.PATH)) {
                    String pathStr = mPrams.get(BasePrensenter.PATH);
                    if (!TextUtils.isEmpty(pathStr)) {
                        mUrl = replaceMethod(new JSONObject(pathStr), mUrl);
                    }
                }

                if (mPrams.containsKey(BasePrensenter.QUERY)) {
                    String queryStr = mPrams.get(BasePrensenter.QUERY);
                    mUrl = addQureyParams(new JSONObject(queryStr), mUrl);
                }
            } catch (JSONException mE) {
                mE.printStackTrace();
            }
        }
        return mUrl;
    }

    /**
     * Keys are taken in the JSONObject's iteration order and appended as they are, while values
     * are URL-encoded as UTF-8 (a space becomes +). The trailing & is cut off, an empty object
     * leaves the URL unchanged, and a value that fails to read is skipped.
     */
    private static String addQureyParams(JSONObject mJsonObject, String mUrl) {
        Iterator<String> mStringIterator = mJsonObject.keys();
        String key = null;
        StringBuffer buffer = new StringBuffer();
        while (mStringIterator.hasNext()) {
            key = mStringIterator.next();
            try {
                String value = mJsonObject.getString(key);
                buffer.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
            } catch (JSONException | UnsupportedEncodingException mE) {
                mE.printStackTrace();
            }
        }
        return buffer.length() > 0 ? mUrl + "?" + buffer.substring(0, buffer.length() - 1) : mUrl;

    }

    private static String replaceMethod(JSONObject mPathJson, String mUrl) {
        // Finds each {name} placeholder in the original string and replaces every occurrence of it
        // with the PATH value; a name missing from the JSON leaves its placeholder in place.
        Matcher matcher = Pattern.compile("\\{([^\\}]+)\\}").matcher(mUrl);
        while (matcher.find()) {
            String key = matcher.group(1);
            String value;
            try {
                value = mPathJson.getString(key);
                mUrl = mUrl.replace("{" + key + "}", value);

            } catch (JSONException mE) {
                mE.printStackTrace();
            }
        }
        return mUrl;
    }

    /**
     * add encrypt
     *
     * @param mParams json prams
     */
    private void addSecretPrams(Map<String, String> mParams) {
        // Encrypts the REQUEST string with getSecret and stores the JSON text {"encrypt": cipher}
        // under ENCRYPT, leaving REQUEST in the map. Any exception is only logged, in which case
        // no ENCRYPT entry is added and signing falls back to the REQUEST fields.
        try {
            String params = DESOtherUtils.encrypt(mParams.get(BasePrensenter.REQUEST), getSecret());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(BasePrensenter.ENCRYPT, params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mParams.put(BasePrensenter.ENCRYPT, jsonObject.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * add fixed prams
     *
     * @param prams
     */
    protected abstract void addFixedPrams(Map<String, String> prams);

    /**
     * add custom headers
     *
     * @param netTask
     */
    protected abstract void addHeaders(NetTask netTask);

    /**
     * @return secrete key
     */
    protected abstract String getSecret();


    /**
     * Builds the parameter part of the signature. With an ENCRYPT entry it is "encrypt=" plus the
     * inner cipher text; otherwise REQUEST is parsed into a TreeMap so keys come out sorted,
     * joined as key=value with &. Example: {"b":"x","a":true} gives "a=true&b=x". Values of other
     * types, such as lists or null, add only "key=". A missing or empty REQUEST, an empty object,
     * or a parse failure gives an empty string.
     */
    private static String getParamsValue(Map<String, String> pramsMap) {
        String paramsValue = "";
        if (pramsMap != null && !pramsMap.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            if (pramsMap.containsKey(BasePrensenter.ENCRYPT)) {
                String encryptValue = pramsMap.get(BasePrensenter.ENCRYPT);
                try {
                    paramsValue = BasePrensenter.ENCRYPT.concat("=").concat(new JSONObject(encryptValue).getString(BasePrensenter.ENCRYPT));
                } catch (JSONException mE) {
                    mE.printStackTrace();
                }
            } else {
                String requestValue = pramsMap.get(BasePrensenter.REQUEST);
                if (TextUtils.isEmpty(requestValue)) return "";
                try {
                    TreeMap<String, Object> mTreeMap = GsonUtils.buildGson().fromJson(requestValue, new TypeToken<TreeMap<String,
                            Object>>() {
                    }.getType());
                    if (!mTreeMap.isEmpty()) {
                        for (Map.Entry<String, Object> mEntry : mTreeMap.entrySet()) {
                            builder.append(mEntry.getKey() + "=");
                            Object value = mEntry.getValue();
                            if (value instanceof String) {
                                builder.append((String) value);
                            } else if (value instanceof Integer) {
                                builder.append((int) value);
                            } else if (value instanceof Float) {
                                builder.append((float) value);
                            } else if (value instanceof Double) {
                                builder.append((double) value);
                            } else if (value instanceof Boolean) {
                                builder.append((boolean) value);
                            } else if (value instanceof Map) {
                                // Nested objects are written back as JSON text, so their contents
                                // also become part of the signature.
                                String mapJson = GsonUtils.buildGson().toJson(value);
                                builder.append(mapJson);
                            }
                            builder.append("&");
                        }
                        paramsValue = builder.substring(0, builder.length() - 1);
                    }
                } catch (Exception mE) {
                    mE.printStackTrace();
                }

            }
        }

        return paramsValue;
    }

    /**
     * Generate a MD5 string for the provided {@code input}. Will return a 32-character, all lowercase
     * hexidecimal string.
     *
     * @param input A string for which the MD5 hash is generated
     * @return the lowercase hex MD5 digest of {@code input}
     * @throws RuntimeException if MD5 support or UTF-8 support is not detected (should be universal)
     */
    private static String md5(String input) {
        MessageDigest mDigest;
        byte[] bytes;
        try {
            mDigest = MessageDigest.getInstance("MD5");
            bytes = mDigest.digest(input.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException mE) {
            throw new RuntimeException("Huh, MD5 should be supported?", mE);
        } catch (UnsupportedEncodingException mE) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", mE);
        }

        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masks each byte to 0..255 and pads a leading zero below 16, so every byte gives two
            // hex digits: byte -1 becomes "ff" and byte 10 becomes "0a".
            int i = b & 0xFF;
            if (i < 16) {
                // 1 nibble
                sb.append("0");
            }
            sb.append(Integer.toHexString(i));
        }
        return sb.toString().toLowerCase();
    }
}
