/*
 * Loads the setting list and turns each entry into a Switch, and toggling one posts its key and
 * new status at once. A failed load can be retried through the reload hook. A failed change
 * reloads the whole list, which rebuilds every row from the server's values.
 */
package com.obvedex.college.ui.activity.me;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.tool.network.ApiUrls;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.util.ViewSizeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 通知设置：user/setting 的每一项一个开关（request id 0 读取，1 提交改动）
 */
public class NotifySettingActivity extends BaseActivity {

    private LinearLayout settingsView;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_notify_setting);
        titleBar.setTitle("通知设置");
        settingsView = (LinearLayout) findViewById(R.id.view_settings);
        loadSettings();
    }

    @Override
    public void onReLoadListener(View v) {
        super.onReLoadListener(v);
        loadSettings();
    }

    private void loadSettings() {
        sendRequest(ApiUrls.userSettingUrl, null, "", 0, true, 0, this);
    }

    @Override
    public void onResponse(String json, RequestTask task) {
        super.onResponse(json, task);
        // Reloading rebuilds the rows instead of flipping the refused switch back, so no second
        // change request is sent.
        if (JsonUtils.getErrorCode(json) != 0) {
            // A refused change is put back to what the server holds.
            if (task.getRequestId() == 1)
                loadSettings();
            return;
        }
        if (task.getRequestId() == 0) {
            JSONArray list = null;
            try {
                list = new JSONObject(json).getJSONObject("data").optJSONArray("list");
            } catch (Exception e) {
                // no list: nothing to show
            }
            // Cleared first so a reload replaces the rows instead of adding to them; an unparsable
            // reply clears the list and adds nothing.
            settingsView.removeAllViews();
            for (int i = 0; list != null && i < list.length(); i++) {
                // Only status 1 shows as on, and a missing status reads as 0 and shows as off.
                JSONObject item = list.optJSONObject(i);
                if (item != null)
                    settingsView.addView(createSwitch(item.optString("key"), item.optString("title"), item.optInt("status") == 1));
            }
        }
    }

    private Switch createSwitch(final String key, String title, boolean on) {
        Switch row = new Switch(this);
        // The padding is 16 dp on every side, for example 32 px at density 2.
        int padding = ViewSizeUtils.dp2px(this, 16);
        row.setPadding(padding, padding, padding, padding);
        row.setText(title);
        row.setChecked(on);
        // Set after setChecked, so drawing the list sends nothing.
        row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, String> params = new HashMap<>();
                params.put("key", key);
                // The server gets "1" for on and "0" for off, matching status in the list.
                params.put("status", isChecked ? "1" : "0");
                sendRequest(ApiUrls.userSettingUrl, params, "", 1, true, 2, NotifySettingActivity.this);
            }
        });
        return row;
    }
}
