package com.meldanor.coommunity.api;

import com.meldanor.coommunity.models.PostModel.EventDataModel;
import com.meldanor.coommunity.models.PostModel.RouteDataModel;
import com.meldanor.coommunity.models.PostModel.SpotDataModel;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.meldanor.coommunity.AppTestSupport.IMAGE;
import static com.meldanor.coommunity.AppTestSupport.call;
import static com.meldanor.coommunity.AppTestSupport.signUp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PostApiTest extends ApiTestBase {

    @Test
    public void createdSpotsAreFoundWithAndWithoutFiltersAndPaged() throws Exception {
        int ann = signUp("Ann");
        int lake = addSpot(ann, "lake", "5"), peak = addSpot(ann, "peak", "6"), peak2 = addSpot(ann, "Peak", "6");

        assertTrue(spotIds(search(ann, 1, 10)).containsAll(Arrays.asList(lake, peak, peak2)));
        assertEquals(Arrays.asList(peak2, peak), spotIds(search(ann, 1, 10).addFormDataPart("search_tags[]", "peak")));
        assertEquals(Arrays.asList(lake), spotIds(search(ann, 1, 10).addFormDataPart("search_community_id[]", "5")));
        assertEquals(Arrays.asList(lake), spotIds(search(ann, 1, 10).addFormDataPart("search_community_id[]", "5")
                .addFormDataPart("search_points_from", "0").addFormDataPart("search_points_to", "0")));
        assertEquals(Arrays.asList(), spotIds(search(ann, 1, 10).addFormDataPart("search_points_from", "1")
                .addFormDataPart("search_community_id[]", "5")));
        MultipartBody.Builder page2 = search(ann, 2, 2).addFormDataPart("search_community_id[]", "5").addFormDataPart("search_community_id[]", "6");
        assertEquals(Arrays.asList(lake), spotIds(page2));

        MultipartBody one = search(ann, 1, 10).addFormDataPart("post_id", String.valueOf(peak)).build();
        List<SpotDataModel> found = call(api.searchAllSpotsData(one)).getData();
        assertEquals("Spot peak", found.get(0).place_name);
        String image = found.get(0).image_path.get(0);
        assertTrue(image.startsWith(server));
        assertArrayEquals(IMAGE, new OkHttpClient().newCall(new Request.Builder().url(image).build()).execute().body().bytes());
    }

    @Test
    public void eventsAndRoutesKeepTheirFormFields() throws Exception {
        int bo = signUp("Bo");
        MultipartBody event = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("user_id", String.valueOf(bo))
                .addFormDataPart("name", "Race").addFormDataPart("from_date", "2026-05-01").addFormDataPart("from_time", "08:00:00")
                .addFormDataPart("to_date", "2026-05-01").addFormDataPart("to_time", "12:00:00").build();
        EventDataModel saved = call(api.addNewEventData(event)).getData().get(0);
        assertEquals("Race", saved.title);
        assertEquals("2026-05-01 08:00:00", saved.datetime_from);

        MultipartBody route = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("user_id", String.valueOf(bo))
                .addFormDataPart("title", "Loop").addFormDataPart("spot_count", "2").addFormDataPart("transport[]", "bicycle")
                .addFormDataPart("address_0", "A").addFormDataPart("lat_0", "1").addFormDataPart("lng_0", "2")
                .addFormDataPart("address_1", "B").addFormDataPart("lat_1", "3").addFormDataPart("lng_1", "4")
                .addFormDataPart("tags_1[]", "hill").build();
        int id = call(api.addNewRoutsData(route)).getData().get(0).getPostId();
        MultipartBody byBike = search(bo, 1, 10).addFormDataPart("search_transport[]", "bicycle").addFormDataPart("search_tags[]", "hill").build();
        List<RouteDataModel> routes = call(api.searchAllRoutesData(byBike)).getData();
        assertEquals(1, routes.size());
        assertEquals(Integer.valueOf(id), routes.get(0).getPostId());
        assertEquals(Arrays.asList("A", "B"), routes.get(0).getPointPlaceName());
        assertEquals(Arrays.asList(3.0, 4.0), Arrays.asList(routes.get(0).getLat().get(1), routes.get(0).getLon().get(1)));
        assertEquals(0, call(api.searchAllRoutesData(search(bo, 1, 10).addFormDataPart("search_transport[]", "plane").build())).getData().size());
    }
}
