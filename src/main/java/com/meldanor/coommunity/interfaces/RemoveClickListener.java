package com.meldanor.coommunity.interfaces;

/**
 * Receives both the image id and its index in the list.
 */
public interface RemoveClickListener {
    //Remove Image
    void OnRemoveClick(int id, int index);
}
