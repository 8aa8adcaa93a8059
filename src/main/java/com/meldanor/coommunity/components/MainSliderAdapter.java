/*
 * Feeds a banner slider one image slide per URL in the given list, which is read on each call and
 * not copied.
 */
package com.meldanor.coommunity.components;

import com.meldanor.coommunity.R;

import java.util.ArrayList;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * The slides of a post row: one per photo URL.
 */
public class MainSliderAdapter extends SliderAdapter {
    private ArrayList<String> imageUrls;

    public MainSliderAdapter(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder holder) {
        // The same default_post drawable is passed for both drawable arguments of the bind.
        holder.bindImageSlide(imageUrls.get(position), R.drawable.default_post, R.drawable.default_post);
    }
}
