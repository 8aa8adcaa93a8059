package com.meldanor.coommunity.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Patterns;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Helpers shared by the screens.
 */
public class GlobalFunction {

    // Width in dp of a community chip: its text plus padding and margins.
    private static final int CHIP_CHAR_WIDTH = 8;
    private static final int CHIP_EXTRA_WIDTH = 32;

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Downloads and decodes an image, or returns null. It reads the network, so the app calls it
     * from threads of its own, off the main thread.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try (InputStream input = new URL(src).openStream()) {
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Downloads the user's avatar and cover, where their paths are set, into GlobalVariable, each on
     * a thread of its own, so the caller does not wait for them.
     */
    public static void downloadUserImages() {
        if (!GlobalVariable.userAvatarPath.equals("")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GlobalVariable.userAvatarImage = getBitmapFromURL(GlobalVariable.userAvatarPath);
                }
            }).start();
        }
        if (!GlobalVariable.userCoverPath.equals("")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GlobalVariable.userCoverImage = getBitmapFromURL(GlobalVariable.userCoverPath);
                }
            }).start();
        }
    }

    /**
     * Lines that the community chips take when laid out across the screen width.
     */
    public static int getCommunityViewLineCount() {
        int lines = 1;
        int used = 0;
        for (String tag : GlobalVariable.coommunityTags) {
            int width = tag.length() * CHIP_CHAR_WIDTH + CHIP_EXTRA_WIDTH;
            if (used > 0 && used + width > GlobalVariable.layout_w) {
                lines++;
                used = 0;
            }
            used += width;
        }
        return lines;
    }

    /**
     * "@name " for each community or sub-community id, unknown ids left out.
     */
    public static String getFullTagsString(List<Integer> ids) {
        StringBuilder tags = new StringBuilder();
        if (ids == null) {
            return "";
        }
        for (Integer id : ids) {
            int index = GlobalVariable.coommunityTagsID.indexOf(id);
            if (index >= 0) {
                tags.append("@").append(GlobalVariable.coommunityTags.get(index)).append(" ");
                continue;
            }
            index = GlobalVariable.sportsDetailDataID.indexOf(id);
            if (index >= 0) {
                tags.append("@").append(GlobalVariable.sportsDetailData.get(index)).append(" ");
            }
        }
        return tags.toString();
    }

    public static Uri getImageUri(Context context, Bitmap image) {
        return getImageUri(context, image, 0);
    }

    /**
     * Saves the image as a JPEG file of the app's and returns its Uri.
     */
    public static Uri getImageUri(Context context, Bitmap image, int index) {
        File file = new File(context.getCacheDir(), "Title" + index + "_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            return null;
        }
        return Uri.fromFile(file);
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return uri.getPath();
    }
}
