/*
 * A full-width dialog anchored to the bottom of the screen. It lists text options, with an
 * optional title row, under a row of up to eight recent JPEG or PNG photos from MediaStore. The
 * constructor builds items, title first when one is given, and attaches an OptionAdapter and the
 * caller's click listener to listView. listView must already be set by initView when
 * super(activity) returns. Each show() sizes the window and calls loadPhotos, which queries off
 * the main thread and fills photoLayout's children on the main thread. Tapping a photo dismisses
 * the dialog and passes the photo's path to the activity's processImagePath when the activity is a
 * BasePhotoActivity or BasePhotoFragmentActivity.
 */
package com.obvedex.college.ui.dialog;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvedex.college.R;
import com.obvedex.college.core.App;
import com.obvedex.college.core.base.BaseDialog;
import com.obvedex.college.tool.image.ImageLoader;
import com.obvedex.college.tool.util.Logger;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.ui.activity.common.BasePhotoActivity;
import com.obvedex.college.ui.activity.common.BasePhotoFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;

public class PhotoPickerDialog extends BaseDialog {

    private Activity activity;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * When hasHeader is true, the title takes index 0, so option i sits at list position i+1.
     */
    private List<String> items;
    /**
     * When non-null, rows at positions below its size take their text from here instead of from
     * items.
     */
    private List<SpannableString> spannedItems;
    private String title;
    private ListView listView;
    private Button cancelButton;
    /**
     * True only when a non-empty title was given.
     */
    private boolean hasHeader = false;
    public final int requestCode = 0x3e9;

    private LinearLayout photoLayout;

    public PhotoPickerDialog(Activity activity, String title,
                             String[] items, AdapterView.OnItemClickListener itemClickListener) {
        super(activity);

        this.activity = activity;
        this.title = title;
        this.items = new ArrayList<String>();

        if(!StringUtil.isEmpty(this.title)) {

            hasHeader = true;
            this.items.add(0, title);
        }

        // The items array must not be null, because iterating over it would throw.
        for(String item : items) {

            this.items.add(item);
        }

        this.itemClickListener = itemClickListener;

        OptionAdapter adapter = new OptionAdapter(hasHeader, this.activity);

        listView.setAdapter(adapter);
        // The caller's listener receives raw list positions, including the title row when there is
        // one.
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void show() {

        super.show();

        // 宽度填充满屏
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Applied after super.show(), so the window exists when its attributes are changed.
        params.width = App.screenWidth;

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        // Removing the decor padding lets the content reach the screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setGravity(Gravity.BOTTOM);

        // The photo row is re-queried on every show.
        loadPhotos();
    }

    @Override
    protected void initView() {

        super.initView();

        setContentView(R.layout.dialog_list_item_photo);
        cancelButton = (Button) findViewById(R.id.setting_dialog_btn);
        cancelButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.seting_dialog_listview);

        photoLayout = (LinearLayout) findViewById(R.id.view_photo_lly);
    }

    @Override
    public void onClick(View v) {

        // The cancel button is the only view wired up in initView; every click dismisses.
        if (v.getId() == R.id.setting_dialog_btn) {

            // Cancel reports action 2 before the dialog closes.
            dispatchAction(2);
        }

        dismiss();
    }

    public void loadPhotos() {
        // The MediaStore query runs on the Schedulers.io() scheduler, and the results are applied to
        // the views on the AndroidSchedulers.mainThread() scheduler.
        Observable.create(new Observable.OnSubscribe<ArrayList>() {
            @Override
            public void call(rx.Subscriber<? super ArrayList> subscriber) {

                // Emits the whole list once, then completes.
                subscriber.onNext(queryRecentPhotos());
                subscriber.onCompleted();
            }

        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed query hides the photo row, as an empty result does.
                        photoLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ArrayList list) {
                        // An empty result hides the photo row. Otherwise the row is shown and
                        // filled.
                        if (list.size() == 0) {
                            photoLayout.setVisibility(View.GONE);
                        } else {
                            photoLayout.setVisibility(View.VISIBLE);
                        }
                        // Photo i goes into child i of photoLayout, so the row needs as many
                        // children as the query can return, which is at most 8.
                        for (int i = 0; i < list.size(); i++) {

                            ImageView imageView = (ImageView) photoLayout.getChildAt(i);
                            ImageLoader.load(activity, StringUtil.toTrimmedString(list.get(i)), imageView);
                            // The click handler below reads this path back.
                            imageView.setTag(R.id.tag1, list.get(i));
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String path = StringUtil.toTrimmedString(v.getTag(R.id.tag1));

                                    // The dialog closes before the path is handed on. An activity
                                    // of another type gets only the dismissal.
                                    dismiss();
                                    if (activity instanceof BasePhotoActivity) {
                                        ((BasePhotoActivity) activity).processImagePath(path);

                                    } else if (activity instanceof BasePhotoFragmentActivity) {

                                        ((BasePhotoFragmentActivity) activity).processImagePath(path);
                                    }
                                }
                            });

                        }

                    }
                });

    }

    /**
     * Selects _ID and DATA for JPEG and PNG images, highest _ID first. The loop stops after 8
     * paths or at the end of the cursor.
     */
    private ArrayList<String> queryRecentPhotos() {
        ArrayList<String> images = new ArrayList<String>();

        Environment.getExternalStorageDirectory().toString();
        ContentResolver cr = activity.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media._ID + " DESC");

        while (cursor.moveToNext() && images.size() < 8) {
            //获取图片的路径
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            Logger.errorWithTrace(path);
            // The concatenation turns a null DATA value into the string "null".
            images.add("" + path);
        }

        cursor.close();

        return images;
    }

    /**
     * Background choice by position. Position 0 gets the top style, as a title row when showTitle
     * is set. The last position gets the bottom style, and the rest get the centre style. A
     * one-item list is switched to the middle style with its text visible. For a title and three
     * options (size 4): row 0 is the title, rows 1–2 are centre, row 3 is bottom.
     */
    class OptionAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private boolean showTitle = false;

        public OptionAdapter(boolean showTitle, Context context) {

            this.inflater = LayoutInflater.from(context);
            this.showTitle = showTitle;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {


            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {


                // A recycled row is reused as is. The branches below reset its visibility and
                // background.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.layout_setting_item_view, null);
                }
                TextView text = (TextView) convertView.findViewById(R.id.setting_dialog_tv);
                TextView title = (TextView) convertView.findViewById(R.id.setting_dialog_title);
                RelativeLayout settingDialogLayout = (RelativeLayout) convertView.findViewById(R.id.setting_dialog_layout);
                if (position == 0) {
                    if (showTitle) {
                        title.setVisibility(View.VISIBLE);
                        text.setVisibility(View.GONE);
                        title.setText(items.get(position));
                        settingDialogLayout.setBackgroundResource(R.drawable.settingdialog_topbtn);
                    } else {
                        settingDialogLayout.setBackgroundResource(R.drawable.settingdialog_topbtn_selector);
                    }
                } else if ((items.size() - 1) == position) {
                    title.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    settingDialogLayout.setBackgroundResource(R.drawable.settingdialog_bottombtn_selector);
                } else if ((items.size() - 1) == 1) {
                    title.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    settingDialogLayout.setBackgroundResource(R.drawable.settingdialog_middlebtn_selector);
                } else {
                    title.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    settingDialogLayout.setBackgroundResource(R.drawable.settingdialog_centrebtn_selector);
                }
                if (items.size() == 1) {
                    title.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    settingDialogLayout.setBackgroundResource(R.drawable.settingdialog_middlebtn_selector);
                }
                // Spanned text, when present for this position, replaces the plain item text.
                if (spannedItems != null && position < spannedItems.size()) {

                    text.setText(spannedItems.get(position));

                } else {

                    text.setText(items.get(position));
                }

            return convertView;
        }
    }

    /**
     * Gives callers access to the photo row that loadPhotos fills.
     */
    public LinearLayout getPhotoLayout() {
        return photoLayout;
    }
}
