// Stand-in for the Facebook SDK's AccessToken: the token of the account the stand-in login
// answered with.
package com.facebook;

public final class AccessToken {
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
