/*
 * Response listing event entries on top of CodeModel; data starts as an empty list, so it is
 * non-null unless replaced with null.
 */
package com.meldanor.coommunity.models.PostModel;

import com.meldanor.coommunity.models.BasicModel.CodeModel;

import java.util.ArrayList;

public class EventModel extends CodeModel {

    public ArrayList<EventDataModel> data = new ArrayList<>();

    public ArrayList<EventDataModel> getData() {
        return data;
    }

    public void setData(ArrayList<EventDataModel> data) {
        this.data = data;
    }
}
