/*
 * Callback reporting a click on a view together with its list position.
 */
package com.meldanor.coommunity.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
