/*
 * A comments answer: the result code inherited from CodeModel plus the list of comments, which is
 * null until it is filled.
 */
package com.meldanor.coommunity.models.CommentsModel;

import com.meldanor.coommunity.models.BasicModel.CodeModel;

import java.util.ArrayList;

public class CommentsModel extends CodeModel {
    public ArrayList<CommentsDataModel> data;

    public ArrayList<CommentsDataModel> getData() {
        return data;
    }
}
