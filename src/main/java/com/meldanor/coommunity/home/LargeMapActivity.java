/*
 * Full-screen map editor where the user either places one spot mark or builds an ordered route,
 * then hands the result back to the caller as string extras. onCreate reads the starting state
 * from the intent, and onMapReady draws it and installs the tap, long-press and marker listeners.
 * Each edit updates routePoints or markLocation and then redraws through setRoute or setPoint. In
 * route mode a row of dots mirrors routePoints, and mCurrentPosition marks the selected dot.
 * backToSmallMap, reached from the back key or a view click, packs the state into a RESULT_OK
 * intent, using the same extra names that onCreate reads.
 */
package com.meldanor.coommunity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baoyz.actionsheet.ActionSheet;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.meldanor.coommunity.R;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.task.AsyncResultInterface;
import com.meldanor.coommunity.task.GetAddressAsyncTask;
import com.seatgeek.placesautocomplete.OnPlaceSelectedListener;
import com.seatgeek.placesautocomplete.PlacesAutocompleteTextView;
import com.seatgeek.placesautocomplete.model.Place;

import java.util.ArrayList;
import java.util.List;

public class LargeMapActivity extends AppCompatActivity implements OnMapReadyCallback, AsyncResultInterface {

    private GoogleMap googleMap;
    private PlacesAutocompleteTextView placesAutocomplete;

    /**
     * Either "route" or any other value, which acts as spot mode; onCreate overwrites it from the
     * intent.
     */
    private String type = "spot";
    /**
     * In spot mode, whether markLocation holds a placed mark; in route mode it decides, on load,
     * whether the points extra is parsed.
     */
    private boolean hasMark = false;
    private LatLng initialLocation;
    private float initialZoom = GlobalVariable.defaultZoomView;

    private PolylineOptions polylineOptions;
    /**
     * Route vertices in the order the user added them; marker tags, dot indices and
     * mCurrentPosition all index into this list.
     */
    private ArrayList<LatLng> routePoints;

    /**
     * Read only when hasMark is true in spot mode.
     */
    private LatLng markLocation;

    private LinearLayout pager_indicator;
    private HorizontalScrollView indicator_scroll;

    /**
     * One dot per route point, rebuilt by setupIndicator whenever the list changes.
     */
    private ImageView[] ivArrayDotsPager;
    /**
     * Index of the selected dot, or -1 when there is none; it may arrive from the intent and is
     * returned in route mode.
     */
    private int mCurrentPosition = -1;

    //******************************************************************************************************************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_largemap);

        // Created first, since the place listener, onMapReady and the points parsing below all add
        // to it.
        routePoints = new ArrayList<>();

        pager_indicator = this.findViewById(R.id.indicator_layout);
        indicator_scroll = this.findViewById(R.id.indicator_scroll);

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.google_map);
        // Map setup continues in onMapReady; until then googleMap is null.
        mapFragment.getMapAsync(this);

        placesAutocomplete = this.findViewById(R.id.places_autocomplete);
        placesAutocomplete.showClearButton(true);
        placesAutocomplete.setImgClearButton(getResources().getDrawable(R.drawable.btn_clear_location));
        placesAutocomplete.setOnPlaceSelectedListener(new OnPlaceSelectedListener() {
            @Override
            public void onPlaceSelected(Place place) {

                String addressSearch = place.description;
                LatLng selLatLng = null;

                Geocoder selected_place_geocoder = new Geocoder(LargeMapActivity.this);
                List<Address> addresses = null;
                try {
                    // Asks for up to 5 matches for the chosen description and uses only the first.
                    addresses = selected_place_geocoder.getFromLocationName(addressSearch, 5);

                    if (addresses == null) {
                        return;
                    }

                    // An empty list throws here; that and any geocoder failure fall into the empty
                    // catch, so the selection leaves the map as it was.
                    Address location = addresses.get(0);
                    selLatLng = new LatLng(location.getLatitude(), location.getLongitude());

                    // Same branching as a map tap: route mode appends a vertex and redraws, while
                    // spot mode replaces the single mark.
                    if (type.equals("route")) {
                        routePoints.add(selLatLng);
                        setRoute();
                        setupIndicator(false);
                    } else {
                        setPoint(selLatLng);
                    }

                    // Recentres on the selection but keeps the current zoom level.
                    LargeMapActivity.this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selLatLng, LargeMapActivity.this.googleMap.getCameraPosition().zoom));

                } catch (Exception e) {
                }
            }
        });

        Intent intent = this.getIntent();
        type = intent.getStringExtra("type");
        hasMark = intent.getBooleanExtra("hasMark", false);
        String address = intent.getStringExtra("address");
        // lat, lon and initialZoom are expected as numeric strings; parsing throws if one is
        // absent or malformed.
        Double initialLat = Double.valueOf(intent.getStringExtra("lat"));
        Double initialLon = Double.valueOf(intent.getStringExtra("lon"));
        initialLocation = new LatLng(initialLat, initialLon);
        initialZoom = Float.valueOf(intent.getStringExtra("initialZoom"));

        if (hasMark && type.equals("route")) {
            mCurrentPosition = Integer.valueOf(intent.getStringExtra("currentPosition"));

            String pointStr = intent.getStringExtra("points");
            // Points arrive flattened as lat,lon pairs with a trailing comma, the format
            // backToSmallMap writes. split drops the trailing empty piece, so "1.5,2.5,3.0,4.0,"
            // gives four pieces and two points.
            String[] subPoints = pointStr.split(",");

            // Steps two at a time, pairing each latitude with the longitude after it.
            for (int i = 0; i < subPoints.length; i += 2) {
                LatLng subPoint = new LatLng(Double.valueOf(subPoints[i]), Double.valueOf(subPoints[i + 1]));
                routePoints.add(subPoint);
            }
        }

        // Prefills the search field with the caller's address text.
        placesAutocomplete.setText(address);

    }

    /**
     * Also called with a null view from onBackPressed. It reads the camera, so before the map is
     * ready it only closes the screen, and the caller keeps what it had.
     */
    public void backToSmallMap(View view) {
        if (googleMap == null) {
            this.finish();
            return;
        }
        Intent resultIntent = new Intent();

        // Route mode returns the camera centre as lat/lon plus the full point list; hasMark is
        // recomputed as whether any point remains.
        if (type.equals("route")) {
            boolean hasRoute = false;
            if (routePoints.size() > 0) {
                hasRoute = true;
            }
            resultIntent.putExtra("hasMark", hasRoute);
            resultIntent.putExtra("address", placesAutocomplete.getText().toString());

            LatLng pos = googleMap.getCameraPosition().target;
            resultIntent.putExtra("lat", String.valueOf(pos.latitude));
            resultIntent.putExtra("lon", String.valueOf(pos.longitude));

            resultIntent.putExtra("initialZoom", String.valueOf(googleMap.getCameraPosition().zoom));

            resultIntent.putExtra("currentPosition", String.valueOf(mCurrentPosition));

            // Serialised as repeated lat,lon pairs with a trailing comma, matching the parsing in
            // onCreate; an empty route gives an empty string.
            String pointStr = "";
            for (int i = 0; i < routePoints.size(); i++) {
                pointStr += routePoints.get(i).latitude + "," + routePoints.get(i).longitude + ",";
            }
            resultIntent.putExtra("points", pointStr);
        } else {
            resultIntent.putExtra("hasMark", hasMark);
            resultIntent.putExtra("address", placesAutocomplete.getText().toString());
            // A placed mark returns its own coordinates; otherwise the camera centre is returned
            // instead.
            if (hasMark) {
                resultIntent.putExtra("lat", String.valueOf(markLocation.latitude));
                resultIntent.putExtra("lon", String.valueOf(markLocation.longitude));
            } else {
                LatLng pos = googleMap.getCameraPosition().target;
                resultIntent.putExtra("lat", String.valueOf(pos.latitude));
                resultIntent.putExtra("lon", String.valueOf(pos.longitude));
            }
            resultIntent.putExtra("initialZoom", String.valueOf(googleMap.getCameraPosition().zoom));
        }

        setResult(RESULT_OK, resultIntent);
        this.finish();

    }

    /**
     * Spot-mode placement: clear() drops every overlay, so the new mark replaces any earlier one,
     * and markLocation records it for backToSmallMap.
     */
    private void setPoint(LatLng point) {
        this.hasMark = true;
        this.markLocation = point;
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
    }

    /**
     * Redraws the whole route from routePoints. It clears the map, adds one centred marker per
     * point tagged with its list index, then joins the points in list order with a single
     * polyline. With no points it only clears the map and adds an empty line.
     */
    private void setRoute() {

        googleMap.clear();

        // Built once per redraw and shared by all the markers.
        BitmapDescriptor markicon = getMarkerIconFromDrawable(getResources().getDrawable(R.drawable.route_mark_icon));

        for (int i = 0; i < routePoints.size(); i++) {
            MarkerOptions subMarkerOptions = new MarkerOptions();

            subMarkerOptions.position(routePoints.get(i));
            subMarkerOptions.icon(markicon);
            subMarkerOptions.anchor(0.5f, 0.5f);
            googleMap.addMarker(subMarkerOptions).setTag(i);
        }

        polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.parseColor("#00d3f1"));
        polylineOptions.width(8f);
        polylineOptions.addAll(routePoints);

        googleMap.addPolyline(polylineOptions);
    }

    /**
     * Renders the drawable at its intrinsic size onto an ARGB_8888 bitmap, so any Drawable, not
     * only a bitmap resource, can serve as a marker icon.
     */
    private BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    @Override
    public void onBackPressed() {
        // Once the map is ready, back returns RESULT_OK with the current state rather than
        // cancelling.
        backToSmallMap(null);
    }

    // --------------------------------------------------
    // Google maps implementation
    @Override
    public void onMapReady(GoogleMap map) {
        // Stored first because setRoute, setPoint and the listeners below all draw through this
        // field.
        googleMap = map;
        googleMap.setMapStyle(MainHomeActivity.mapStyleOptions);

        if (initialLocation != null) {
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(initialLocation, initialZoom));
        } else {
            this.googleMap.animateCamera(CameraUpdateFactory.zoomTo(initialZoom));
        }

        // Route mode, and spot mode without a mark, go through setRoute; an empty point list
        // leaves a blank map and no dots. Passing initialize=true lets setupIndicator keep a
        // selection that came from the intent.
        if (type.equals("route") || !hasMark) {
            setRoute();
            setupIndicator(true);
        } else {
            // Restores the caller's spot mark at the starting location.
            setPoint(initialLocation);
        }


        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng snappedLatLng) {

                if (type.equals("route")) {
                    routePoints.add(snappedLatLng);
                    setRoute();
                    setupIndicator(false);
                } else {
                    setPoint(snappedLatLng);
                }

                // Closes the keyboard, then looks up an address for the tapped point; the answer
                // comes back through OnAsyncResult.
                hideKeyboard();

                (new GetAddressAsyncTask(LargeMapActivity.this, snappedLatLng, LargeMapActivity.this)).execute();
            }
        });

        // A long press does exactly what a tap does.
        googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng snappedLatLng) {

                if (type.equals("route")) {
                    routePoints.add(snappedLatLng);
                    setRoute();
                    setupIndicator(false);
                } else {
                    setPoint(snappedLatLng);
                }

                hideKeyboard();

                (new GetAddressAsyncTask(LargeMapActivity.this, snappedLatLng, LargeMapActivity.this)).execute();
            }
        });

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // Tapping any marker offers a Delete option in place of the default marker
                // behaviour.
                ActionSheet.createBuilder(LargeMapActivity.this, LargeMapActivity.this.getSupportFragmentManager())
                        .setCancelButtonTitle("Cancel")
                        .setOtherButtonTitles("Delete")
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {

                                // Removes the first route point whose coordinates equal the
                                // marker's position. If none matches, the list is unchanged, but
                                // the map is still redrawn. In spot mode the mark is gone too.
                                routePoints.remove(marker.getPosition());
                                hasMark = false;
                                setRoute();

                                setupIndicator(false);
                            }
                        }).show();
                // Returning true consumes the tap, so the map neither centres on the marker nor
                // opens an info window.
                return true;
            }
        });

        // Added after the initial drawing, since setRoute and setPoint call clear(), which removes
        // every marker.
        googleMap.addMarker(new MarkerOptions().flat(true).icon(
                BitmapDescriptorFactory.fromResource(R.drawable.my_location_pos)).anchor(0.5f, 0.5f).position(GlobalVariable.myLocation));
    }

    //---------------------------------------------------------------------------------------
    //TASK : ON ASYNC RESULTS
    @SuppressLint("HandlerLeak")
    private Handler getAddressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj carries the task's result, and its toString becomes the search field text.
            placesAutocomplete.setText(msg.obj.toString());
        }
    };

    @Override
    public void OnAsyncResult(int taskType, int resultCode, Object result) {
        // Only resultCode 1 updates the text. The result is passed through the handler so the update
        // never runs on the thread that delivered it.
        if (taskType == GetAddressAsyncTask.TASK_TYPE && resultCode == RESULT_SUCCESS) {

            Message msg = new Message();
            msg.obj = result;
            getAddressHandler.sendMessage(msg);
        }
    }


    // -----------------------------------------------------------------------------------------
    // HIDE KEYBOARD
    private void hideKeyboard() {
        // Hides the soft keyboard tied to the search field's window and drops the field's focus,
        // so a map tap ends typing.
        InputMethodManager inputMethodManager = (InputMethodManager) placesAutocomplete.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(placesAutocomplete.getWindowToken(), 0);

        placesAutocomplete.clearFocus();
    }

    // -----------------------------------------------------------------------------------------
    // CHANGE MAP TYPE
    public void onChangeMapType(View view) {
        // Toggles between satellite and normal and swaps the button image to match; view must be
        // the clicked ImageView, and the map must already be ready.
        GoogleMap gMap = LargeMapActivity.this.googleMap;
        if (gMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
            ((ImageView) view).setImageResource(R.drawable.map_sallete);
            gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else {
            ((ImageView) view).setImageResource(R.drawable.map_default);
            gMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
    }


    // --------------------------------------------------------------
    // IMAGE INDICATOR
    private void setupIndicator(boolean initialize) {
        // Rebuilds the dot row from scratch to match routePoints, so it has to run after every
        // change to the list.
        ivArrayDotsPager = new ImageView[routePoints.size()];

        pager_indicator.removeAllViews();

        for (int i = 0; i < ivArrayDotsPager.length; i++) {

            ivArrayDotsPager[i] = new ImageView(this);
            ivArrayDotsPager[i].setTag(i);

            // Each dot is 16dp square with 10dp side margins; at density 2.0 that is 32 px with 20
            // px margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (16 * getResources().getDisplayMetrics().density), (int) (16 * getResources().getDisplayMetrics().density));
            params.setMargins((int) (10 * getResources().getDisplayMetrics().density), 0, (int) (10 * getResources().getDisplayMetrics().density), 0);

            ivArrayDotsPager[i].setLayoutParams(params);
            ivArrayDotsPager[i].setImageResource(R.drawable.gallery_indicator_unsel);
            ivArrayDotsPager[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ImageView) v).setImageResource(R.drawable.gallery_indicator_sel);
                    // Clears the previous selection before moving it; the camera then pans to the
                    // chosen point without changing zoom.
                    ivArrayDotsPager[mCurrentPosition].setImageResource(R.drawable.gallery_indicator_unsel);

                    mCurrentPosition = (int) v.getTag();

                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(routePoints.get(mCurrentPosition)));
                }
            });

            pager_indicator.addView(ivArrayDotsPager[i]);
        }

        pager_indicator.bringToFront();
        // An index from the intent is kept only on the first build. Every edit selects the newest
        // point, so three points give index 2 and an empty route gives -1.
        if (initialize && mCurrentPosition > -1) {
            // on initialize -> keep loading position
        } else
            mCurrentPosition = routePoints.size() - 1;

        if (mCurrentPosition > -1) {
            ivArrayDotsPager[mCurrentPosition].setImageResource(R.drawable.gallery_indicator_sel);
            // The row's width is only known after layout, so scrolling waits for the next global
            // layout and removes the listener so it runs once. Scrolling to the full width brings
            // the end of the row into view.
            final ViewTreeObserver vto = indicator_scroll.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    indicator_scroll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    indicator_scroll.smoothScrollTo(pager_indicator.getWidth(), 0);
                }
            });
        }
    }

}
