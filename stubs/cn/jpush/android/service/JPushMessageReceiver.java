// Stand-in for JPush's JPushMessageReceiver (cn.jpush.android.service, not served): turns the
// service's RECEIVE_MESSAGE broadcast (see JPushInterface) into onAliasOperatorResult.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this action is handled, and only onAliasOperatorResult is called; JPush's receiver
        // also dispatches messages, notifications and tag results.
        if (JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            onAliasOperatorResult(context, new JPushMessage(intent.getIntExtra("errorCode", 0),
                    intent.getIntExtra("sequence", 0), intent.getStringExtra("alias")));
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
