package com.meldanor.coommunity.interfaces;

/**
 * Receives both the removed tag's index and its group.
 */
public interface RemoveClickListener {
    //Remove Image
    void OnRemoveClick(int index, int group);
}
