/*
 * Builds one full-screen page per photo URL for a ViewPager. instantiateItem inflates the page,
 * fills its image and adds it to the container, then returns that same page view as the pager's
 * key. isViewFromObject and destroyItem rely on that key being the view itself. The activity
 * supplies the layout inflater, and the URL list is read on each call, so it must not change
 * without the pager being told.
 */
package com.meldanor.coommunity.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldanor.coommunity.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One full-screen page per photo URL of the large gallery.
 */
public class LargePhotoAdapter extends PagerAdapter {
    private Activity activity;
    private ArrayList<String> photoUrls;

    public LargePhotoAdapter(Activity activity, ArrayList<String> photoUrls) {
        this.activity = activity;
        this.photoUrls = photoUrls;
    }

    @Override
    public int getCount() {
        return photoUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This works only because instantiateItem returns the page view itself as its key object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = activity.getLayoutInflater().inflate(R.layout.element_large_photo, container, false);
        ImageView photo = page.findViewById(R.id.large_photo);
        String url = photoUrls.get(position);
        // Picasso rejects an empty path, so an empty URL gets the default drawable directly and no
        // load is started.
        if (url.isEmpty()) {
            photo.setImageResource(R.drawable.default_post);
        } else {
            // The default drawable shows until the download finishes.
            Picasso.get().load(url).placeholder(R.drawable.default_post).into(photo);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast holds because the key is the page view returned by instantiateItem.
        container.removeView((View) object);
    }
}
