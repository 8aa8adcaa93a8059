package com.meldanor.coommunity.interfaces;

/**
 * The new follow state arrives as an int, together with the user id.
 */
public interface FollowDelegate {
    //Update following user state for user id
    void followingChanged(int userId, int followState);
}
