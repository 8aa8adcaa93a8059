package com.meldanor.coommunity.interfaces;

/**
 * isAdd chooses which way the following count for userId changes.
 */
public interface ProfileFollowDelegate {
    //Add Following Count in profile activity
    void followingAddCount(int userId, boolean isAdd);
}
