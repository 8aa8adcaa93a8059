package com.meldanor.coommunity.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldanor.coommunity.interfaces.RemoveClickListener;

/**
 * A tag chip: its text and a remove mark. A tap on the mark reports (index, group) to the screen,
 * which removes the chip itself. group is the screen's tag list: 0 the post's tags, 1 a route
 * point's tags.
 */
public class ElementTag extends LinearLayout {
    private final int group;
    private int index;
    private final TextView text;

    public ElementTag(Context context, AttributeSet attrs, int group) {
        super(context, attrs);
        this.group = group;
        setBackgroundColor(0xFFE0E0E0);
        text = new TextView(context);
        text.setTextColor(Color.BLACK);
        TextView remove = new TextView(context);
        remove.setText("  \u2715");
        remove.setTextColor(Color.DKGRAY);
        remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RemoveClickListener) getContext()).OnRemoveClick(index, ElementTag.this.group);
            }
        });
        addView(text);
        addView(remove);
    }

    public void setString(int index, String s) {
        this.index = index;
        text.setText(s);
    }
}
