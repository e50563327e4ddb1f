/*
 * Reuses TwoCollageFrame unchanged except for the layout table, swapped in by the constructor
 * before onCreate indexes it.
 */
package com.bramerel.collagenation.collage;

import com.bramerel.collagenation.R;

/**
 * The six-photo collage: TwoCollageFrame with the six-photo layouts.
 */
public class SixCollageFrame extends TwoCollageFrame {

    public SixCollageFrame() {
        // Runs after the superclass's field initializer, so onCreate only ever sees these eight
        // six-photo layouts.
        frameLayouts = new Integer[]{R.layout.six_collage_frame1, R.layout.six_collage_frame2,
                R.layout.six_collage_frame3, R.layout.six_collage_frame4,
                R.layout.six_collage_frame5, R.layout.six_collage_frame6,
                R.layout.six_collage_frame7, R.layout.six_collage_frame8};
    }
}
