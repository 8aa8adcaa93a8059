package com.meldanor.coommunity.interfaces;

/**
 * The view holder side of drag and swipe; each onItemSelected is followed later by onItemClear.
 */
public interface ItemTouchHelperViewHolder {

    //Called when the <code>ItemTouchHelper</code> first registers an item as being moved or swiped. Implementations should update the item view to indicate it's active state.
    void onItemSelected();


    //Called when the <code>ItemTouchHelper</code> has completed the move or swipe, and the active item state should be cleared.
    void onItemClear();
}
