// Stand-in for the Google Maps Android utility library's Cluster (not served here): items drawn
// as one marker at the position of the first of them.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class Cluster<T extends ClusterItem> {
    private final List<T> items = new ArrayList<>();

    Cluster() {
    }

    void add(T item) {
        items.add(item);
    }

    public LatLng getPosition() {
        return items.get(0).getPosition();
    }

    public Collection<T> getItems() {
        return Collections.unmodifiableList(items);
    }

    public int getSize() {
        return items.size();
    }
}
