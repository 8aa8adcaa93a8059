/*
 * Holds a block list reply: the inherited result code plus one entry per blocked user.
 */
package com.meldanor.coommunity.models.ProfileModel;

import com.meldanor.coommunity.models.BasicModel.CodeModel;

import java.util.ArrayList;

public class UserBlockModel extends CodeModel {
    public ArrayList<UserBlockDataModel> data;

    public ArrayList<UserBlockDataModel> getData() {
        return data;
    }
}
