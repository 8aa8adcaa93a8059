/*
 * Pairs whatever CodeModel carries with one FollowDataModel payload, held in the public data
 * field.
 */
package com.meldanor.coommunity.models.ProfileModel;

import com.meldanor.coommunity.models.BasicModel.CodeModel;

public class FollowModel extends CodeModel {
    public FollowDataModel data;
}
