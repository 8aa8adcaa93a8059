package com.meldanor.coommunity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.common.SaveSharedPreference;
import com.meldanor.coommunity.models.BasicModel.CodeModel;
import com.meldanor.coommunity.models.PostModel.SpotDataModel;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

import stub.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the app's tests: the backend stand-in started once in-process on a free port, the
 * app's start through its launcher intent, and waiting for answers on the main looper. The server
 * helpers (server, api, call, signUp, newPost, spot) need no Robolectric: the API tests use them too.
 */
public final class AppTestSupport {
    /** A photo's bytes as the tests upload it: a PNG signature, not a whole image. */
    public static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    private static Backend backend;

    private AppTestSupport() {
    }

    /** Starts the backend stand-in once and points the app's server setting at it. */
    public static synchronized String server() throws Exception {
        if (backend == null) {
            backend = Backend.start(0);
        }
        System.setProperty(APIClient.SERVER_PROPERTY, backend.url);
        return backend.url;
    }

    /** Points the app where nothing answers, so its requests fail (onFailure); server() points it back. */
    public static void serverDown() {
        System.setProperty(APIClient.SERVER_PROPERTY, "http://localhost:1/");
    }

    /** Points the app at a path of the stand-in that answers each call with HTTP 404 and no JSON body. */
    public static void serverRefuses() throws Exception {
        System.setProperty(APIClient.SERVER_PROPERTY, server() + "off/");
    }

    /** Runs the main looper until the condition holds or ten seconds have passed. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Lets pending answers arrive: runs the main looper for the given time. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app as its launcher does and returns the screen it hands off to. */
    public static Activity startApp(Intent intent) throws Exception {
        installProviders();
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        }
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        Activity main = start(Class.forName(name).asSubclass(Activity.class), intent);
        return next(main);
    }

    private static boolean contentHandlerSet;

    /**
     * What Android does for an app that Robolectric leaves out: creates the content providers that the
     * manifest declares, and has URL.getContent() answer the body's stream (the JDK would decode images).
     */
    private static void installProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.meldanor.coommunity.com.squareup.picasso");
        if (!contentHandlerSet) {
            contentHandlerSet = true;
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        }
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Starts the activity that the given one asked for, or returns null when it asked for none. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Stores a login as LoginActivity does after a successful login, and fills GlobalVariable. */
    public static void logIn(int userId, String name, String email) {
        SaveSharedPreference.setLoggedIn(RuntimeEnvironment.getApplication(), true, userId, name, email, "", "");
        GlobalVariable.userId = userId;
        GlobalVariable.userName = name;
        GlobalVariable.userEmail = email;
    }

    public static HandleAPI api() {
        return APIClient.getClient().create(HandleAPI.class);
    }

    public static <T> T call(Call<T> call) throws IOException {
        return call.execute().body();
    }

    /** A new account on the backend stand-in, with a unique email; returns its user id. */
    public static int signUp(String name) throws Exception {
        return signUp(name, name.toLowerCase() + System.nanoTime() + "@test.example", "demo1234");
    }

    public static int signUp(String name, String email, String password) throws Exception {
        return call(api().getSignUpAPI("email", name, email, password, "")).getData().user_id;
    }

    /** A new spot of the user's on the backend stand-in; returns its post id. */
    public static int newSpot(int userId, String placeName) throws Exception {
        return newPost("spots", userId, 0, "place_name", placeName, "lat", "40.0", "lon", "-105.2");
    }

    /**
     * A new post of the type (spots, events, routes) by the user on the backend stand-in, with the form
     * fields (name, value, ...) and that many photos (IMAGE); returns its post id.
     */
    public static int newPost(String type, int userId, int photos, String... fields) throws Exception {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_id", String.valueOf(userId));
        for (int i = 0; i < fields.length; i += 2) {
            form.addFormDataPart(fields[i], fields[i + 1]);
        }
        for (int i = 0; i < photos; i++) {
            form.addFormDataPart("images[]", "p" + i + ".png", RequestBody.create(MediaType.parse("image/png"), IMAGE));
        }
        MultipartBody body = form.build();
        if (type.equals("spots")) return posted(call(api().addNewSpotData(body))).getData().get(0).post_id;
        if (type.equals("events")) return posted(call(api().addNewEventData(body))).getData().get(0).post_id;
        return posted(call(api().addNewRoutsData(body))).getData().get(0).getPostId();
    }

    private static <T extends CodeModel> T posted(T answer) {
        if (!answer.getCode().equals("SUCCESS")) throw new AssertionError(answer.getCode());
        return answer;
    }

    /** The spot as the server holds it for the viewer, or null. */
    public static SpotDataModel spot(int viewer, int postId) throws Exception {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_id", String.valueOf(viewer)).addFormDataPart("post_id", String.valueOf(postId)).build();
        ArrayList<SpotDataModel> found = call(api().searchAllSpotsData(body)).getData();
        return found.isEmpty() ? null : found.get(0);
    }

    /** Waits until the first row of the home screen's list shows the text, and returns that row. */
    public static View firstRow(Activity home, int listId, String text) throws Exception {
        RecyclerView list = home.findViewById(listId);
        if (!waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && texts(list.findViewHolderForAdapterPosition(0).itemView).contains(text))) {
            throw new AssertionError("no first row " + text);
        }
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    public static void logOut() {
        SaveSharedPreference.setLoggedOut(RuntimeEnvironment.getApplication());
        GlobalVariable.userId = 0;
        GlobalVariable.userName = "";
        GlobalVariable.userEmail = "";
    }

    /** Clicks the button that shows the given string, as a user taps it. */
    public static void click(Activity activity, int text) {
        click(activity.getWindow().getDecorView(), activity.getString(text));
    }

    /** Taps the button with the text in the sheet shown last (a post's menu, a photo's source). */
    public static void tapSheet(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static void click(View root, String text) {
        View button = find(root, text);
        if (button == null) throw new AssertionError("no button " + text);
        button.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The map of the fragment, once it has handed it over. */
    public static GoogleMap map(SupportMapFragment fragment) throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        if (!waitFor(() -> map[0] != null)) throw new AssertionError("no map");
        return map[0];
    }

    /** The texts of the visible text views under the view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
