/*
 * Holds a question list reply: the inherited result code plus one title-and-contents entry per
 * question.
 */
package com.meldanor.coommunity.models.ProfileModel;

import com.meldanor.coommunity.models.BasicModel.CodeModel;

import java.util.ArrayList;

public class QuestionModel extends CodeModel {
    public ArrayList<QuestionDataModel> data;

    public ArrayList<QuestionDataModel> getData() {
        return data;
    }
}
