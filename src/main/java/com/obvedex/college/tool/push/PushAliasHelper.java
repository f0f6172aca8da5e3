/*
 * Derives the push alias from the cached uid, or else from the id claim of a cached JWT. It
 * registers that alias with JPush under sequence 10001, which JgJPushMessageReceiver answers by
 * loading system settings.
 */
package com.obvedex.college.tool.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.obvedex.college.core.App;
import com.obvedex.college.tool.storage.CacheManager;
import com.obvedex.college.tool.util.ActivityUtil;
import com.obvedex.college.tool.util.StringUtil;

public class PushAliasHelper {
    public static void setAlias(Context context) {
        String alias = getAlias();
        if ( StringUtil.isEmpty(alias) ) {
            return;
        }

        // Caching the alias as uid lets later getAlias calls skip the JWT lookup.
        CacheManager.getInstance().putString("uid", alias);

        JPushInterface.setAlias(context, 10001, alias);
    }

    public static String getAlias() {
        // JwtWx is tried before JwtPhone; with neither cached, the user is logged out and an empty
        // alias is returned.
        String alias = CacheManager.getInstance().getString("uid", "");
        if ( StringUtil.isEmpty(alias) ) {
            String jwt = CacheManager.getInstance().getString("JwtWx", "");
            if ( StringUtil.isEmpty(jwt) ) {
                jwt = CacheManager.getInstance().getString("JwtPhone", "");
            }
            if ( StringUtil.isEmpty(jwt) ) {
                App.getInstance().logout();
                return "";
            }
            alias = ActivityUtil.getJwtClaim(jwt, "id");
        }
        return alias;
    }
}
