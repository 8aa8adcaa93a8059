// Stand-in for the banner-slider library's OnSlideClickListener.
package ss.com.bannerslider.event;

public interface OnSlideClickListener {
    void onSlideClick(int position);
}
