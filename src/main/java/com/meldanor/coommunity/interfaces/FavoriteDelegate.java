package com.meldanor.coommunity.interfaces;

/**
 * The third argument is a Boolean state, not a model object.
 */
public interface FavoriteDelegate {
    //Update user favorite post list
    void favoriteSelect(String sType, int sId, Boolean favorite);
}
