/*
 * Holds a forum reply: the result code inherited from CodeModel and a list of forum entries.
 */
package com.meldanor.coommunity.models.PostModel;

import com.meldanor.coommunity.models.BasicModel.CodeModel;

import java.util.ArrayList;

public class ForumModel extends CodeModel {
    public ArrayList<ForumDataModel> data;

    public ArrayList<ForumDataModel> getData() {
        return data;
    }
}
