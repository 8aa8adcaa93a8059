/*
 * Turns one LatLng into a one-line street address on an AsyncTask background thread and reports
 * the result through AsyncResultInterface. The constructor stores the context, point and callback;
 * execute() later runs doInBackground, which calls back with RESULT_SUCCESS and the address text,
 * or with RESULT_FAIL and null.
 */
package com.meldanor.coommunity.task;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public class GetAddressAsyncTask extends AsyncTask<String, String, String> {
    private LatLng location;
    private Context context;
    private AsyncResultInterface callback;
    /**
     * Lets one shared callback tell this task (1001) apart from GetLocationAsyncTask (1000).
     */
    public static int TASK_TYPE = 1001;

    public GetAddressAsyncTask(Context ctx, LatLng location, AsyncResultInterface callback) {
        this.context = ctx;
        this.location = location;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        Geocoder geocoder = new Geocoder(context.getApplicationContext());
        List<Address> addresses = null;

        try {
            // Asks for at most one match. An IOException leaves addresses null, which leads to the
            // failure branch.
            addresses = geocoder.getFromLocation(this.location.latitude, this.location.longitude, 1);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        if(addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            String addressText = address.getAddressLine(0);
            // Called from doInBackground, so the callback runs on the background thread. A
            // receiver that updates views must post to the UI thread itself.
            callback.OnAsyncResult(GetAddressAsyncTask.TASK_TYPE, AsyncResultInterface.RESULT_SUCCESS, addressText);

            return "SUCCESS";
        } else {
            callback.OnAsyncResult(GetAddressAsyncTask.TASK_TYPE, AsyncResultInterface.RESULT_FAIL, null);
        }

        return "FAIL";
    }
}
