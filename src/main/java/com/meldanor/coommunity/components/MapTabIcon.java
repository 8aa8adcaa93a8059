/*
 * Builds a vertical, centered pair of an icon and a title for a map tab. Setters change each part,
 * and setTint colours both so the tab can show its state.
 */
package com.meldanor.coommunity.components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A map tab's indicator: an icon over its title, both in the tab's tint.
 */
public class MapTabIcon extends LinearLayout {
    private final ImageView icon;
    private final TextView title;

    public MapTabIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // This converts 24 dp to pixels, so at density 2.0 the icon is 48 by 48 pixels.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(size, size));
        title = new TextView(context);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTint(int color) {
        // SRC_IN keeps the icon's shape and alpha but replaces all its colour with the tint.
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        title.setTextColor(color);
    }

    public void setTextSize(int size) {
        // TextView.setTextSize with one argument reads the size in scaled pixels (sp).
        title.setTextSize(size);
    }
}
