/*
 * Lists the sport names held in GlobalVariable.sportsDetailData and lets the user mark several of
 * them. list_check holds one flag per sport index and drives the checkmark in getView, while
 * selSportsList holds the chosen indexes. check toggles both together, setData marks given
 * indexes, lastGetSports rebuilds the index list from the flags, and clearAll resets everything.
 * None of these call notifyDataSetChanged, so checkmarks change on screen only when rows are
 * redrawn.
 */
package com.meldanor.coommunity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldanor.coommunity.R;
import com.meldanor.coommunity.common.GlobalVariable;

import java.util.ArrayList;

public class SportListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity activity;

    private ArrayList<Boolean> list_check = new ArrayList<>();
    public ArrayList<Integer> selSportsList = new ArrayList<>();
    /**
     * Refers to the global list, while sportSize below is read once, so getCount ignores any later
     * growth of that list.
     */
    private ArrayList<String> sportNames = GlobalVariable.sportsDetailData;

    private boolean isShowAll = false;
    private int sportSize = GlobalVariable.sportsDetailData.size();

    public SportListAdapter(Activity activity) {
        this.activity = activity;

        // One unchecked flag per sport, with list indexes matching row positions.
        for(int index = 0; index < sportSize; index++) {
            list_check.add(false);
        }

        selSportsList = new ArrayList<>();

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Marks the given indexes checked without unchecking others. An index out of range stops the
     * loop early, leaving earlier ones checked and selSportsList empty; for example, with 5
     * sports, [1, 7] checks index 1 and leaves the list empty. On success selSportsList becomes
     * the caller's own list object.
     */
    public void setData(ArrayList<Integer> selSports) {

        selSportsList = new ArrayList<>();

        for(int index = 0; index < selSports.size(); index++) {

            int selIndex = selSports.get(index);

            if(selIndex < 0 || selIndex >= sportSize)
                return;

            list_check.set(selIndex, true);

            View vi = inflater.inflate(R.layout.element_sportlist, null);
            ImageView checkBox = vi.findViewById(R.id.checkBox);

            if (list_check.get(selIndex)) {
                checkBox.setVisibility(View.VISIBLE);
            }else {
                checkBox.setVisibility(View.INVISIBLE);
            }
        }

        selSportsList = selSports;
    }

    @Override
    public int getCount() {
        return sportSize;
    }

    @Override
    public Object getItem(int position) {
        return sportNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        // Reuses the recycled row when one is given and inflates only when none is.
        if(convertView == null)
            vi = inflater.inflate(R.layout.element_sportlist,null);

        // Info and CheckBox
        TextView txtInfo = vi.findViewById(R.id.title);
        ImageView checkBox = vi.findViewById(R.id.checkBox);

        // INVISIBLE keeps the checkmark's space in the layout, so the title does not shift as rows
        // are checked.
        if (list_check.get(position)) {
            checkBox.setVisibility(View.VISIBLE);
        }else {
            checkBox.setVisibility(View.INVISIBLE);
        }

        txtInfo.setText(sportNames.get(position));

        return vi;
    }

    // Toggle the check state and record or drop the index
    public void check(int position) {
        boolean checkState = !list_check.get(position);

        list_check.set(position, checkState);

        if (checkState)
            selSportsList.add(position);
        else
            selSportsList.remove(Integer.valueOf(position));
    }


    public ArrayList<Integer> lastGetSports() {
        // Rebuilt in ascending index order from the flags, so checking 3 and then 1 returns [1,
        // 3].
        selSportsList = new ArrayList<>();

        for(int index = 0; index < sportSize; index++) {
            if(list_check.get(index)) {
                selSportsList.add(index);
            }
        }

        return selSportsList;
    }

    // Clear All
    public void clearAll() {
        // Clears the list in place, so a list handed in through setData is emptied as well.
        selSportsList.clear();

        for(int index = 0; index < sportSize; index++) {
            list_check.set(index, false);
        }
    }
}
