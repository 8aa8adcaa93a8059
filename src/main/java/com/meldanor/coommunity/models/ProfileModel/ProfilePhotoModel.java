/*
 * Reply to a photo upload; its data's path becomes the stored avatar or cover path.
 */
package com.meldanor.coommunity.models.ProfileModel;

import com.meldanor.coommunity.models.BasicModel.CodeModel;

public class ProfilePhotoModel extends CodeModel {
    public ProfilePhotoDataModel data;

    public ProfilePhotoDataModel getData() {
        return data;
    }
}
