/*
 * Pairs an image id with an in-memory bitmap that stays null until set; the public fields also
 * have plain getters and setters.
 */
package com.meldanor.coommunity.models.PostModel;

import android.graphics.Bitmap;

public class ImageDataModel {
    public int img_id;
    public Bitmap bitmap = null;

    public int getImg_id() {
        return img_id;
    }

    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
