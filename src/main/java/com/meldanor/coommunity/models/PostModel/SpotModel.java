/*
 * Response listing spot entries on top of CodeModel; data starts empty, and SpotPostActivity still
 * checks it for null before use.
 */
package com.meldanor.coommunity.models.PostModel;

import com.meldanor.coommunity.models.BasicModel.CodeModel;

import java.util.ArrayList;

public class SpotModel extends CodeModel {

    public ArrayList<SpotDataModel> data = new ArrayList<>();

    public ArrayList<SpotDataModel> getData() {
        return data;
    }

    public void setData(ArrayList<SpotDataModel> data) {
        this.data = data;
    }

}
