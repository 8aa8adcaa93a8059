/*
 * Sign-up response wrapper: CodeModel's members plus one SignUpDataModel in data.
 */
package com.meldanor.coommunity.models.ProfileModel;

import com.meldanor.coommunity.models.BasicModel.CodeModel;

public class SignUpModel extends CodeModel {
    public SignUpDataModel data;
}
