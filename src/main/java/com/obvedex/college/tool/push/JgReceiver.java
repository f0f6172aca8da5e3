/*
 * Handles JPush broadcasts by action. Registration, custom messages, received notifications, rich
 * push callbacks and connection changes are only logged, while an opened notification is routed to
 * an app screen. handleOpenedNotification reads the JSON extra for a path and params, and
 * routeToPage maps the path to an activity. It falls back to launching the app when the extra is
 * empty or unparsable, or when the course target lacks a plan id. printBundle renders every extra
 * for the logs.
 */
package com.obvedex.college.tool.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.activity.ActivityStack;
import com.obvedex.college.tool.storage.SharedPrefs;
import com.obvedex.college.tool.util.Logger;
import com.obvedex.college.ui.activity.course.CourseDetailActivity;
import com.obvedex.college.ui.activity.custome.ChangeDateHistoryActivity;
import com.obvedex.college.ui.activity.custome.CustomeActivity;
import com.obvedex.college.ui.activity.custome.LogisticsHistoryActivity;
import com.obvedex.college.ui.activity.custome.RefundHistoryActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every step runs inside this try, so any exception, including one from a broadcast that
        // carries no extras bundle, ends the call silently.
        try {
            Bundle bundle = intent.getExtras();
            Logger.debug("JIGUANG-Example", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.debug("JIGUANG-Example", "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[MyReceiver] 用户点击打开了通知" + printBundle(bundle));
                //打开自定义的Activity
                handleOpenedNotification( bundle, context);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.warn("JIGUANG-Example", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Logger.debug("JIGUANG-Example", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception ignored){

        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per extra key, reading the notification id as an int and the connection
        // change as a boolean; the JSON extra expands into one line per JSON entry, e.g.
        // {"path":"refund/records"} gives "key:cn.jpush.android.EXTRA, value: [path -
        // refund/records]".
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }
            else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra adds no line; the loop moves on to the next key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.debug("JIGUANG-Example", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed extra adds no lines, but the remaining keys are still printed.
                    Logger.error("JIGUANG-Example", "Get message extra JSON error!");
                }

            }
           else {
                // Every other key is read as a string.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Looks for the cn.jpush.android.EXTRA key, and if the bundle lacks it nothing opens. An empty
     * extra launches the app; otherwise its path and params strings go to routeToPage, with
     * optString giving an empty string for a missing field.
     */
    private void handleOpenedNotification(Bundle data, Context context) {
        for (String key : data.keySet()) {
            if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(data.getString("cn.jpush.android.EXTRA"))) {
                    ActivityNavigator.launchApp(context);
                    // Keys are unique, so after continue the loop finds no second extra and ends.
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(data.getString("cn.jpush.android.EXTRA"));
                    String path = json.optString("path");
                    String params = json.optString("params");
                    // routeToPage throws JSONException when the /home/index params are not JSON,
                    // e.g. an empty params string, so that case also lands in the catch below and
                    // launches the app.
                    this.routeToPage(path, context, params);
                } catch (JSONException e) {
                    Logger.error("JIGUANG-Example", "Get message extra JSON error!");
                    ActivityNavigator.launchApp(context);
                }
                // Stops once the extra has been handled.
                break;
            }
        }
    }

    /**
     * Matches path exactly, so leading and trailing slashes matter: "/course/index" without the
     * trailing slash, or an empty path, matches no branch and nothing opens. The four record paths
     * open their history screen over the current top activity from ActivityStack.
     */
    private void routeToPage(String path, Context context, String params) throws JSONException {
        if (path.equals("/course/index/")) {
            ActivityNavigator.launchApp(context);
        }else if (path.equals("staff/index")) {
            ActivityNavigator.startActivityWithExtras(ActivityStack.getInstance().getTopActivity(), CustomeActivity.class);
        }else if (path.equals("refund/records")) {
            ActivityNavigator.startActivityWithExtras(ActivityStack.getInstance().getTopActivity(), RefundHistoryActivity.class);
        }else if (path.equals("terms/adjust/records")) {
            ActivityNavigator.startActivityWithExtras(ActivityStack.getInstance().getTopActivity(), ChangeDateHistoryActivity.class);
        }else if (path.equals("logistics/records")) {
            ActivityNavigator.startActivityWithExtras(ActivityStack.getInstance().getTopActivity(), LogisticsHistoryActivity.class);
        }else if (path.equals("/home/index")) {
            // Worked case: params {"pid":42} gives planId 42 and, when logged in, opens
            // CourseDetailActivity with extra plan_id 42; params {} gives -1 and only launches the
            // app.
            JSONObject json = new JSONObject(params);
            int planId = json.optInt("pid", -1);
            if (planId == -1){
                ActivityNavigator.launchApp(context);
            } else {
                // Opens over the top activity, or in a new task when none is live. Without a login
                // the app's start asks for it first.
                if( SharedPrefs.getInstance().isLoggedIn() ) {
                    ActivityNavigator.startActivityWithExtras(ActivityStack.getInstance().getTopActivity(), CourseDetailActivity.class, "plan_id", planId);
                } else {
                    ActivityNavigator.launchApp(context);
                }
            }
        }
    }

}
