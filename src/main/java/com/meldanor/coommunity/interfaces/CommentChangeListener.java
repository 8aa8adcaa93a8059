package com.meldanor.coommunity.interfaces;

/**
 * A single callback that hands the implementer an int comment count.
 */
public interface CommentChangeListener {
    //Update Comment Count
    void addCommentCount(int commentCount);
}
