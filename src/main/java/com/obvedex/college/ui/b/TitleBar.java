/*
 * Looks up a shared title bar's views in an activity by fixed ids and puts them in a default
 * layout: the first left icon, the title and the divider are shown, and every other text and icon
 * is hidden. The constructor needs an activity whose content already holds these ids. reset() can
 * be called again to return to that default, and setTitle() changes only the title text.
 */
package com.obvedex.college.ui.b;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvedex.college.R;

public class TitleBar {
    private View titleRoot;
    private TextView titleText;
    private TextView leftText1;
    private TextView leftText2;
    private TextView rightText1;
    private TextView rightText2;
    private ImageView leftIcon1;
    private ImageView leftIcon2;
    private ImageView rightIcon1;
    private ImageView rightIcon2;
    private View divider;

    public TitleBar(Activity activity){
        // With a null activity every field stays null, so reset() and setTitle() return at once
        // through their titleText checks.
        if (activity==null){
            return;
        }
        titleRoot= activity.findViewById(R.id.title_root);
        titleText= (TextView) activity.findViewById(R.id.tv_title_title);
        leftText1= (TextView) activity.findViewById(R.id.tv_title_left1);
        leftText2= (TextView) activity.findViewById(R.id.tv_title_left2);
        rightText1= (TextView) activity.findViewById(R.id.tv_title_right1);
        rightText2= (TextView) activity.findViewById(R.id.tv_title_right2);
        leftIcon1= (ImageView) activity.findViewById(R.id.iv_title_left1);
        leftIcon2= (ImageView) activity.findViewById(R.id.iv_title_left2);
        rightIcon1= (ImageView) activity.findViewById(R.id.iv_title_right1);
        rightIcon2= (ImageView) activity.findViewById(R.id.iv_title_right2);
        divider= activity.findViewById(R.id.iv_title_line);

        reset();
    }

    public void reset(){
        if (titleText==null){
            return;
        }

        leftIcon1.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);

        // INVISIBLE keeps each hidden slot's space in the layout, unlike GONE.
        leftText1.setVisibility(View.INVISIBLE);
        leftText2.setVisibility(View.INVISIBLE);
        rightText1.setVisibility(View.INVISIBLE);
        rightText2.setVisibility(View.INVISIBLE);
        leftIcon2.setVisibility(View.INVISIBLE);

        rightIcon1.setVisibility(View.INVISIBLE);
        rightIcon2.setVisibility(View.INVISIBLE);
    }

    public TextView getTitleText() {
        return titleText;
    }

    public void setTitle(String title){
        if (getTitleText()==null){
            return;
        }
        getTitleText().setText(title);
    }
}
