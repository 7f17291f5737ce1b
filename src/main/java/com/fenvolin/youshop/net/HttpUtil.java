/*
 * Builds and encodes the request side of HTTP calls and decodes responses. buildCommonParams
 * merges device fields, built once and kept in cachedBaseParams, with the network and stored user
 * values read on each call. buildJsonBody turns a parameter map into a JSON object string in two
 * steps: toMultiValueMap groups the values per key, then toJsonObject chooses for each key between
 * a plain string, nested JSON or an array. The remaining helpers gzip and un-gzip byte arrays,
 * pass encryption to SafeUtil and map the active connection to a small network code and name. They
 * also render maps as query strings or as quoted pairs for logs.
 */
package com.fenvolin.youshop.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.geili.fenvolin.util.SafeUtil;
import com.fenvolin.youshop.log.ILogger;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.Base64;
import com.fenvolin.youshop.util.Constants;
import com.fenvolin.youshop.util.PreferenceUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpUtil
{

    private static final ILogger log = LoggerFactory.getLogger("http");
    /**
     * Device fields from buildDeviceParams, filled on the first buildCommonParams call and reused
     * afterwards; each call copies them into a new map rather than returning this one.
     */
    private static Map<String, String> cachedBaseParams = null;
    /**
     * Keys that toJsonObject writes as JSON arrays even when they hold one value; filled once by
     * the static block below.
     */
    private static final List<String> arrayParamKeys = new ArrayList();

    static
    {
        arrayParamKeys.add("subkdtoken");
        arrayParamKeys.add("shopType");
    }

    public static String getAppPackageName()
    {
        return AppUtil.getAppContext().getPackageName();
    }

    /**
     * Entries with a null or empty value are skipped, and the rest are joined as key=value pairs
     * separated by "&". Only values are URL-encoded as UTF-8, and keys go in as they are, so {a:"1
     * 2"} gives "a=1+2". If encoding throws, the text built so far is returned.
     */
    public static String buildQueryString(Map<String, String> paramMap)
    {
        String query = "";
        try
        {
            Iterator iterator = paramMap.keySet().iterator();
            int i = 0;
            while (iterator.hasNext())
            {
                String key = (String) iterator.next();
                String value = paramMap.get(key);
                if (!TextUtils.isEmpty(value))
                {
                    if (i > 0)
                    {
                        query = query + "&";
                    }
                    query = query + key + "=" + URLEncoder.encode(value, "UTF-8");
                }
                i = i + 1;
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * The bytes returned by SafeUtil are Base64-encoded so the body can travel as text;
     * decryptBody does no Base64 step and takes raw bytes.
     */
    public static String encryptBody(byte[] body, String userToken)
    {
        return Base64.encode(SafeUtil.encryptRequestData(AppUtil.getAppContext(), body, userToken));
    }

    /**
     * Returns a new IdentityHashMap on each call, so callers can add to it without touching the
     * cache. Keys are compared by reference. The literal keys put here are the same interned
     * strings as in the cached map, so they replace those entries. A caller putting a separately
     * built string equal to an existing key gets a second entry, which toMultiValueMap later
     * groups into one list.
     */
    public static Map<String, String> buildCommonParams(Context context)
    {
        if (cachedBaseParams == null)
        {
            cachedBaseParams = buildDeviceParams(context);
        }

        Map<String, String> params = new IdentityHashMap<String, String>();
        params.putAll(cachedBaseParams);

        // The network is read again on every call because the cached value only reflects the
        // connection at the time the cache was built.
        params.put("network", getNetworkTypeName());
        // userID and seller_id both come from the same stored user id; every stored value here
        // defaults to "" when absent.
        params.put("userID", PreferenceUtil.getString("sp_key_user_id_key", ""));
        params.put("seller_id", PreferenceUtil.getString("sp_key_user_id_key", ""));
        params.put("wduss", PreferenceUtil.getString("sp_key_wduss", ""));
        params.put("device_id", PreferenceUtil.getString("sp_key_weidian_user_device", ""));
        params.put("aguid", PreferenceUtil.getString("sp_key_guid", ""));
        // getuiid is added only when a client id is stored, unlike the fields above, which are
        // always present.
        String clientId = PreferenceUtil.getString("sp_key_getui_client_id", "");
        if (!TextUtils.isEmpty(clientId))
        {
            params.put("getuiid", clientId);
        }
        return params;
    }

    /**
     * Null or empty entries are skipped. Entries starting with "{" or "[" are parsed as nested
     * JSON, and a parse failure throws JSONException out of buildJsonBody; the single-value path
     * in toJsonObject falls back to the plain string instead. Example: ["1","","[2]"] becomes
     * ["1",[2]].
     */
    private static JSONArray buildJsonArray(String key, ArrayList<String> values) throws JSONException
    {
        JSONArray jsonarray = new JSONArray();
        for (int i = 0; i < values.size(); i++)
        {
            if (!TextUtils.isEmpty(values.get(i)))
            {
                String value = values.get(i);
                if (value.startsWith("{"))
                {
                    jsonarray.put(new JSONObject(values.get(i)));
                }
                else if (value.startsWith("["))
                {
                    jsonarray.put(new JSONArray(values.get(i)));
                }
                else
                {
                    jsonarray.put(value);
                }
            }
        }
        return jsonarray;
    }

    private static boolean isArrayKey(String key, List<String> arrayKeys)
    {
        // A null list means no key is forced into an array.
        if ((arrayKeys != null) && (arrayKeys.contains(key)))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns null for null or empty input and when an IOException occurs.
     */
    public static byte[] gzipCompress(byte[] bytes)
    {
        byte[] compressBytes = null;
        if ((bytes != null) && (bytes.length != 0))
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BufferedInputStream bis = new BufferedInputStream(new ByteArrayInputStream(bytes));
            byte[] buffer = new byte[512];
            int count = 0;
            try
            {
                GZIPOutputStream gos = new GZIPOutputStream(baos);
                while ((count = bis.read(buffer)) != -1)
                {
                    gos.write(buffer, 0, count);
                    gos.flush();
                }
                bis.close();
                // Closing the GZIP stream writes its remaining data and trailer, so it must happen
                // before baos is read.
                gos.close();
                compressBytes = baos.toByteArray();
            } catch (IOException e)
            {
                log.error("compress error", e);
            } finally
            {
                if (baos != null)
                {
                    try
                    {
                        baos.close();
                    } catch (Exception e)
                    {
                    }
                }
            }
        }
        return compressBytes;
    }

    /**
     * Maps the code from getNetworkType to a label. 3, which getNetworkType uses when there is no
     * active network or it is neither wifi nor mobile, gives "UNKNOWN", as does any other value.
     */
    public static String getNetworkTypeName()
    {
        int networkType = getNetworkType();
        String typeName = "UNKNOWN";
        switch (networkType)
        {
            case 0:
                typeName = "WIFI";
                break;

            case 1:
                typeName = "2G";
                break;

            case 2:
                typeName = "3G";
                break;
        }

        return typeName;
    }

    /**
     * Example: {"a":"1","shopType":"2","b":"{\"c\":1}"} becomes
     * {"a":"1","shopType":["2"],"b":{"c":1}}. shopType is an array because it is in
     * arrayParamKeys, and b is parsed into a nested object.
     */
    public static String buildJsonBody(Map<String, String> paramMap) throws JSONException
    {
        return toJsonObject(toMultiValueMap(paramMap));
    }

    /**
     * Only logs. The active network is reported as missing, available or unavailable, with its
     * type shown as mobile, wi-fi or other plus the raw type number.
     */
    public static void logNetworkState(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null)
        {
            log.info("can't find available network\uff0cmaybe in plane mode");
        }
        else
        {
            boolean isAvailable = ni.isAvailable();
            int type = ni.getType();
            String typeName = "other(" + type + ")";
            if (type == ConnectivityManager.TYPE_MOBILE)
            {
                typeName = "mobile(" + type + ")";
            }
            else if (type == ConnectivityManager.TYPE_WIFI)
            {
                typeName = "wi-fi(" + type + ")";
            }
            if (isAvailable)
            {
                log.info("current network is available[" + typeName + "]" + "\uff1a" + ni.toString());
            }
            else
            {
                log.info("current network is unavailable[" + typeName + "]" + "\uff1a" + ni.toString());
            }
        }
    }

    /**
     * Returns null for null or empty input, and when the data is not valid gzip or reading fails.
     */
    public static byte[] gzipUncompress(byte[] bytes)
    {
        if ((bytes == null) || (bytes.length == 0))
        {
            return null;
        }
        byte[] uncompressBytes = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        GZIPInputStream ungzip = null;
        try
        {
            ungzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            // read returns -1 at the end of the stream; a count of 0 writes nothing and the loop
            // goes on.
            while ((n = ungzip.read(buffer)) >= 0)
            {
                out.write(buffer, 0, n);
            }
            uncompressBytes = out.toByteArray();
        } catch (IOException e)
        {
            try
            {
                // The inner try stops a failure while building the log text from being thrown; the
                // method still returns null.
                log.error("uncompress error" + new String(bytes), e);
            } catch (Exception e1)
            {
            }
        } finally
        {
            // Close failures are ignored because the result is already decided.
            try
            {
                if (out != null)
                {
                    out.close();
                }
                if (ungzip != null)
                {
                    ungzip.close();
                }
                if (in != null)
                {
                    in.close();
                }
            } catch (Exception e)
            {
            }
        }
        return uncompressBytes;
    }

    public static byte[] decryptBody(byte[] response, String userToken)
    {
        return SafeUtil.decryptRequestData(AppUtil.getAppContext(), response, userToken);
    }

    /**
     * Returns 0 for wifi and 1 for EDGE, CDMA or GPRS mobile. It returns 2 for any other mobile
     * subtype, and 3 when there is no active network or its type is neither wifi nor mobile.
     */
    public static int getNetworkType()
    {
        ConnectivityManager cm = (ConnectivityManager) AppUtil.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        int networkType = 3;

        if (ni != null)
        {
            if (ni.getType() == ConnectivityManager.TYPE_WIFI)
            {
                networkType = 0;
            }
            else if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                switch (ni.getSubtype())
                {
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        networkType = 1;
                        break;

                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        networkType = 2;
                        break;

                    // Subtypes not listed above also count as 2.
                    default:
                        networkType = 2;
                        break;

                }
                log.debug("network type\uff1a" + ni.getSubtype());
            }
        }
        return networkType;
    }

    /**
     * Produces "key":"value" pairs joined by commas, with no surrounding braces and both sides
     * URL-encoded. Keys or values longer than 1000 characters are replaced by their length, so a
     * 1500-character value becomes "1500". An entry that throws, such as one with a null value, is
     * skipped and the rest go on. A null map gives "".
     */
    public static String mapToJsonPairs(Map<String, String> map)
    {
        String result = "";
        if (map != null)
        {
            try
            {
                Iterator<String> keys = map.keySet().iterator();
                while (keys.hasNext())
                {
                    try
                    {
                        String key = keys.next();
                        String value = map.get(key);
                        if (key.length() > 1000)
                        {
                            key = "" + key.length();
                        }
                        if (value.length() > 1000)
                        {
                            value = "" + value.length();
                        }
                        // The comma depends on result being non-empty, so an entry that failed
                        // before appending leaves no stray comma.
                        if (!TextUtils.isEmpty(result))
                        {
                            result += ",";
                        }
                        result += "\"" + URLEncoder.encode(key, "UTF-8") + "\":\"" + URLEncoder.encode(value, "UTF-8") + "\"";
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Collects device, screen and app fields for buildCommonParams to cache; the network value
     * here reflects build time and is overwritten on each call. Spaces in brand and model become
     * underscores, so a model "Pixel 4" is sent as "Pixel_4".
     */
    private static Map<String, String> buildDeviceParams(Context context)
    {
        String brand = Build.BRAND.replaceAll(" ", "_");
        String model = Build.MODEL.replaceAll(" ", "_");
        int sdkInt = Build.VERSION.SDK_INT;
        String version = AppUtil.getVersionName(context);
        String macAddr = AppUtil.getMacAddress(context);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String, String> result = new HashMap();
        // w and h carry the screen width and height as decimal strings.
        result.put("w", "" + AppUtil.getScreenWidth(context));
        result.put("h", "" + AppUtil.getScreenHeight(context));
        result.put("imei", AppUtil.getImei(context));
        result.put("imsi", AppUtil.getImsi(context));
        result.put("brand", brand);
        result.put("mid", model);
        result.put("os", String.valueOf(sdkInt));
        result.put("mac", macAddr);
        result.put("platform", "android");
        result.put("network", getNetworkTypeName());
        result.put("version", version);
        result.put("apiv", Constants.versionCodeText);
        result.put("androidid", androidId);
        result.put("appid", getAppPackageName());
        result.put("channel", Constants.defaultTag);
        return result;
    }

    /**
     * A single value becomes a string, or nested JSON when it starts with "{" or "[" and parses;
     * if parsing fails, the raw string is kept. Keys with several values go through
     * buildJsonArray. The "jsonarray__jsonarray" entry only steers this choice and is not written
     * itself.
     */
    private static String toJsonObject(Map<String, ArrayList<String>> paramMap) throws JSONException
    {
        JSONObject jsonObj = new JSONObject();
        // keys listed here are always written as JSON arrays
        List<String> arrayKeys = paramMap.get("jsonarray__jsonarray");
        // The list is the one stored in paramMap under "jsonarray__jsonarray", so arrayParamKeys
        // are appended to that list. A caller passing that key with the value "x" makes key x an
        // array as well.
        arrayKeys = arrayKeys == null ? new ArrayList() : arrayKeys;
        arrayKeys.addAll(arrayParamKeys);

        if ((paramMap != null) && (paramMap.size() > 0))
        {
            Set<String> keySet = paramMap.keySet();
            for (String key : keySet)
            {
                ArrayList<String> values = paramMap.get(key);
                if (key.equals("jsonarray__jsonarray")) //do not add jsonarray to json object
                {
                    continue;
                }
                if ((values.size() == 1) && !isArrayKey(key, arrayKeys))
                {
                    String strValue = values.get(0);
                    if (strValue.startsWith("{"))
                    {
                        try
                        {
                            jsonObj.put(key, new JSONObject(strValue));
                        } catch (Exception e)
                        {
                            jsonObj.put(key, strValue);
                        }
                    }
                    else if (strValue.startsWith("["))
                    {
                        try
                        {
                            jsonObj.put(key, new JSONArray(strValue));
                        } catch (Exception e)
                        {
                            jsonObj.put(key, strValue);
                        }
                    }
                    else
                    {
                        jsonObj.put(key, strValue);
                    }
                }
                else
                {
                    JSONArray jsonarray = buildJsonArray(key, values);
                    jsonObj.put(key, jsonarray);
                }
            }
        }
        return jsonObj.toString();
    }

    /**
     * Groups values by key using equals-based lookup. Equal keys held separately in an
     * IdentityHashMap end up in one list, so two "id" entries give a two-item list, which
     * toJsonObject writes as an array. Null or empty values become "" and still count. Null input
     * returns null.
     */
    private static Map<String, ArrayList<String>> toMultiValueMap(Map<String, String> headerAndParams)
    {
        if (headerAndParams == null)
        {
            return null;
        }
        Map<String, ArrayList<String>> result = new HashMap();
        Set<String> keys = headerAndParams.keySet();
        for (String key : keys)
        {
            String value = headerAndParams.get(key);
            if (TextUtils.isEmpty(value))
            {
                value = "";
            }
            if (result.keySet().contains(key))
            {
                ArrayList<String> list = result.get(key);
                list.add(value);

            }
            else
            {
                ArrayList<String> list = new ArrayList<String>();
                list.add(value);
                result.put(key, list);
            }
        }
        return result;
    }
}
