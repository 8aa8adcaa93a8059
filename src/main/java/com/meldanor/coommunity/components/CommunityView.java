/*
 * Shows one selectable chip per community in GlobalVariable.coommunityTags, with the sports rows
 * of a SportListAdapter below them. Chip i matches index i in coommunityTags, coommunityColors and
 * coommunityTagsID, so those lists must be filled and aligned before the view is built. Selection
 * state lives only in each chip's selected flag. The sports rows are rebuilt from the adapter
 * whenever it reports a data change. The view must be created with an Activity context, because
 * the adapter is built from one.
 */
package com.meldanor.coommunity.components;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldanor.coommunity.adapter.SportListAdapter;
import com.meldanor.coommunity.common.GlobalVariable;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;

/**
 * The community picker: one chip per top-level community (a tap selects or unselects it, shown in
 * the community's colour), then the sports list, whose rows come from adapter and toggle on a tap.
 */
public class CommunityView extends LinearLayout {
    /**
     * Public so screens can fill and read the sports list, and every notifyDataSetChanged on it
     * redraws the rows.
     */
    public SportListAdapter adapter;
    public ArrayList<Integer> communtyList = new ArrayList<>();
    private final FlowLayout chips;
    private final LinearLayout sports;

    public CommunityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        chips = new FlowLayout(context);
        sports = new LinearLayout(context);
        sports.setOrientation(VERTICAL);
        addView(chips, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(sports, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Chips are built once from the community list as it stands now, so later changes to that
        // list are not shown.
        for (int i = 0; i < GlobalVariable.coommunityTags.size(); i++) {
            TextView chip = new TextView(context);
            chip.setText(GlobalVariable.coommunityTags.get(i));
            chip.setPadding(20, 10, 20, 10);
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 5, 5, 5);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(v, !v.isSelected());
                }
            });
            chips.addView(chip, lp);
            // This runs after addView because select finds the chip's index by its position in the
            // FlowLayout.
            select(chip, false);
        }
        // The cast throws a ClassCastException if the context is not an Activity.
        adapter = new SportListAdapter((Activity) context);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showSports();
            }
        });
        showSports();
    }

    private void select(View chip, boolean selected) {
        // This index is the chip's position in the FlowLayout, and it selects the colour from
        // coommunityColors.
        int i = chips.indexOfChild(chip);
        chip.setSelected(selected);
        chip.setBackgroundColor(selected ? GlobalVariable.coommunityColors.get(i) : Color.LTGRAY);
        ((TextView) chip).setTextColor(selected ? Color.WHITE : Color.BLACK);
    }

    /** Selects the communities with these ids; the sports rows are redrawn once the caller has set them. */
    public void setData(ArrayList<Integer> ids) {
        for (int i = 0; i < chips.getChildCount(); i++) {
            // A chip is selected exactly when its community id is in ids. For example, ids [3]
            // selects only the chip whose coommunityTagsID entry is 3 and unselects the rest.
            select(chips.getChildAt(i), ids.contains(GlobalVariable.coommunityTagsID.get(i)));
        }
        post(new Runnable() {
            @Override
            public void run() {
                showSports();
            }
        });
    }

    public ArrayList<Integer> getSelectedCoommunityID() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            // Ids come back in chip order, not in the order they were selected.
            if (chips.getChildAt(i).isSelected()) ids.add(GlobalVariable.coommunityTagsID.get(i));
        }
        return ids;
    }

    public void releaseAllTags() {
        // An empty list unselects every chip.
        setData(new ArrayList<Integer>());
    }

    private void showSports() {
        // All rows are dropped and rebuilt each time, with no reuse of earlier views.
        sports.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View row = adapter.getView(i, null, sports);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // check toggles the row in the adapter, and notifyDataSetChanged triggers the
                    // observer, which calls showSports again.
                    adapter.check(position);
                    adapter.notifyDataSetChanged();
                }
            });
            sports.addView(row);
        }
    }
}
