// Stand-in for the banner-slider library's Slider (not served here): a ViewPager of images whose
// slides the app's SliderAdapter binds and the app's ImageLoadingService (Slider.init) loads, with
// a row of dots below showing the current slide. A tap on a slide reports onSlideClick(position).
package ss.com.bannerslider;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.event.OnSlideClickListener;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class Slider extends FrameLayout {
    private static ImageLoadingService imageLoadingService;

    private final ViewPager pager;
    private final LinearLayout indicators;
    private SliderAdapter adapter;
    private OnSlideClickListener slideClickListener;
    private int indicatorSize;

    public Slider(Context context, AttributeSet attrs) {
        // The attrs go only to FrameLayout, and the library's own slider XML attributes (interval,
        // looping, indicator size and drawables) are not read. Layout settings for them have no
        // effect here.
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        indicators.setPadding(0, 0, 0, Math.round(8 * getResources().getDisplayMetrics().density));
        addView(indicators, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        indicatorSize = Math.round(6 * getResources().getDisplayMetrics().density);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                paintIndicators();
            }
        });
    }

    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public static ImageLoadingService getImageLoadingService() {
        return imageLoadingService;
    }

    public void setAdapter(SliderAdapter sliderAdapter) {
        adapter = sliderAdapter;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setOnClickListener(v -> {
                    if (slideClickListener != null) slideClickListener.onSlideClick(position);
                });
                adapter.onBindImageSlide(position, new ImageSlideViewHolder(image));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // A reused row is bound off-window, where the pager makes no pages: it lays out again.
        pager.requestLayout();
        buildIndicators();
    }

    /** The dots' diameter in pixels. */
    public void setIndicatorSize(int size) {
        indicatorSize = size;
        buildIndicators();
    }

    public void hideIndicators() {
        indicators.setVisibility(GONE);
    }

    public void showIndicators() {
        indicators.setVisibility(VISIBLE);
    }

    public void setOnSlideClickListener(OnSlideClickListener listener) {
        slideClickListener = listener;
    }

    private void buildIndicators() {
        indicators.removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            params.setMargins(indicatorSize / 2, 0, indicatorSize / 2, 0);
            indicators.addView(new View(getContext()), params);
        }
        paintIndicators();
    }

    private void paintIndicators() {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == pager.getCurrentItem() ? 0xffffffff : 0x80ffffff);
            indicators.getChildAt(i).setBackground(dot);
        }
    }
}
