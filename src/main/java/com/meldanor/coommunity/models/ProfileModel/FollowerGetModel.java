/*
 * Holds a follower list reply: the inherited result code plus one FollowerDataModel per listed
 * user.
 */
package com.meldanor.coommunity.models.ProfileModel;

import com.meldanor.coommunity.models.BasicModel.CodeModel;

import java.util.ArrayList;

public class FollowerGetModel extends CodeModel {
    public ArrayList<FollowerDataModel> data;

    public ArrayList<FollowerDataModel> getData() {
        return data;
    }
}
