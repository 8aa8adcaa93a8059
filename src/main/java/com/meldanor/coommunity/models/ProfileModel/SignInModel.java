/*
 * Reply to sign-in or sign-up: the inherited result code plus the user's login data.
 */
package com.meldanor.coommunity.models.ProfileModel;

import com.meldanor.coommunity.models.BasicModel.CodeModel;

public class SignInModel extends CodeModel {
    public UserLoginDataModel data;

    public UserLoginDataModel getData() {
        return data;
    }
}
