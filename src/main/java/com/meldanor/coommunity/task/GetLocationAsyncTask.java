/*
 * Turns a free-form address string into a LatLng on an AsyncTask background thread, the reverse of
 * GetAddressAsyncTask. doInBackground takes the first geocoder match, wraps its latitude and
 * longitude in a new LatLng and reports it with RESULT_SUCCESS, or reports RESULT_FAIL with null
 * when the lookup throws or finds nothing.
 */
package com.meldanor.coommunity.task;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public class GetLocationAsyncTask extends AsyncTask<String, String, String> {
    private String address;
    private Context context;
    private AsyncResultInterface callback;
    public static int TASK_TYPE = 1000;

    public GetLocationAsyncTask(Context ctx, String address, AsyncResultInterface callback) {
        this.context = ctx;
        this.address = address;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        Geocoder geocoder = new Geocoder(context.getApplicationContext());
        List<Address> addresses = null;

        try {
            // At most one result is requested. An IOException is printed and then handled like an
            // empty result.
            addresses = geocoder.getFromLocationName(this.address, 1);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        if(addresses != null && addresses.size() != 0) {
            Address address = addresses.get(0);
            double lat = address.getLatitude();
            double lng = address.getLongitude();
            LatLng location = new LatLng(lat, lng);

            // As in the address task, this callback runs on the background thread, not the main
            // thread. The LatLng is newly built here, so the receiver can keep it.
            callback.OnAsyncResult(GetLocationAsyncTask.TASK_TYPE, AsyncResultInterface.RESULT_SUCCESS, location);

            return "SUCCESS";
        } else {
            callback.OnAsyncResult(GetLocationAsyncTask.TASK_TYPE, AsyncResultInterface.RESULT_FAIL, null);
        }

        return "FAIL";
    }
}
