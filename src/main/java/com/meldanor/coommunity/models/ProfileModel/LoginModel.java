/*
 * Holds a login response, with a UserLoginDataModel in data, and declares an inner
 * MemberObjectModel type.
 */
package com.meldanor.coommunity.models.ProfileModel;

import com.meldanor.coommunity.models.BasicModel.CodeModel;

public class LoginModel extends CodeModel {
    public UserLoginDataModel data;

    public class MemberObjectModel {
        public String user_id;
    }
}
