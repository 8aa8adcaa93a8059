package com.meldanor.coommunity.home;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meldanor.coommunity.AppTestSupport;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.models.PostModel.SpotDataModel;

import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/** The home tests' setup: users and posts made on the backend stand-in, rows and sheet buttons. */
final class HomePosts {

    static HandleAPI api() {
        return APIClient.getClient().create(HandleAPI.class);
    }

    static int signUp() throws Exception {
        String email = "home" + System.nanoTime() + "@example.com";
        return api().getSignUpAPI("email", "u" + System.nanoTime() % 100000, email, "demo1234", "").execute().body().getData().user_id;
    }

    /** Adds a post of the type (spots, events, routes) by the user, with the tag and photos. */
    static void add(String type, int user, String title, String tag, int photos) throws Exception {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_id", String.valueOf(user)).addFormDataPart("information", "About " + title)
                .addFormDataPart("tags[]", tag).addFormDataPart("community_id[]", "1")
                .addFormDataPart("place_name", title).addFormDataPart("name", title).addFormDataPart("title", title)
                .addFormDataPart("lat", "40.1").addFormDataPart("lon", "-105.2")
                .addFormDataPart("spot_count", "2").addFormDataPart("lat_0", "40.1").addFormDataPart("lng_0", "-105.2")
                .addFormDataPart("lat_1", "40.2").addFormDataPart("lng_1", "-105.3");
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/default_post.png"));
        for (int i = 0; i < photos; i++) {
            form.addFormDataPart("images[]", "p" + i + ".png", RequestBody.create(MediaType.parse("image/png"), png));
        }
        MultipartBody body = form.build();
        String code = type.equals("spots") ? api().addNewSpotData(body).execute().body().getCode()
                : type.equals("events") ? api().addNewEventData(body).execute().body().getCode()
                : api().addNewRoutsData(body).execute().body().getCode();
        if (!code.equals("SUCCESS")) throw new AssertionError(code);
    }

    /** The spot as the server holds it for the viewer, or null. */
    static SpotDataModel spot(int viewer, int postId) throws Exception {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_id", String.valueOf(viewer)).addFormDataPart("post_id", String.valueOf(postId)).build();
        ArrayList<SpotDataModel> found = api().searchAllSpotsData(body).execute().body().getData();
        return found.isEmpty() ? null : found.get(0);
    }

    /** Clears the static state the home screen keeps between tests: filters, pending link, lists. */
    static void reset() {
        MainHomeActivity.allSpotsDataList = new ArrayList<>();
        MainHomeActivity.allEventDataList = new ArrayList<>();
        MainHomeActivity.allRoutesDataList = new ArrayList<>();
        MainHomeActivity.allForumDataList = new ArrayList<>();
        GlobalVariable.searchTagList.clear();
        GlobalVariable.searchCoommunityList.clear();
        GlobalVariable.searchSportsList.clear();
        GlobalVariable.searchPointFrom = 0;
        GlobalVariable.searchPointTo = Integer.MAX_VALUE;
        GlobalVariable.searchPlaceDistance = 0;
        GlobalVariable.car = GlobalVariable.train = GlobalVariable.walk = GlobalVariable.bicycle = GlobalVariable.plane = "";
        GlobalVariable.posttype = "";
    }

    /** The view with the id in the list's row at the position, once the row is laid out. */
    static View row(Activity home, int listId, int position, int id) throws Exception {
        RecyclerView list = home.findViewById(listId);
        AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps the button with the text in the dialog shown last (the post menu). */
    static void tapSheet(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        if (!tap((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content), text)) {
            throw new AssertionError("no button " + text);
        }
    }

    private static boolean tap(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(text)) return child.performClick();
            if (child instanceof ViewGroup && tap((ViewGroup) child, text)) return true;
        }
        return false;
    }
}
