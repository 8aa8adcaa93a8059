// Stand-in for the seatgeek places-autocomplete library's OnPlaceSelectedListener.
package com.seatgeek.placesautocomplete;

import com.seatgeek.placesautocomplete.model.Place;

public interface OnPlaceSelectedListener {
    void onPlaceSelected(Place place);
}
