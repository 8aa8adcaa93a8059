/*
 * Holds a profile map reply: the inherited result code and one entry per marker to draw.
 */
package com.meldanor.coommunity.models.ProfileModel;

import com.meldanor.coommunity.models.BasicModel.CodeModel;

import java.util.ArrayList;

public class ProfileMapModel extends CodeModel {
    public ArrayList<ProfileMapDataModel> data;

    public ArrayList<ProfileMapDataModel> getData() {
        return data;
    }
}
