/*
 * Scroll listener for the photo picker's grid that pauses or resumes Picasso requests by tag as
 * the scroll state changes. The tag is the grid's Context object, so only requests tagged with
 * that same object are affected.
 */
package com.bramerel.collagenation.gallery;

import android.widget.AbsListView;

import com.squareup.picasso.Picasso;

/**
 * Pauses the picker's Picasso loads while its grid is dragged (pauseOnScroll) or flung (pauseOnFling),
 * and resumes them when it rests.
 */
public class PickerOptions implements AbsListView.OnScrollListener {
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public PickerOptions(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Picasso picasso = Picasso.with(view.getContext());
        // Any other state resumes the requests, including idle and a drag or fling whose pause
        // flag is off. So coming to rest always lifts an earlier pause.
        if ((scrollState == SCROLL_STATE_TOUCH_SCROLL && pauseOnScroll) || (scrollState == SCROLL_STATE_FLING && pauseOnFling)) {
            picasso.pauseTag(view.getContext());
        } else {
            picasso.resumeTag(view.getContext());
        }
    }

    /**
     * Only scroll-state changes matter here, so per-frame position updates are ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
