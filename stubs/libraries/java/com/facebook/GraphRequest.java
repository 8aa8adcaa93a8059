// Stand-in for the Facebook SDK's GraphRequest (the Graph API can't be had here): the "me"
// request answers, posted on the main looper, with the account this machine's settings name:
// system properties facebook.account.name and facebook.account.email, and the token's user id.
// Only the fields asked for ("fields" parameter; id and name by default) that are set are given.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public final class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        List<String> fields = Arrays.asList(parameters.getString("fields", "id,name").split("\\s*,\\s*"));
        JSONObject me = new JSONObject();
        try {
            if (fields.contains("id")) me.put("id", token.getUserId());
            String name = System.getProperty("facebook.account.name", "");
            if (fields.contains("name") && !name.isEmpty()) me.put("name", name);
            String email = System.getProperty("facebook.account.email", "");
            if (fields.contains("email") && !email.isEmpty()) me.put("email", email);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me, new GraphResponse()));
    }
}
