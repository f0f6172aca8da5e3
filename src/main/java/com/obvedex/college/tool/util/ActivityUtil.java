/*
 * Gathers small Activity helpers for the app version, page liveness, the soft keyboard, random
 * upload names, reading JWT claims and building colored text.
 */
package com.obvedex.college.tool.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obvedex.college.tool.storage.CacheManager;

import org.json.JSONObject;

import java.util.UUID;

public class ActivityUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives an empty name here and 0 from getVersionCode.
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // 页面仍可用：非空、未在结束、未销毁
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies the window token that the input
        // method needs.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // 上传文件用的唯一文件名（不含扩展名，调用方自己加）
    public static String generateUniqueName() {
        // A random UUID with its dashes removed, which leaves 32 hexadecimal characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Reads one claim of a JWT's payload (the middle, base64url part), e.g. "id"; a missing claim
     * or a malformed token gives "".
     */
    public static String getJwtClaim(String jwt, String claim) {
        try {
            // A token with no dot has no second part, so the index error lands in the catch and
            // the claim comes back empty.
            String payload = jwt.split("\\.")[1];
            String json = new String(Base64.decode(payload, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), "UTF-8");
            return new JSONObject(json).optString(claim);
        } catch (Exception e) {
            return "";
        }
    }

    // 用户的微信 openid：微信登录 JWT 的 openid 声明
    public static String getOpenId() {
        // When no WeChat token is cached, the default empty string has no payload part, so the
        // openid comes back empty.
        return getJwtClaim(CacheManager.getInstance().getString("JwtWx", ""), "openid");
    }

    public static Spanned toSpanned(String html) {
        return Html.fromHtml(html);
    }

    // 三段文字，颜色非空的段落着色，如 ("共","", "12","#86817c", "名同学参与","")
    public static Spanned buildSpanned(String text1, String color1, String text2, String color2, String text3, String color3) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String[][] parts = {{text1, color1}, {text2, color2}, {text3, color3}};
        for (String[] part : parts) {
            // The start is taken before appending, so each span covers exactly its own text; in
            // the example above, "12" is colored from index 1 to 3.
            int start = sb.length();
            sb.append(part[0]);
            if (!StringUtil.isEmpty(part[1])) {
                // Color.parseColor throws IllegalArgumentException for a color string it cannot
                // read, and nothing here catches it.
                sb.setSpan(new ForegroundColorSpan(Color.parseColor(part[1])), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }
}
