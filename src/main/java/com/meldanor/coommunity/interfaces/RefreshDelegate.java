package com.meldanor.coommunity.interfaces;

/**
 * Implementers stop the refresh indicator of the list of type postType.
 */
public interface RefreshDelegate {
    //Stop Refresh and show Post Count found
    void stopRefresh(int postType);
}
