// Stand-in for the seatgeek places-autocomplete library's Place (not served here): the chosen
// place, described by the text the user typed.
package com.seatgeek.placesautocomplete.model;

public final class Place {
    public final String description;

    public Place(String description) {
        this.description = description;
    }
}
