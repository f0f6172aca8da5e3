/*
 * Both buttons share one click handler that first requires a phone number and then sends either
 * the code request or the login with the code. A successful login stores the login flag, the token
 * and the WeChat binding status, registers the push alias and replaces this page with
 * MainActivity. An error from either request is shown as a toast.
 */
package com.obvedex.college.ui.activity.login;

import android.view.View;
import android.widget.EditText;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.tool.activity.ActivityNavigator;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.push.PushAliasHelper;
import com.obvedex.college.tool.storage.CacheManager;
import com.obvedex.college.tool.storage.SharedPrefs;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.ui.activity.common.MainActivity;

import java.util.HashMap;

/**
 * 手机号登录：发送短信验证码（request id 0），验证码登录（request id 1）
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneView, codeView;

    @Override
    protected void initViews() {

        super.initViews();

        showTitleBar = false;
        setContentView(R.layout.activity_login);
        // The form stays in view: a refused request is told by a toast, not the error page or dialog.
        loadingLayout.enabled = false;

        phoneView = (EditText) findViewById(R.id.et_phone);
        codeView = (EditText) findViewById(R.id.et_code);
        findViewById(R.id.tv_send_code).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        String mobile = phoneView.getText().toString().trim();
        // The phone check runs before the switch, so the login button also asks for the number
        // first.
        if (StringUtil.isEmpty(mobile)) {
            showToast("请输入手机号");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);

        switch (v.getId()) {

            case R.id.tv_send_code:
                sendRequest(ApiUrls.loginSmsUrl, params, "", 0, false, 2, this);
                break;

            case R.id.tv_login:
                String code = codeView.getText().toString().trim();
                if (StringUtil.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                // The same map gets the code, so the login request carries both mobile and code.
                params.put("code", code);
                // Request id 1 is how onResponse tells the login reply apart from the code reply.
                sendRequest(ApiUrls.loginMobileUrl, params, "", 1, false, 2, this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResponse(String result, RequestTask task) {

        super.onResponse(result, task);

        // Any error, from either request, ends here, so the success branches below run only on
        // error code 0.
        if (JsonUtils.getErrorCode(result) != 0) {
            // A network failure brings no errmsg.
            showToast(StringUtil.defaultIfEmpty(JsonUtils.getErrorMsg(result), "网络不给力..."));
            return;
        }

        if (task.getRequestId() == 0) {

            showToast("验证码已发送");

        } else if (task.getRequestId() == 1) {

            String jwt = JsonUtils.getDataString(result, "jwt");
            SharedPrefs.getInstance().putBoolean("isLogin", true);
            // The token is kept in CacheManager and is also set as the token cookie below.
            CacheManager.getInstance().putString("JwtPhone", jwt);
            // 1: not yet bound to WeChat (MeFragment then offers binding), 3: bound.
            CacheManager.getInstance().putInt("bind_status", JsonUtils.getDataInt(result, "bind_status"));
            JsonUtils.setDefaultCookie("token", jwt);
            PushAliasHelper.setAlias(this);

            ActivityNavigator.startActivityWithExtras(this, MainActivity.class);
            // Finishing removes login from the back stack, so Back from the main page does not
            // return here.
            finish();
        }
    }
}
