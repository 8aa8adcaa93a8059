package com.meldanor.coommunity.interfaces;

/**
 * The adapter side of drag and swipe; positions are adapter positions at each call.
 */
public interface ItemTouchHelperAdapter {

    //Called when an item has been dragged far enough to trigger a move. This is called every time an item is shifted, and <strong>not</strong> at the end of the "drop" event.
    boolean onItemMove(int fromPosition, int toPosition);

    //Called when an item has been dismissed by a swipe.
    void onItemDismiss(int position);
}
