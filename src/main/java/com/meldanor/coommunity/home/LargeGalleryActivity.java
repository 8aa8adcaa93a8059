/*
 * Shows a fullscreen, swipeable pager of photos whose URLs arrive in the intent's string-list
 * extra "key". A page-change listener records the selected page and the last scroll state. When
 * scrolling comes to rest without having settled, a pager resting on the first or last page jumps
 * without animation to the opposite end, which gives a wrap-around feel.
 */
package com.meldanor.coommunity.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.meldanor.coommunity.R;
import com.meldanor.coommunity.adapter.LargePhotoAdapter;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class LargeGalleryActivity extends AppCompatActivity {
    public View gallery;
    public ViewPager image_slider;
    public LinearLayout pager_indicator;
    public ArrayList<String> photoUrls = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_large_gallery);

        gallery = findViewById(R.id.gallery);
        // The launching intent must supply the list under "key", because size() is called on it
        // below.
        photoUrls = getIntent().getStringArrayListExtra("key");
        image_slider               = gallery.findViewById(R.id.image_slider);
        pager_indicator            = gallery.findViewById(R.id.indicator_layout);

        LargePhotoAdapter largePhotoPagerAdapter = new LargePhotoAdapter(this, photoUrls);
        image_slider.setAdapter(largePhotoPagerAdapter);
        image_slider.setPadding(0, 0, 0, 0);

        CircleIndicator indicator = findViewById(R.id.indicator);
        // Dots are bound only for two or more photos; a single photo shows no indicator.
        if (photoUrls.size() > 1) {
            indicator.setViewPager(image_slider);
        }

        image_slider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // The check runs before mScrollState is updated, so setNextItemIfNeeded sees the
                // previous state: a fling that settles into idle does not wrap, but a drag that
                // ends in idle without settling does.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    setNextItemIfNeeded(image_slider, photoUrls);
                }
                mScrollState = state;
            }
        });
    }

    /**
     * Starts at 0, matching the pager's first page, until onPageSelected reports a change.
     */
    private int mCurrentPosition;
    /**
     * Last scroll state seen by the listener, read as the previous state when the next state
     * change arrives.
     */
    private int mScrollState;

    private void setNextItemIfNeeded(ViewPager pagerView, ArrayList<String> imageAry) {
        if (!isScrollStateSettling()) {
            handleSetNextItem(pagerView, imageAry);
        }
    }

    private boolean isScrollStateSettling() {
        return mScrollState == ViewPager.SCROLL_STATE_SETTLING;
    }

    // Wrap around when the pager rests on the first or last page.
    private void handleSetNextItem(ViewPager pagerView, ArrayList<String> imageAry) {
        // For 3 photos, lastPosition is 2: resting on page 0 jumps to 2, resting on 2 jumps to 0,
        // and page 1 stays put; with one photo, both positions are 0 and the jump lands on the
        // same page.
        final int lastPosition = pagerView.getAdapter().getCount() - 1;
        if (mCurrentPosition == 0) {
            pagerView.setCurrentItem(lastPosition, false);
        } else if (mCurrentPosition == lastPosition) {
            pagerView.setCurrentItem(0, false);
        }
    }
}
