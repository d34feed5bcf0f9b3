/*
 * Lays out every item of a ListAdapter side by side in one horizontal LinearLayout, with no
 * scrolling and no view recycling.
 */
package com.mellarel.sdk.external.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal row holding one child per adapter item (the float menu's entries).
 */
public class HorizontalListView extends LinearLayout {

    public ListAdapter adapter;

    public HorizontalListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Each call rebuilds the row from scratch; every view is created with a null convertView,
        // so none are reused, and a null adapter throws.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
