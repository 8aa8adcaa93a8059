package com.meldanor.coommunity.interfaces;

/**
 * SpotPostActivity implements this, and its dismissPost finishes the activity.
 */
public interface BlockDelegate {
    //Dismiss Post in Spot Activity
    void dismissPost();
}
