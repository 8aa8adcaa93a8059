/*
 * Pairs a SeekBar with a label that shows min plus the bar's raw progress, followed by an optional
 * unit. setRange shifts the bar to run from 0 to max minus min. Every change to the range,
 * progress or unit refreshes the label, and so does a change made by dragging, through the change
 * listener.
 */
package com.meldanor.coommunity.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A seek bar with a label showing min + raw progress and the unit. Callers read and set the raw
 * progress of the inner seekBar.
 */
public class CustomSeekbar extends LinearLayout {
    public SeekBar seekBar;
    private TextView label;
    /**
     * min is an offset for the label only, and the bar itself always starts at 0.
     */
    private int min;
    private String unit = "";

    public CustomSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        seekBar = new SeekBar(context);
        addView(label);
        // Width 0 with weight 1 lets the bar take the row's remaining width beside the label.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                showLabel();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void setRange(int min, int max) {
        this.min = min;
        // For example, setRange(5, 50) gives a bar from 0 to 45, and progress 10 is labelled "15".
        seekBar.setMax(max - min);
        showLabel();
    }

    public void setProgress(int progress) {
        // The listener fires only when the value changes, so the label is also refreshed here
        // directly.
        seekBar.setProgress(progress);
        showLabel();
    }

    // 0: label beside the bar, 1: label above it.
    public void setLabelPosition(int position) {
        // Any value other than 0 gives the vertical layout.
        setOrientation(position == 0 ? HORIZONTAL : VERTICAL);
        seekBar.setLayoutParams(position == 0 ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setUnit(String unit) {
        this.unit = unit;
        showLabel();
    }

    private void showLabel() {
        // For example, with min 5, progress 10 and unit "km" the label reads "15 km". With an
        // empty unit it reads just "15".
        label.setText((min + seekBar.getProgress()) + (unit.isEmpty() ? "" : " " + unit));
    }
}
