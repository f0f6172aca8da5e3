/*
 * Fills the empty-data view: each setter finds its child by id in emptyView and writes text, an
 * image or a click listener into it. The child is looked up again on every call rather than
 * cached.
 */
package com.obvedex.college.tool.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.tool.image.ImageLoader;

/**
 * 填充 ViewStateManager 的空数据视图：图标、说明、备注和按钮（tv_empty_btn）。
 */
public class EmptyViewHolder {
    private View emptyView;

    public EmptyViewHolder(View errorView, View emptyView) {
        this.emptyView = emptyView;
    }

    public void setDescription(String text) {
        ((TextView) emptyView.findViewById(R.id.tv_empty_desc)).setText(text);
    }

    public void setRemark(String text) {
        ((TextView) emptyView.findViewById(R.id.tv_empty_remark)).setText(text);
    }

    // The listener replaces the one ViewStateManager set, so the click goes to the caller.
    public void setButton(String text, View.OnClickListener listener) {
        TextView button = emptyView.findViewById(R.id.tv_empty_btn);
        button.setText(text);
        button.setOnClickListener(listener);
    }

    public void setIcon(String url) {
        // Uses emptyView's own context, so no Activity needs to be passed in.
        ImageLoader.load(emptyView.getContext(), url, (ImageView) emptyView.findViewById(R.id.iv_empty_icon));
    }

    // 本地图标 + 说明；按钮文字为空时隐藏按钮
    public void setContent(int iconRes, String text, String buttonText) {
        ((ImageView) emptyView.findViewById(R.id.iv_empty_icon)).setImageResource(iconRes);
        setDescription(text);
        TextView button = emptyView.findViewById(R.id.tv_empty_btn);
        button.setText(buttonText);
        // Both null and an empty string hide the button. For example, "" gives GONE, so the button
        // takes no layout space; any other text, even a single space, shows it.
        button.setVisibility(buttonText == null || buttonText.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
