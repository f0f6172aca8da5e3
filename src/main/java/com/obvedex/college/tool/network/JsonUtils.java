/*
 * Reads top-level and data-level fields out of JSON reply bodies, maps beans to and from JSON
 * through one lazily built Gson, writes cookies into OkGo's cookie store, and checks connectivity.
 * The readers never throw. A missing or unparsable field comes back as a default (0, -1, "" or
 * null), which callers compare against, as RequestController does when it tests errcode against 0.
 */
package com.obvedex.college.tool.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.store.CookieStore;
import com.obvedex.college.tool.util.StringUtil;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.json.JSONObject;

/**
 * JSON解析、Cookie设置和网络状态工具
 */

public class JsonUtils {

  private static Gson gson;

  /**
   * Produces the shape the readers expect: (404, "") gives {"errcode":404,"errmsg":""}, and quote
   * escapes any quotes inside the message.
   */
  public static String buildErrorJson(int errcode, String errmsg) {
    return "{" + "\"errcode\":" + errcode + ",\"errmsg\":" + JSONObject.quote(errmsg) + "}";
  }

  //获取errcode
  public static int getErrorCode(String json) {
    // A body without errcode reads 0, the same as a real 0, while a body that is not JSON reads
    // -1.
    return (int) getField(json, "errcode", true);
  }

  public static String getErrorMsg(String json) {
    return (String) getField(json, "errmsg", false);
  }

  public static int getIntField(String json, String fieldName) {
    return (int) getField(json, fieldName, true);
  }

  public static String getStringField(String json, String fieldName) {
    return (String) getField(json, fieldName, false);
  }

  //截取第一个{到最后一个}之间的内容，读取顶层字段
  private static Object getField(String json, String field, boolean isNum) {
    try {
      // Cuts any wrapper around the object: cb({"errcode":3}) becomes {"errcode":3}, which reads
      // 3. With no brace, substring throws, the error is printed and the text is parsed unchanged.
      json = json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1);
    } catch (Exception e) {
      e.printStackTrace();
    }
    String dataStr = "";
    int dataInt = 0;
    try {
      JSONObject jb = new JSONObject(json);
      if (isNum) {
        dataInt = jb.optInt(field);
      } else {
        dataStr = jb.optString(field);
      }
    } catch (Exception e) {
      // A body that is no JSON (an error page, say) reads -1, as a failed request does.
      dataInt = -1;
    }
    if (isNum) {
      return dataInt;
    } else {
      return dataStr;
    }
  }

  public static JSONObject getDataObject(String json, String fieldName) {
    JSONObject result = null;
    try {
      // A body without a data object makes optJSONObject return null, so the chained call throws;
      // the catch turns that into a null result.
      result = new JSONObject(json).optJSONObject("data").optJSONObject(fieldName);
    } catch (Exception e) {
      // do nothing
    }
    return result;
  }
  /**
   * 读取{@code data}对象中的字符串字段
   */
  public static String getDataString(String json, String fieldName) {
    if (StringUtil.isEmpty(json)) return "";
    String result = "";
    try {
      result = new JSONObject(json).optJSONObject("data").optString(fieldName);
    } catch (Exception e) {
      // do nothing
    }
    return result;
  }

  public static int getDataInt(String json, String fieldName) {
    if (StringUtil.isEmpty(json)) return 0;
    int result = 0;
    try {
      JSONObject data = new JSONObject(json).optJSONObject("data");
      if (data == null) return 0;
      result = data.optInt(fieldName);
    } catch (Exception e) {
      // do nothing
    }
    return result;
  }

  //json字符串转换为bean对象
  public static <T> T fromJson(String json, Class<T> clazz) {
    // fromJson and toJson share the one gson field, so whichever runs first decides whether nulls
    // are serialized. Failures return null instead of throwing.
    try {
      if (gson == null) {
        gson = new GsonBuilder().serializeNulls().create();
      }
      return gson.fromJson(json, clazz);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  //对象转换为json字符串
  public static String toJson(Object data) {
    try {
      if (gson == null) {
        gson = new GsonBuilder().create();
      }
      return gson.toJson(data);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  //向okhttp的cookie存储写入cookie
  public static void setCookie(String name, String value, String url) {
    CookieStore cookieStore = OkGo.getInstance().getCookieJar().getCookieStore();
    HttpUrl httpUrl = HttpUrl.parse(url);
    // The cookie is scoped to the URL's host. url must parse as an http or https URL, since
    // HttpUrl.parse returns null otherwise and host() would then throw.
    cookieStore.saveCookie(httpUrl, new Cookie.Builder()
      .name(name)
      .value(value)
      .domain(httpUrl.host())
      .build());
  }

  public static void setDefaultCookie(String name, String value) {
    // Reads baseUrl at call time, so after refreshUrls the cookie goes to the new API host.
    setCookie(name, value, ApiUrls.baseUrl);
  }

  //网络是否可用
  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
  }

}
