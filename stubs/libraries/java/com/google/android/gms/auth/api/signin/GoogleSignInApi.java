// Stand-in for Google Play services' GoogleSignInApi (the real sign-in needs Play services and a
// Google account on the device). getSignInIntent answers at once: the intent it returns carries
// the account this machine's settings name, system properties google.account.email and
// google.account.name, as extras of the same names (none when google.account.email is not set).
// Nothing can start that intent, so a run or test answers the app's startActivityForResult by
// feeding the same intent back as the result data, e.g. under Robolectric:
//   IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
//   shadowOf(activity).receiveResult(r.intent, Activity.RESULT_OK, r.intent);
// getSignInResultFromIntent then succeeds with that account; with no account in the data
// (not set, cancelled, null data) the result is unsuccessful.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class GoogleSignInApi {
    private static final String EMAIL = "google.account.email";
    private static final String NAME = "google.account.name";

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        String email = System.getProperty(EMAIL, "");
        if (!email.isEmpty()) {
            intent.putExtra(EMAIL, email);
            intent.putExtra(NAME, System.getProperty(NAME, ""));
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EMAIL);
        if (email == null || email.isEmpty()) return new GoogleSignInResult(null);
        String name = data.getStringExtra(NAME);
        return new GoogleSignInResult(new GoogleSignInAccount(email, name != null ? name : ""));
    }
}
