/*
 * Reuses TwoCollageFrame unchanged except for its layout table, which the constructor replaces
 * before onCreate reads it.
 */
package com.bramerel.collagenation.collage;

import com.bramerel.collagenation.R;

/**
 * The five-photo collage: TwoCollageFrame with the five-photo layouts.
 */
public class FiveCollageFrame extends TwoCollageFrame {

    public FiveCollageFrame() {
        // The superclass's field initializer runs first, so this assignment overrides the
        // two-photo table before the activity lifecycle begins.
        frameLayouts = new Integer[]{R.layout.five_collage_frame1, R.layout.five_collage_frame2,
                R.layout.five_collage_frame3, R.layout.five_collage_frame4,
                R.layout.five_collage_frame5, R.layout.five_collage_frame6,
                R.layout.five_collage_frame7, R.layout.five_collage_frame8};
    }
}
