package com.meldanor.coommunity.api;

import com.meldanor.coommunity.models.ProfileModel.SignInModel;

import org.junit.Test;

import static com.meldanor.coommunity.AppTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class AccountApiTest extends ApiTestBase {

    @Test
    public void emailSignUpThenLoginRefusesWrongPasswordAndDuplicateEmail() throws Exception {
        SignInModel up = call(api.getSignUpAPI("email", "Dee", "dee@test.example", "secret", ""));
        assertSuccess(up.getCode());
        SignInModel in = call(api.getLoginAPI("email", "", "dee@test.example", "secret", ""));
        assertSuccess(in.getCode());
        assertEquals(up.getData().user_id, in.getData().user_id);
        assertEquals("Dee", in.getData().user_name);

        SignInModel wrong = call(api.getLoginAPI("email", "", "dee@test.example", "nope", ""));
        assertFalse(ApiResultCheck.isSuccess(wrong.getCode()));
        assertNotNull(wrong.getData());
        assertEquals("DUP_EMAIL", call(api.getSignUpAPI("email", "Dee2", "dee@test.example", "x", "")).getCode());
        assertSuccess(call(api.getForgotPasswordAPI("dee@test.example")).getCode());
        assertFalse(ApiResultCheck.isSuccess(call(api.getForgotPasswordAPI("nobody@test.example")).getCode()));
    }

    @Test
    public void facebookSignsUpAgainBeforeLoginAndGoogleLoginMakesAnAccount() throws Exception {
        int id = call(api.getSignUpAPI("facebook", "Fay", "fay@test.example", "123456", "fb-7")).getData().user_id;
        assertEquals(id, call(api.getSignUpAPI("facebook", "Fay", "fay@test.example", "123456", "fb-7")).getData().user_id);
        assertEquals(id, call(api.getLoginAPI("facebook", "Fay", "fay@test.example", "", "fb-7")).getData().user_id);
        assertEquals("DUP_EMAIL", call(api.getSignUpAPI("facebook", "Other", "fay@test.example", "123456", "fb-8")).getCode());

        SignInModel google = call(api.getLoginAPI("google", "Gus", "gus@test.example", "", ""));
        assertSuccess(google.getCode());
        assertEquals(google.getData().user_id, call(api.getLoginAPI("google", "Gus", "gus@test.example", "", "")).getData().user_id);
    }
}
