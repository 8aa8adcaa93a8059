/*
 * Reply to a follow request: the inherited result code plus an empty FollowDataModel payload.
 */
package com.meldanor.coommunity.models.ProfileModel;

import com.meldanor.coommunity.models.BasicModel.CodeModel;

public class FollowGetModel extends CodeModel {
    public FollowDataModel data;

    public FollowDataModel getData() {
        return data;
    }
}
