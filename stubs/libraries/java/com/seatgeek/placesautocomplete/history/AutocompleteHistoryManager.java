// Stand-in for the seatgeek places-autocomplete library's AutocompleteHistoryManager: the
// stand-in text view keeps no history, so this is only the type its setter takes.
package com.seatgeek.placesautocomplete.history;

public interface AutocompleteHistoryManager {
}
