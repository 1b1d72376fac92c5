/*
 * HomeFagment calls findBody on each cell just before setBody, so a holder fills whichever views
 * it found last.
 */
package com.mellalio.adapter;

import android.view.View;

/**
 * Drives a list made of one header row and body rows: the holder finds and fills the views.
 */
public interface JViewHolder {
    void findHead(View v);

    void findBody(View v);

    void setHead();

    void setBody(int position);

    /** Rows: one header plus one per body item. */
    int size();
}
