/*
 * Holds a profile post list reply: the inherited result code plus one entry per post.
 */
package com.meldanor.coommunity.models.ProfileModel;

import com.meldanor.coommunity.models.BasicModel.CodeModel;

import java.util.ArrayList;

public class ProfilePostGetModel extends CodeModel {
    public ArrayList<ProfilePostDataModel> data;

    public ArrayList<ProfilePostDataModel> getData() {
        return data;
    }
}
