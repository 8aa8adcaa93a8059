// Stand-in for the seatgeek places-autocomplete library's PlacesAutocompleteTextView (not served
// here; the places web service can't be had): an editable text field with no suggestions. When
// editing is done it reports the typed text as the chosen place (Place.description): on an IME
// action (e.g. onEditorAction(EditorInfo.IME_ACTION_DONE)), or when the field loses focus after
// the user changed its text (text the app sets is not reported on focus loss). An optional clear
// button at the end empties the field when tapped.
package com.seatgeek.placesautocomplete;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.seatgeek.placesautocomplete.history.AutocompleteHistoryManager;
import com.seatgeek.placesautocomplete.model.Place;

public class PlacesAutocompleteTextView extends AppCompatAutoCompleteTextView {
    // no field initialisers: TextView's constructor already calls setText and onTextChanged
    private OnPlaceSelectedListener listener;
    private Drawable clearButton;
    private boolean clearButtonEnabled;
    private boolean edited;

    public PlacesAutocompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlaceSelectedListener(OnPlaceSelectedListener listener) {
        this.listener = listener;
    }

    public void showClearButton(boolean show) {
        clearButtonEnabled = show;
        updateClearButton();
    }

    public void setImgClearButton(Drawable drawable) {
        clearButton = drawable;
        updateClearButton();
    }

    /** No history is kept. */
    public void setHistoryManager(@Nullable AutocompleteHistoryManager historyManager) {
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        edited = false;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        edited = true;
        updateClearButton();
    }

    @Override
    public void onEditorAction(int actionCode) {
        reportPlace(true);
        super.onEditorAction(actionCode);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) reportPlace(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable shown = getCompoundDrawables()[2];
        if (shown != null && shown == clearButton && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - shown.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateClearButton() {
        if (clearButton == null) return;
        boolean show = clearButtonEnabled && getText() != null && getText().length() > 0;
        setCompoundDrawablesWithIntrinsicBounds(null, null, show ? clearButton : null, null);
    }

    private void reportPlace(boolean editingDone) {
        String text = getText().toString().trim();
        if (!(edited || editingDone) || text.isEmpty() || listener == null) return;
        edited = false;
        listener.onPlaceSelected(new Place(text));
    }
}
