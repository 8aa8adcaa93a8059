package com.meldanor.coommunity.interfaces;

/**
 * Same type string and untyped model pair as AddPostDelegate, used for edits.
 */
public interface EditPostDelegate {
    //Edit post in list
    void editPostToList(String sType, Object sDataModel);
}
