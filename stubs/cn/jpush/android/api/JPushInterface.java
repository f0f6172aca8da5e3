// Stand-in for the JPush push service (cn.jpush.android.api.JPushInterface, not served; the
// service can't run here): no pushes arrive. It keeps the alias it is given and answers each alias
// call as the service does (a null alias when it holds none), by a RECEIVE_MESSAGE broadcast to
// the app's own package, which the app's JPushMessageReceiver (registered in its manifest) hands
// to onAliasOperatorResult.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    // The service's own logging, which there is none of here.
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        answer(context, sequence);
    }

    public static void getAlias(Context context, int sequence) {
        answer(context, sequence);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
        answer(context, sequence);
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    private static void answer(Context context, int sequence) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra("errorCode", 0);
        intent.putExtra("sequence", sequence);
        intent.putExtra("alias", prefs(context).getString("alias", null));
        context.sendBroadcast(intent);
    }
}
