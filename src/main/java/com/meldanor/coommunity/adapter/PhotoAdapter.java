/*
 * Shows a pageable row of photos loaded from a list of URL strings, with one default image page
 * when the list is empty. Each page is inflated in instantiateItem, returned as its own key
 * object, matched by identity in isViewFromObject and removed again in destroyItem. Tapping any
 * page opens LargeGalleryActivity with the whole URL list.
 */
package com.meldanor.coommunity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldanor.coommunity.R;
import com.meldanor.coommunity.home.LargeGalleryActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PhotoAdapter extends PagerAdapter {
    private ArrayList<String> photoUrls = new ArrayList<>();
    private Activity activity;
    /**
     * Static, so every instance shares one inflater, and each constructor call replaces it with
     * one from its own activity.
     */
    private static LayoutInflater inflater = null;

    PhotoAdapter(Activity activity, ArrayList<String> photoUrls) {
        this.activity = activity;
        // Stores the caller's list reference, so later changes to that list show up in this
        // adapter.
        this.photoUrls = photoUrls;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // An empty list still yields one page, which instantiateItem fills with the default image.
        if(photoUrls.size() == 0)
            return 1;
        else
            return photoUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent, so the view is attached to the container only by addView
        // below.
        View viewLayout = inflater.inflate(R.layout.element_galley, null);
        viewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, LargeGalleryActivity.class).putStringArrayListExtra("key",photoUrls));
            }
        });

        ImageView photo = viewLayout.findViewById(R.id.g_photo);

        try{
            // Empty list or empty URL string at this position falls back to the default drawable
            // instead of a network load.
            if(photoUrls.size() == 0 || photoUrls.get(position).isEmpty()) {
                photo.setImageResource(R.drawable.default_post);
            } else {
                String url = photoUrls.get(position);
                if(!url.isEmpty())
                    Picasso.get().load(url).fit().centerCrop().placeholder(R.drawable.default_post).into(photo);
            }
        }catch(Exception e) {
            e.printStackTrace();
            photo.setImageResource(R.drawable.default_post);
        }
        container.addView(viewLayout, 0);

        // The view itself is the key object that isViewFromObject compares against.
        return viewLayout;
    }
}
