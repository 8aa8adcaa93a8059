package com.meldanor.coommunity.api;

import com.meldanor.coommunity.AppTestSupport;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.models.PostModel.SpotDataModel;

import org.junit.BeforeClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import static com.meldanor.coommunity.AppTestSupport.call;
import static org.junit.Assert.assertEquals;

/** Points the app's APIClient at the backend stand-in, started once for the API tests. */
public abstract class ApiTestBase {
    static String server;
    static HandleAPI api;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = AppTestSupport.server();
        api = AppTestSupport.api();
    }

    static int addSpot(int user, String tag, String community) throws Exception {
        return AppTestSupport.newPost("spots", user, 1, "place_name", "Spot " + tag, "lat", "1.5", "lon", "2.5",
                "tags[]", tag, "community_id[]", community);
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
