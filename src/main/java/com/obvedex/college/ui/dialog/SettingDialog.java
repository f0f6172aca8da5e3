/*
 * Shows a bottom-anchored list of options with a cancel button. The constructor puts an optional
 * title at index 0 of items and the options after it. SettingAdapter reads that shared list and
 * picks each row's background by its place, and the caller's item listener receives ListView
 * positions in that combined list. show stretches the window to the screen width at the bottom
 * edge.
 */
package com.obvedex.college.ui.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.core.base.BaseDialog;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingDialog extends BaseDialog {

    private ListView listView;
    private Button cancelButton;
    private List<String> items = new ArrayList<>();
    /**
     * Optional styled texts that override items at the same index; only indices below its size are
     * used.
     */
    private List<SpannableString> spannedItems;
    private AdapterView.OnItemClickListener itemClickListener;
    private boolean hasTitle = false;
    private String title;

    public SettingDialog(Context context, String title, String[] items, AdapterView.OnItemClickListener itemClickListener) {
        super(context);
        this.title = title;
        this.items = new ArrayList<>();
        // With a title every position shifts by one: title "Share" and options {"A","B"} give
        // items [Share, A, B], and tapping A reports position 1. The title row is a list row too,
        // so it can report position 0.
        if(!StringUtil.isEmpty(title)){
            hasTitle = true;
            this.items.add(0, title);
        }

        for( String item: items ){
            this.items.add(item);
        }

        this.itemClickListener = itemClickListener;
        // listView must already be assigned by initView when these lines run, or setAdapter
        // throws.
        SettingAdapter settingAdapter = new SettingAdapter(hasTitle, context);
        this.listView.setAdapter(settingAdapter);
        this.listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.dialog_setting_view);
        this.cancelButton = (Button)this.findViewById(R.id.setting_dialog_btn);
        this.cancelButton.setOnClickListener(this);
        this.listView = (ListView)this.findViewById(R.id.seting_dialog_listview);
    }

    @Override
    public void onClick(View v) {
        // The only click listener registered here is on the bottom (cancel) button, which
        // dispatches action 2; any click dismisses the dialog.
        if (v.getId() == R.id.setting_dialog_btn) {
            dispatchAction(2);
        }

        dismiss();
    }

    @Override
    public void show() {
        super.show();

        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Width comes from App.screenWidth, and with the decor padding cleared the sheet spans the
        // screen edge to edge.
        p.width = App.screenWidth;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    class SettingAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        private boolean titled = false;

        public SettingAdapter(boolean titled, Context context){
            this.inflater = LayoutInflater.from(context);
            this.titled = titled;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if( view == null ){
                view = inflater.inflate(R.layout.layout_setting_item_view, null);
            }
            TextView tv = (TextView) ViewUtil.findViewCached(view, R.id.setting_dialog_tv);
            TextView tvTitle = (TextView) view.findViewById(R.id.setting_dialog_title);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.setting_dialog_layout);
            // Backgrounds by place, e.g. a title and three options (size 4): row 0 shows the title
            // with settingdialog_topbtn, rows 1 and 2 use the centre selector, and row 3 uses the
            // bottom selector.
            if(i == 0){

                //设置标题,否则背景使用最上面的背景
                if(this.titled){
                    tvTitle.setVisibility(View.VISIBLE);
                    tv.setVisibility(View.GONE);
                    tvTitle.setText(items.get(i));
                    layout.setBackgroundResource(R.drawable.settingdialog_topbtn);
                }else{
                    // Without a title the first option keeps its text in tv and takes the top
                    // selector background.
                    layout.setBackgroundResource(R.drawable.settingdialog_topbtn_selector);
                }
            }else{
                //设置底部背景色
                if((items.size() -1 == i)){
                    tvTitle.setVisibility(View.GONE);
                    tv.setVisibility(View.VISIBLE);
                    layout.setBackgroundResource(R.drawable.settingdialog_bottombtn_selector);
                }else{
                    //设置中间背景色
                    if((items.size() - 1 == 1)){
                        tvTitle.setVisibility(View.GONE);
                        tv.setVisibility(View.VISIBLE);
                        layout.setBackgroundResource(R.drawable.settingdialog_middlebtn_selector);
                    }else{
                        tvTitle.setVisibility(View.GONE);
                        tv.setVisibility(View.VISIBLE);
                        layout.setBackgroundResource(R.drawable.settingdialog_centrebtn_selector);
                    }

                }
            }

            //只有一个元素是使用中间背景色
            if( items.size() == 1 ){
                tvTitle.setVisibility(View.GONE);
                tv.setVisibility(View.VISIBLE);
                layout.setBackgroundResource(R.drawable.settingdialog_middlebtn_selector);
            }
            // Text is set last, so a spanned entry wins over the plain string at the same index.
            if (null != spannedItems && i < spannedItems.size()) {
                tv.setText(spannedItems.get(i));
            } else {
                tv.setText(items.get(i));
            }
            return view;
        }
    }
}
