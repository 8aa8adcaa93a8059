// Stand-in for the banner-slider library's ImageLoadingService (not served here): the app's way
// of loading slide images.
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {
    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
