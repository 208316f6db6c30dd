/*
 * Reuses GalleryAdapter's grid binding but labels each cell with the Image's page field instead of
 * its name and current mark. Adds a touch listener that reports taps and long presses on grid
 * cells by adapter position. The listener only observes: a GestureDetector classifies the events
 * and none is consumed, so the RecyclerView still scrolls normally.
 */
package com.zaldelin.catalogs.beauty.app.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zaldelin.catalogs.beauty.app.gallery.model.Image;

import java.util.List;

/**
 * Grid of a catalog's pages: each cell shows the page thumbnail and its page number.
 */
public class GalleryAdapter_Catalog extends GalleryAdapter {

    public GalleryAdapter_Catalog(Context context, List<Image> images) {
        super(context, images);
    }

    @Override
    protected String label(Image image) {
        // page is a public field filled in by whoever builds the list; here it is the whole label.
        return image.page;
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns a tap on a grid cell into onClick and a long press into onLongClick, each with the
     * cell's adapter position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // The detector is fed from onInterceptTouchEvent; onSingleTapUp returning true is how
            // a finished tap is reported back to that method.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press is reported from the detector's own callback, since it fires
                    // after a delay rather than as the result of one event. The child is null when
                    // the press lands between cells.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // onClick fires only when a cell lies under the point and the detector reports a
            // tap-up. The position can be RecyclerView.NO_POSITION when the cell has no adapter
            // position.
            if (child != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false leaves every event to the RecyclerView, so the empty onTouchEvent
            // below is never asked to handle a gesture.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
