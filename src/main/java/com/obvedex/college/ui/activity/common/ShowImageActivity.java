/*
 * Shows a swipeable gallery of images whose URLs arrive joined in one intent string. initViews
 * splits that string, builds one PhotoView per URL and starts loading each image, then gives the
 * prebuilt views to the inner pager adapter, which attaches and detaches them by position. The
 * imageUrls array and the photoViews list must match index for index, because the adapter reads
 * its count from one and its views from the other.
 */
package com.obvedex.college.ui.activity.common;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.obvedex.college.R;
import com.obvedex.college.core.base.BaseActivity;
import com.obvedex.college.tool.image.ImageLoader;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.ViewSizeUtils;

import java.util.ArrayList;

public class ShowImageActivity extends BaseActivity {

    private LinearLayout contentView;
    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter = null;
    private String[] imageUrls;
    private ArrayList<PhotoView> photoViews;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_image_show);
        titleBar.setTitle("图片详情");
        contentView = findViewById(R.id.content_view);
        // The "data" extra holds every image URL joined by ",,". A missing or empty value closes
        // the screen before any view is built.
        String imageUrls = getIntent().getStringExtra("data");
        if (StringUtil.isEmpty(imageUrls)) {
            finish();
            return;
        }
        // Example: "a.jpg,,b.jpg" gives two entries. String.split drops trailing empty strings, so
        // a value made only of separators gives a zero-length array, which the next check catches.
        this.imageUrls = imageUrls.split(",,");
        if (this.imageUrls.length == 0) {
            finish();
            return;
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is set before photoViews is filled. The notifyDataSetChanged call at the end
        // of this method tells the pager that the views now exist.
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        photoViews = new ArrayList<>();
        // Views are built and loaded for every URL up front, not only for the pages on screen.
        for(int i=0; i< this.imageUrls.length; i++) {
            PhotoView imageView = new PhotoView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.load(this, this.imageUrls[i], imageView);
            photoViews.add(imageView);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int i) {
                // Fires only on a page change, so the first page keeps the fixed title set above
                // until the user swipes.
                updateTitle(i);
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        pagerAdapter.notifyDataSetChanged();
    }

    private void updateTitle(int position) {
        // Position is zero-based, so page 0 of 3 shows "1/3".
        titleBar.setTitle((position+1) + "/" + imageUrls.length);
        for(int i=0; i<imageUrls.length; i++) {
            View view = contentView.getChildAt(i);
        }
    }

    /**
     * Returns the PhotoViews built in initViews instead of creating new ones, so each position
     * always maps to the same view object.
     */
    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(photoViews.get(position), 0);
            ViewSizeUtils.setHeight(photoViews.get(position), screenWidth / 2);
            return photoViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(photoViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View container, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return container == object;
        }
    }

}
