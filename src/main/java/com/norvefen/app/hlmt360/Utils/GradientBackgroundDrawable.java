package com.norvefen.app.hlmt360.Utils;

import android.graphics.drawable.GradientDrawable;

/**
 * Linear gradient in one colour: full strength at the edge named by the position, fading to half
 * strength at the opposite edge.
 */
public class GradientBackgroundDrawable extends GradientDrawable {

    public enum GradientPosition {
        TOP,
        BOTTOM
    }

    public GradientBackgroundDrawable(int color, GradientPosition position) {
        super(position == GradientPosition.TOP ? Orientation.TOP_BOTTOM : Orientation.BOTTOM_TOP,
                new int[]{color, withHalfAlpha(color)});
        setShape(RECTANGLE);
    }

    private static int withHalfAlpha(int color) {
        int alpha = (color >>> 24) / 2;
        return (alpha << 24) | (color & 0x00FFFFFF);
    }
}
