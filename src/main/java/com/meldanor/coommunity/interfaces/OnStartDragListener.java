package com.meldanor.coommunity.interfaces;

import android.support.v7.widget.RecyclerView;

/**
 * Hands over the holder to drag so the listener can start the drag.
 */
public interface OnStartDragListener {

    //Called when a view is requesting a start of a drag.
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
