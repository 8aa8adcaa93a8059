// Stand-in for the Google Maps Android utility library's ClusterManager (not served here). On
// cluster() (run posted on the main looper, like the real background clustering) it groups the
// items that lie within about 100 dp of each other at the camera's zoom and hands the groups to
// the renderer, which puts their markers on the map. A tap on a cluster's marker goes to the
// cluster-click listener; a zoom change re-clusters.
package com.google.maps.android.clustering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener {
    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    private final Context context;
    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private float clusteredZoom = Float.NaN;

    public ClusterManager(Context context, GoogleMap map, MarkerManager markerManager) {
        this.context = context;
        this.map = map;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    public void cluster() {
        new Handler(Looper.getMainLooper()).post(this::render);
    }

    private void render() {
        if (renderer == null) renderer = new DefaultClusterRenderer<>(context, map, this);
        clusteredZoom = map.getCameraPosition().zoom;
        double cell = 100.0 / (256.0 * Math.pow(2, clusteredZoom)); // 100 dp in world units (0..1)
        Map<String, Cluster<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            LatLng p = item.getPosition();
            double x = (p.longitude + 180.0) / 360.0;
            double sin = Math.sin(Math.toRadians(p.latitude));
            double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
            String key = (long) Math.floor(x / cell) + "," + (long) Math.floor(y / cell);
            Cluster<T> c = cells.get(key);
            if (c == null) cells.put(key, c = new Cluster<>());
            c.add(item);
        }
        renderer.onClustersChanged(new LinkedHashSet<>(cells.values()));
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        if (position.zoom != clusteredZoom) cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> c = renderer == null ? null : renderer.getCluster(marker);
        return c != null && clusterClickListener != null && clusterClickListener.onClusterClick(c);
    }
}
