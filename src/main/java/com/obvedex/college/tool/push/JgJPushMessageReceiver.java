/*
 * Reacts to JPush alias operation results. A successful result with sequence 10002 compares the
 * alias the service reports with PushAliasHelper.getAlias and re-registers when they differ. A
 * successful result with sequence 10001, the sequence PushAliasHelper.setAlias uses, triggers a
 * load of system settings. Results with a non-zero error code go only to the superclass.
 */
package com.obvedex.college.tool.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.obvedex.college.tool.network.RequestController;
import com.obvedex.college.tool.util.Logger;

public class JgJPushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        if ( jPushMessage.getErrorCode() == 0 && jPushMessage.getSequence() == 10002 ) {
            Logger.errorWithTrace("获取别名：" + jPushMessage.toString());
            String alias = jPushMessage.getAlias();
            // The service answers null when it holds no alias yet.
            if ( !PushAliasHelper.getAlias().equals( alias ) ) {
                // setAlias calls getAlias again and returns without registering when it yields an
                // empty alias; getAlias itself logs the user out when no uid or JWT is cached.
                PushAliasHelper.setAlias(context);
            }
        } else if ( jPushMessage.getErrorCode() == 0 && jPushMessage.getSequence() == 10001 ) {
            Logger.errorWithTrace("设置别名：" + jPushMessage.toString());
            RequestController requestController = new RequestController();
            requestController.loadSystemSettings();
        }
    }
}
