/*
 * Reply carrying a single user's profile data beside the inherited result code.
 */
package com.meldanor.coommunity.models.ProfileModel;

import com.meldanor.coommunity.models.BasicModel.CodeModel;

public class ProfileGetModel extends CodeModel {
    public ProfileDataModel data;

    public ProfileDataModel getData() {
        return data;
    }
}
