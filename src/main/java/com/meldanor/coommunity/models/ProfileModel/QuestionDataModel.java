/*
 * A question entry: a title and its contents, each read through a plain getter.
 */
package com.meldanor.coommunity.models.ProfileModel;

public class QuestionDataModel {
    public String title;
    public String contents;

    public String getTitle() {
        return title;
    }

    public String getContents() {
        return contents;
    }
}
