/*
 * Loads each banner slider image with Picasso's shared instance. The placeholder drawable shows
 * while the URL loads, and the error drawable shows if the load fails. The constructor keeps no
 * state.
 */
package com.meldanor.coommunity.components;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ss.com.bannerslider.ImageLoadingService;

/**
 * Loads the banner slider's images with Picasso.
 */
public class PicassoImageLoadingService implements ImageLoadingService {
    public PicassoImageLoadingService(Context context) {
    }

    @Override
    public void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView) {
        Picasso.get().load(url).placeholder(placeHolder).error(errorDrawable).into(imageView);
    }
}
