/*
 * Turns a parameter map into an encrypted request string and decrypts replies. encodeRequest
 * merges device fields from buildBaseParamMap into the caller's map and signs the result with
 * computeSign. It then adds the signature as "sign", serializes to JSON with formatParams, and
 * encrypts with DES using CommonConstant.FORMATTIME, giving URL-safe Base64. decryptDes undoes
 * only the encryption and Base64 steps. The static baseParamMap is shared by every call and
 * updated in place, and both cipher methods use the iv field.
 */
package com.privavel.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class UrlBuilder {

    public static String TAG = "UrlBuilder";

    public Logger logger = Logger.getInstance();

    public static Map<String, String> baseParamMap;

    public static UrlBuilder urlBuilder;

    public static synchronized UrlBuilder getInstance() {
        if (urlBuilder == null)
            urlBuilder = new UrlBuilder();
        return urlBuilder;
    }

    /**
     * Builds "k1=v1&k2=v2&...&key=" plus DeviceUtil.launcherPkgName from the entries in ascending
     * key order, skipping null or blank values, then returns the lowercase hex MD5 of its UTF-8
     * bytes. Example: {b="2", a="1", c=" "} hashes "a=1&b=2&key=" plus the package name. Any
     * failure yields "".
     */
    public String computeSign(Map<String, String> map) {
        // Drops a previous signature so that re-signing a signed map never hashes the old sign
        // into the new one; this changes the caller's map.
        map.remove("sign");
        String result = "";
        try {
            Set<Map.Entry<String, String>> entrySet = new TreeMap<String, String>(map).entrySet();
            StringBuilder uriWithParaBuilder = new StringBuilder();
            for (Map.Entry<String, String> item : entrySet) {
                String value = item.getValue();
                if (value == null || value.trim().isEmpty())
                    continue;
                uriWithParaBuilder.append(item.getKey()).append("=").append(item.getValue())
                        .append("&");
            }

            uriWithParaBuilder.append("key=").append(DeviceUtil.launcherPkgName);
            byte[] digest;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                digest = md.digest(uriWithParaBuilder.toString().getBytes("UTF-8"));
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            result = bytesToHex(digest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each byte is masked to 0..255 so negatives are not sign-extended, and one-digit results get
     * a leading zero: 0x0A gives "0a" and -1 gives "ff". A 16-byte MD5 digest yields 32
     * characters.
     */
    public String bytesToHex(byte[] bytes) {
        StringBuilder md5sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String str = Integer.toHexString(bytes[i] & 0xFF);
            if (str.length() == 1) {
                md5sb.append("0");
            }
            md5sb.append(str);
        }
        String digest = md5sb.toString();
        return digest.toLowerCase();
    }

    /**
     * Used by both encryptDes and decryptDes; its 8 bytes match the DES block size, and changing
     * it stops earlier ciphertext from decrypting.
     */
    public byte[] iv = {0, 0, 0, 0, 0, 0, 0, 0};

    // DES 加密后返回 URL 安全的 Base64 字符串
    public String encryptDes(String content, String key) throws Exception {
        // Null or empty content returns "" without using the cipher. key.getBytes() uses the
        // platform default charset, so both ends must encode the key the same way.
        if (TextUtils.isEmpty(content))
            return "";
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec key2 = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key2, zeroIv);
        byte[] encryptedData = cipher.doFinal(content.getBytes("utf-8"));
        // Android Base64 without NO_WRAP splits output into lines, hence the newline removal.
        // URL_SAFE uses - and _ in place of + and /, while = padding stays.
        return Base64.encodeToString(encryptedData, Base64.URL_SAFE)
                .replaceAll("\n", "").trim();
    }

    public static final int PARAM_XML = 0;

    public static final int PARAM_TEXT = 1;

    public static final int PARAM_JSON = 2;

    public static final int PARAM_MAP = 3;


    /**
     * First removes "md5" from the caller's map. It then writes the rest in the map's own
     * iteration order: as XML elements with CDATA values, as k=v pairs joined by &, or as a JSON
     * object.
     */
    public String formatParams(Map<String, String> paramsMap, int paramType) {
        String paramStr = null;
        paramsMap.remove("md5");
        Set<String> keys = paramsMap.keySet();
        StringBuilder sb = new StringBuilder();
        if (paramType == PARAM_XML) {
            sb.append("<xml version=\"1.0\" encoding=\"UTF-8\">");
            for (String key : keys) {
                sb.append("<").append(key).append("><![CDATA[");
                sb.append(paramsMap.get(key));
                sb.append("]]></").append(key).append(">");
            }

            sb.append("</xml>");
            paramStr = sb.toString();
        } else if (paramType == PARAM_TEXT) {
            for (String key : keys) {
                sb.append(key).append("=").append(paramsMap.get(key)).append("&");
            }
            String str = sb.toString();
            paramStr = str.substring(0, str.lastIndexOf("&"));
        } else if (paramType == PARAM_JSON) {
            paramStr = new JSONObject(paramsMap).toString();
        }

        return paramStr;
    }

    /**
     * The first call fills the static map with build, device and package fields. Later calls reuse
     * that same map and refresh only launcher, orderid and timemillis, so the other fields stay as
     * first captured. Callers receive the shared map itself.
     */
    public static Map<String, String> buildBaseParamMap() {
        if (baseParamMap != null && baseParamMap.size() > 0) {
            baseParamMap.put("launcher", DeviceUtil.launcherPkgName);
            baseParamMap.put("orderid", DeviceUtil.orderid);
            baseParamMap.put("timemillis", String.valueOf(System.currentTimeMillis()));
            return baseParamMap;
        }
        baseParamMap = new HashMap<String, String>();
        baseParamMap.put("brand", Build.BRAND);
        baseParamMap.put("system", Build.VERSION.RELEASE);
        baseParamMap.put("model", Build.MODEL);
        baseParamMap.put("launcher", DeviceUtil.launcherPkgName);
        baseParamMap.put("launches", AppUtil.getLaunchPackages());

        baseParamMap.put("serial", DeviceUtil.getSerial());
        baseParamMap.put("mac", DeviceUtil.getMac());
        baseParamMap.put("wifimac", DeviceUtil.getWifiMac());
        baseParamMap.put("versioncode", DeviceUtil.getVersionCode());
        baseParamMap.put("versionname", DeviceUtil.getVersionName());
        baseParamMap.put("pkgname", DeviceUtil.getPackageName());
        baseParamMap.put("orderid", DeviceUtil.orderid);

        baseParamMap.put("clienttype", "1");
        baseParamMap.put("timemillis", String.valueOf(System.currentTimeMillis()));
        return baseParamMap;
    }

    /**
     * With a null or empty map, the shared baseParamMap itself is signed and has "sign" put into
     * it. Otherwise the base fields overwrite caller keys of the same name. The sign is computed
     * before it is added, so it covers every other field. An encryption failure returns "".
     */
    public String encodeRequest(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            map = buildBaseParamMap();
        } else {
            map.putAll(buildBaseParamMap());
        }
        String sign = computeSign(map);
        map.put("sign", sign);
        String params = formatParams(map, PARAM_JSON);
        String q = "";
        try {
            q = encryptDes(params, CommonConstant.FORMATTIME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return q;
    }

    /**
     * Reverses encryptDes: URL-safe Base64 decoding, then DES/CBC with the same iv and a key
     * encoded the same way. A wrong key or corrupt input throws from doFinal.
     */
    public String decryptDes(String crypt, String key) throws Exception {
        if (TextUtils.isEmpty(crypt))
            return "";
        byte[] decoded = Base64.decode(crypt, Base64.URL_SAFE);
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec key2 = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key2, zeroIv);
        byte[] encryptedData = cipher.doFinal(decoded);
        return new String(encryptedData, "utf-8");

    }
}
