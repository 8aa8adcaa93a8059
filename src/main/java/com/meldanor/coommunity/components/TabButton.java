/*
 * A vertical tab indicator with a centred title above a thin bar. The bar is hidden until it is
 * made visible, and setTint colours only that bar. setBackColor colours the whole button.
 */
package com.meldanor.coommunity.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A profile tab's indicator: its title over a bar that shows the tab's tint.
 */
public class TabButton extends LinearLayout {
    private final TextView title;
    private final View underLine;

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        underLine = new View(context);
        // The bar starts hidden, so an unselected tab takes up no space for it.
        underLine.setVisibility(GONE);
        // The bar is 3 dp converted to pixels. At density 2.0 it is 6 px, and at density 1.5 it is
        // 4.5, which the cast truncates to 4.
        addView(underLine, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * getResources().getDisplayMetrics().density)));
    }

    public void setBackColor(int color) {
        setBackgroundColor(color);
    }

    public void setUnderLineVisible(boolean visible) {
        underLine.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The height is in pixels. It writes the title's existing layout params, which the constructor
     * created when it added the title, and then asks for a new layout pass.
     */
    public void setTitleHeight(int height) {
        title.getLayoutParams().height = height;
        title.requestLayout();
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTint(int color) {
        underLine.setBackgroundColor(color);
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }
}
