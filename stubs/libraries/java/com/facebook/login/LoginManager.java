// Stand-in for the Facebook SDK's LoginManager (the real login needs Facebook's app and servers).
// A login answers the registered callback, posted on the main looper, with the account this
// machine's settings name: system property facebook.account.id (the user id), or else
// facebook.account.email, whose value is then the user id. With neither set the login is
// cancelled (onCancel). A run or test only idles the main looper after logInWithReadPermissions.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> answer = callback;
        String userId = System.getProperty("facebook.account.id", "");
        if (userId.isEmpty()) userId = System.getProperty("facebook.account.email", "");
        String id = userId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer == null) return;
            if (id.isEmpty()) answer.onCancel();
            else answer.onSuccess(new LoginResult(new AccessToken(id)));
        });
    }
}
