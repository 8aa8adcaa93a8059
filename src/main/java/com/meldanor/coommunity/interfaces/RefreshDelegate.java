package com.meldanor.coommunity.interfaces;

/**
 * Implementers stop the refresh indicator and report postCount in the same call.
 */
public interface RefreshDelegate {
    //Stop Refresh and show Post Count found
    void stopRefresh(int postCount);
}
