package com.meldanor.coommunity.api;

import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.models.PostModel.SpotDataModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import stub.backend.Backend;

import static org.junit.Assert.assertEquals;

/** Starts the backend stand-in on a free port and points the app's APIClient at it. */
public abstract class ApiTestBase {
    static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
    static Backend backend;
    static HandleAPI api;
    private static int users;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = Backend.start(0);
        System.setProperty(APIClient.SERVER_PROPERTY, backend.url);
        api = APIClient.getClient().create(HandleAPI.class);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    static <T> T call(Call<T> call) throws IOException {
        return call.execute().body();
    }

    static int signUp(String name) throws IOException {
        String email = name.toLowerCase() + (++users) + "@test.example";
        return call(api.getSignUpAPI("email", name, email, "pw", "")).getData().user_id;
    }

    static int addSpot(int user, String tag, String community) throws IOException {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_id", String.valueOf(user))
                .addFormDataPart("place_name", "Spot " + tag).addFormDataPart("lat", "1.5").addFormDataPart("lon", "2.5")
                .addFormDataPart("tags[]", tag).addFormDataPart("community_id[]", community)
                .addFormDataPart("images[]", "a.png", RequestBody.create(MediaType.parse("image/png"), IMAGE)).build();
        return call(api.addNewSpotData(body)).getData().get(0).post_id;
    }

    static MultipartBody.Builder search(int viewer, int pageNo, int pageSize) {
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_id", String.valueOf(viewer))
                .addFormDataPart("page_no", String.valueOf(pageNo)).addFormDataPart("page_size", String.valueOf(pageSize));
    }

    static List<Integer> spotIds(MultipartBody.Builder search) throws IOException {
        List<Integer> ids = new ArrayList<>();
        for (SpotDataModel spot : call(api.searchAllSpotsData(search.build())).getData()) ids.add(spot.post_id);
        return ids;
    }

    static void assertSuccess(String code) {
        assertEquals(ApiResultCheck.SUCCESS, code);
    }
}
