package com.meldanor.coommunity.interfaces;

/**
 * The type string tells the implementer how to read the untyped model.
 */
public interface AddPostDelegate {
    //Add new post to list
    void addPostToList(String sType, Object sDataModel);
}
