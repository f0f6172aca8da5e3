/*
 * Shows a list of date-change history records in a list view, one row per HistoryBean. getView
 * inflates a single row layout, looks up its child views through ViewUtil.findViewCached and fills
 * them with text trimmed by StringUtil.toTrimmedString. It picks a status icon from the audit
 * status and, unless hideExtras is set, also fills the target-time text.
 */
package com.obvedex.college.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.pojos.result.ChangeDateHistoryResult;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.ViewUtil;

import java.util.List;

public class ChangeDateHistoryAdapter extends BaseAdapter {
    /**
     * Fixed for the adapter's lifetime: only the three-argument constructor sets it, and the
     * two-argument one leaves it false.
     */
    private boolean hideExtras = false;
    private Context mContext;
    private List<ChangeDateHistoryResult.DataBean.HistoryBean> mHistory;
    private LayoutInflater inflater;

    public ChangeDateHistoryAdapter(Context context, List<ChangeDateHistoryResult.DataBean.HistoryBean> history) {
        this.mContext = context;
        mHistory = history;
        inflater = LayoutInflater.from(context);
    }
    public ChangeDateHistoryAdapter(Context context, List<ChangeDateHistoryResult.DataBean.HistoryBean> history,boolean hideExtras) {
        this.mContext = context;
        mHistory = history;
        this.hideExtras=hideExtras;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mHistory.size();
    }

    @Override
    public Object getItem(int position) {
        return mHistory.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChangeDateHistoryResult.DataBean.HistoryBean historyBean = mHistory.get(position);
        View root=convertView;
        if (convertView == null) {
            // A new row is inflated only when nothing is recycled. A recycled row still holds what
            // it showed before, so each field below is set again on every call.
            root=inflater.inflate(R.layout.layout_change_date_history_item, null);
        }
        TextView tv_time=(TextView) ViewUtil.findViewCached(root, R.id.tv_time);
        TextView tv_name=(TextView) ViewUtil.findViewCached(root, R.id.tv_name);
        TextView tv_to_time=(TextView) ViewUtil.findViewCached(root, R.id.tv_to_time);
        TextView tv_reason=(TextView) ViewUtil.findViewCached(root, R.id.tv_reason);
        TextView tv_answer=(TextView) ViewUtil.findViewCached(root, R.id.tv_answer);
        ImageView iv_status=(ImageView) ViewUtil.findViewCached(root, R.id.iv_status);
        View line1=ViewUtil.findViewCached(root, R.id.line1);
        View view_to=ViewUtil.findViewCached(root, R.id.view_to_time);




        // When hideExtras is true, the target-time block and its divider are hidden and
        // getApply_term() is never read. Otherwise the apply term must be non-null.
        if(hideExtras){
            view_to.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }else{
            tv_to_time.setText(StringUtil.toTrimmedString(historyBean.getApply_term().getStart_study()));
        }

        // Status 0 (under review) gets a transparent icon, so no badge shows. Status 1 gets the
        // agree icon, and any other value, such as 2, falls through to the refuse icon.
        if(historyBean.getAudit_status()==0){//审核中
            iv_status.setImageResource(R.drawable.app_transparency_icon);
        }else if(historyBean.getAudit_status()==1){//同意
            iv_status.setImageResource(R.drawable.icon_agree);
        }else{//拒绝
            iv_status.setImageResource(R.drawable.icon_refuse);
        }
        tv_time.setText(StringUtil.toTrimmedString(historyBean.getCreated_at()));
        tv_name.setText(StringUtil.toTrimmedString(historyBean.getPlan().getName()));
        tv_reason.setText(StringUtil.toTrimmedString(historyBean.getApply_reason()));
        tv_answer.setText(StringUtil.toTrimmedString(historyBean.getAudit_msg()));




        return root;
    }
}
