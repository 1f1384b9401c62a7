/*
 * Touch interceptor that passes every RecyclerView event through a GestureDetector. A completed
 * tap reports onItemClick from onInterceptTouchEvent, and a long press reports onItemLongClick
 * from the detector's callback. Both look up the row under the touch point and pass its adapter
 * position.
 */
package com.talterio.vietnamese.Misc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap or a long press on a RecyclerView row into a callback with the row's position.
 */
public class ItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface ItemClickCallback {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private ItemClickCallback callback;
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public ItemClickListener(Context context, final ItemClickCallback callback) {
        this.callback = callback;
        // onLongPress reads the recyclerView field, which onInterceptTouchEvent stores before it
        // hands the same event to the detector.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent report true on the UP of a
                // tap, which is the only event that fires onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    callback.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        recyclerView = rv;
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            callback.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        // Returning false never claims the gesture, so the RecyclerView still scrolls and its rows
        // still get the events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
