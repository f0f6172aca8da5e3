/*
 * Draws a row of chevron-shaped progress arrows, each with a short text centered inside. The first
 * arrowProgress arrows are filled with a gradient, and the rest are white with a gray shadow.
 * Sizes come from calculateLayout, which runs on onSizeChanged and again from setArrowCount and
 * setData, so a change of count re-splits the width. onDraw rebuilds each arrow's outline with
 * buildArrowPath, then draws all labels in a second pass. Nothing is drawn while progress is -1.
 */
package com.obvedex.college.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度指示箭头视图
 * 没有方向可定制，只有正方向
 */
public class ArrowView extends View {

    private Context context;
    /**
     * Built in calculateLayout across the width and set as the shader of shadowPaintOrange, so
     * only reached arrows take it.
     */
    private Shader gradient;                          //已完成箭头渐变色  #ffc962 - #fc6f33
    private Paint shadowPaintOrange, shadowPaintGray; //箭头阴影颜色  #7fff9933 灰 # 7ecfcecc  ffffff
    private Path selectedPath, normalPath;
    private int viewWidth, viewHeight;                //View宽高 单位：px
    /**
     * An arrow counts as reached when its index is below arrowProgress; for example, count 3 with
     * progress 1 fills only the first arrow.
     */
    private int arrowCount, arrowProgress;            //箭头总数，完成数量
    private Paint.FontMetrics fontMetrics;            //字体属性
    private Paint textPaint;                          //表内文字画笔
    private Rect textBounds;
    /**
     * Must hold at least arrowCount entries, because onDraw reads texts.get(i) for every arrow.
     */
    private List<String> texts = new ArrayList<>();             //箭头内文字 数字

    private int paddingLeft, paddingTop;
    /**
     * Set by calculateLayout. arrowTipWidth is both how far a tip sticks out past an arrow's body
     * and how deep the notch on the next arrow's left side goes.
     */
    private int arrowHeight, arrowWidth, arrowTipWidth;
    private int arrowSpacing;    //箭头之间的间距
    private int reachedColor,unreachedColor;

    private int shadowRadius;    //阴影半径

    public ArrowView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ArrowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ArrowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public ArrowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    /**
     * @param dpValue 要转换的dp值
     * @return 转换后的px值
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, which rounds to the nearest pixel; at density 2, 5dp gives
        // (int) 10.5 = 10 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 初始值
     */
    private void init() {

        arrowSpacing = dp2px(context, 5f);  //箭头间隔宽度
        shadowRadius = dp2px(context, 5f);  //阴影宽度
        arrowTipWidth = dp2px(context, 12f); //箭头尖端长度
        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        shadowPaintOrange = new Paint();
        shadowPaintOrange.setAntiAlias(true);
        shadowPaintOrange.setShadowLayer(shadowRadius, 1, 1, Color.parseColor("#7fff9933"));

        shadowPaintGray = new Paint();
        shadowPaintGray.setAntiAlias(true);
        shadowPaintGray.setShadowLayer(shadowRadius, 1, 1, Color.parseColor("#7ecfcecc"));

        selectedPath = new Path();
        normalPath = new Path();

        arrowCount = 3;    //进度色默认箭头总数
        arrowProgress = -1;
        // Ten two-space placeholders let up to ten arrows draw before setTexts or setData supplies
        // labels.
        for (int i = 0; i<10; i++){
            texts.add("  ");
        }

        // On older Android releases, hardware-accelerated canvases do not draw setShadowLayer
        // shadows on paths, so the view renders into a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (arrowProgress == -1){return;}

        //绘制箭头
        for (int i = 0; i < arrowCount; i++) {
            // Unreached arrows use shadowPaintGray, whose fill calculateLayout sets to the white
            // reachedColor; both Paths are reset and rebuilt before each draw, so one Path per
            // state is enough.
            if (i >= arrowProgress) {
                buildArrowPath(i, normalPath);
                canvas.drawPath(normalPath, shadowPaintGray);
                textPaint.setColor(unreachedColor);
            } else {
                buildArrowPath(i, selectedPath);
                canvas.drawPath(selectedPath, shadowPaintOrange);
                textPaint.setColor(reachedColor);
            }
        }

        //绘制箭头内文字
        for (int i=0;i<arrowCount;i++){
                if (i >= arrowProgress) {
                    textPaint.setColor(unreachedColor);
                } else {
                    textPaint.setColor(reachedColor);
                }
                // textBounds and fontMetrics are created in calculateLayout, so setData or a size
                // change must run before a progress other than -1 is drawn.
                textPaint.getTextBounds(texts.get(i), 0, texts.get(i).length(), textBounds);
                // 若字体的top和bottom都计算在内，文字的真实高度要大于字体size，这里把文字矫正到view的中心
                float dy = (viewHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
                // 文字在箭头内水平居中
                float x = paddingLeft + arrowWidth/2 - textBounds.width()/2 + arrowSpacing*i + arrowWidth*i;
                // The baseline dy centers the font's top-to-bottom span in the full view height.
                // For x, with paddingLeft 20, arrowWidth 313, spacing 10 and a 40 px wide label,
                // arrow 1's text starts at 20 + 156 - 20 + 10 + 313 = 479.
                canvas.drawText(texts.get(i), x, dy, textPaint);
        }
    }

    /**
     * 构建箭头路径
     */
    private void buildArrowPath(int position, Path path) {
        // Arrow i starts at x = paddingLeft + i * (arrowWidth + arrowSpacing). The first arrow has
        // rounded left corners of radius shadowRadius and a tip on the right, and when arrowCount
        // is 1 this branch is the only one used.
        path.reset();
        if (position == 0) {
            path.moveTo(paddingLeft, paddingTop + shadowRadius);
            path.quadTo(paddingLeft, paddingTop, paddingLeft + shadowRadius, paddingTop);
            path.lineTo(paddingLeft + arrowWidth, paddingTop);
            path.lineTo(paddingLeft + arrowWidth + arrowTipWidth, paddingTop + arrowHeight / 2);
            path.lineTo(paddingLeft + arrowWidth, paddingTop + arrowHeight);
            path.lineTo(paddingLeft + shadowRadius, paddingTop + arrowHeight);
            path.quadTo(paddingLeft, paddingTop + arrowHeight, paddingLeft, paddingTop + arrowHeight - shadowRadius);
            path.lineTo(paddingLeft, paddingTop + shadowRadius);
            path.close();
        } else if (position == arrowCount - 1) {
            //最后一个箭头
            //添加头部圆弧
            path.moveTo(paddingLeft + arrowSpacing * position + arrowWidth * position, paddingTop);
            // The last arrow has rounded right corners and no tip, but keeps the left notch that
            // receives the previous arrow's tip.
            path.lineTo(paddingLeft + arrowSpacing * position + arrowWidth * (position + 1) - shadowRadius, paddingTop);
            //右上圆弧，半径为shadowRadius
            path.quadTo(paddingLeft + arrowSpacing * position + arrowWidth * (position + 1), paddingTop,
                    paddingLeft + arrowSpacing * position + arrowWidth * (position + 1),
                    paddingTop + shadowRadius);
            path.lineTo(paddingLeft + arrowSpacing * position + arrowWidth * (position + 1), paddingTop);
            //添加右侧直线
            path.lineTo(paddingLeft + arrowSpacing * position + arrowWidth * (position + 1),
                    paddingTop + arrowHeight - shadowRadius);
            //添加右下圆弧
            path.quadTo(paddingLeft + arrowSpacing * position + arrowWidth * (position + 1),
                    paddingTop + arrowHeight,
                    paddingLeft + arrowSpacing * position + arrowWidth * (position + 1) - shadowRadius,
                    paddingTop + arrowHeight);
            //添加底部直线
            path.lineTo(paddingLeft + arrowSpacing * position + arrowWidth * position, paddingTop + arrowHeight);

            //移回起点
            path.lineTo(paddingLeft + arrowSpacing * position + arrowWidth * position + arrowTipWidth, paddingTop + arrowHeight / 2);
            path.lineTo(paddingLeft + arrowSpacing * position + arrowWidth * position, paddingTop);
            path.close();

        } else {
            //先移动到左上点，再连线到右上点
            path.moveTo(paddingLeft + arrowSpacing * position + arrowWidth * position, paddingTop);
            // Middle arrows have a right tip and a left notch, both arrowTipWidth deep. A tip
            // begins where its body ends and the next notch begins arrowSpacing later, so their
            // edges run parallel with an arrowSpacing gap.
            path.lineTo(paddingLeft + arrowSpacing * position + arrowWidth * (position + 1), paddingTop);
            path.lineTo(paddingLeft + arrowSpacing * position + arrowWidth * (position + 1) + arrowTipWidth, paddingTop + arrowHeight / 2);
            path.lineTo(paddingLeft + arrowSpacing * position + arrowWidth * (position + 1), paddingTop + arrowHeight);
            path.lineTo(paddingLeft + arrowSpacing * position + arrowWidth * position, paddingTop + arrowHeight);
            path.lineTo(paddingLeft + arrowSpacing * position + arrowWidth * position + arrowTipWidth, paddingTop + arrowHeight / 2);
            path.lineTo(paddingLeft + arrowSpacing * position + arrowWidth * position, paddingTop);
            path.close();
        }

    }

    /**
     * 尺寸计算
     */
    private void calculateLayout() {
        // A zero padding is replaced by 12dp on top or 10dp on the left, and the same value is
        // reused for bottom and right, so the arrows sit centered.
        paddingTop = getPaddingTop() == 0 ? dp2px(context, 12) : getPaddingTop();
        paddingLeft = getPaddingLeft() == 0 ? dp2px(context, 10) : getPaddingLeft();
        arrowHeight = viewHeight - paddingTop * 2;
        // Example: a 1000 by 100 px view at density 2 with no padding gives paddingLeft 20,
        // paddingTop 24 and arrowHeight 52. For three arrows, arrowWidth is (1000 - 40 - 20) / 3 =
        // 313. arrowCount divides the width, so it must be at least 1.
        arrowWidth = (viewWidth - paddingLeft * 2 - arrowSpacing * (arrowCount - 1)) / arrowCount;

        //初始化字体
        textPaint.setTextSize(arrowHeight*2/5);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // The text size is two fifths of the arrow height, 52 * 2 / 5 = 20 px in the example
        // above, and the metrics are read after it is set so that onDraw can center the baseline.
        fontMetrics = textPaint.getFontMetrics();
        textBounds = new Rect();

        //初始化颜色
        reachedColor = Color.parseColor("#ffffff");
        unreachedColor = Color.parseColor("#b1aeab");

        int colorStart = Color.parseColor("#ffc962");
        int colorEnd = Color.parseColor("#fc6f33");

        // Orange arrows take the gradient shader, and gray-shadowed arrows take a solid white
        // fill.
        gradient = new LinearGradient(paddingLeft, 0, viewWidth - paddingLeft * 2, 0, new int[]{colorStart, colorEnd}, null, Shader.TileMode.CLAMP);
        shadowPaintOrange.setShader(gradient);
        shadowPaintGray.setColor(reachedColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // calculateLayout needs these sizes; a setData or setArrowCount call made before the first
        // layout works with zero sizes, and this call redoes it.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        calculateLayout();
    }

    /**
     * 设置箭头数量
     *
     * @param arrowCount 箭头数量
     */
    public void setArrowCount(int arrowCount) {
        this.arrowCount = arrowCount;
        // arrowWidth depends on the count, so layout is recomputed before the redraw.
        calculateLayout();
        invalidate();
    }

    /**
     * 设置箭头进度
     */
    public void setArrowProgress(int position) {
        this.arrowProgress = position;
        invalidate();
    }

    public void setTexts(List<String> texts){
        // Replaces the list without invalidating, so new labels appear only on the next redraw;
        // the list must hold at least arrowCount strings.
        this.texts = texts;
    }

    /**
     * Sets count, progress and labels together, then recomputes the layout once, so all three
     * change in a single redraw.
     */
    public void setData(int arrowCount, int arrowProgress,List<String> texts){
        this.arrowCount = arrowCount;
        this.arrowProgress = arrowProgress;
        this.texts = texts;
        calculateLayout();
        invalidate();
    }

}
