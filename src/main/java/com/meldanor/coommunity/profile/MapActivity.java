/*
 * Adds a SupportMapFragment straight into the activity's content area, with no layout of its own,
 * and waits for the map. Once the map is ready, the camera moves to MainHomeActivity's current
 * location at the default zoom. It then asks the server for the "my_post" map list of the user in
 * the Post_User_Id extra, sending the logged-in user id as well. Each returned entry becomes one
 * marker at its lat and lon.
 */
package com.meldanor.coommunity.profile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.meldanor.coommunity.R;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.home.MainHomeActivity;
import com.meldanor.coommunity.models.ProfileModel.ProfileMapDataModel;
import com.meldanor.coommunity.models.ProfileModel.ProfileMapModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The shown profile's posts on a full-screen map.
 */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SupportMapFragment map = new SupportMapFragment();
        // commitNow attaches the fragment at once, before getMapAsync is called on it on the next
        // line.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
        map.getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap gmap) {
        // The camera moves before the request, so the map already shows the current location while
        // markers load.
        gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(MainHomeActivity.getCurrentLocation(), GlobalVariable.defaultZoomView));
        // An absent Post_User_Id extra gives 0, which is sent as the user "0".
        String user = String.valueOf(getIntent().getIntExtra("Post_User_Id", 0));
        APIClient.getClient().create(HandleAPI.class).getMapList(user, String.valueOf(GlobalVariable.userId), "my_post").enqueue(new Callback<ProfileMapModel>() {
            @Override
            public void onResponse(Call<ProfileMapModel> call, Response<ProfileMapModel> response) {
                ProfileMapModel responseData = response.body();
                // A null body, null data or non-success code shows the failure message. A
                // successful empty list adds no markers and shows nothing.
                if (responseData == null || responseData.getData() == null || !ApiResultCheck.isSuccess(responseData.getCode())) {
                    Toast.makeText(MapActivity.this, R.string.profile_fail, Toast.LENGTH_SHORT).show();
                    return;
                }
                for (ProfileMapDataModel spot : responseData.getData()) {
                    // Markers carry only a position: no title, and no link back to post_id.
                    gmap.addMarker(new MarkerOptions().position(new LatLng(spot.lat, spot.lon)));
                }
            }

            @Override
            public void onFailure(Call<ProfileMapModel> call, Throwable t) {
                Toast.makeText(MapActivity.this, R.string.check_network_state, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
