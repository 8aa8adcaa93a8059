/*
 * Wraps a single ProfileDataModel in data, reachable either through the public field or through
 * getData and setData.
 */
package com.meldanor.coommunity.models.ProfileModel;

import com.meldanor.coommunity.models.BasicModel.CodeModel;

public class ProfileModel extends CodeModel {
    public ProfileDataModel data;

    public ProfileDataModel getData() {
        return this.data;
    }

    public void setData(ProfileDataModel data) {
        this.data = data;
    }
}
