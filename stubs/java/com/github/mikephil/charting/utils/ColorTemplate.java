// Plain stand-in for the unserved MPAndroidChart library: keeps data and draws nothing. Written for this app.
package com.github.mikephil.charting.utils;

/** Colour palettes as ARGB ints. */
public final class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {0xFFC0FF8C, 0xFFFFF78C, 0xFFFFD08C, 0xFF8CEAFF, 0xFFFF8C9D};
    public static final int[] JOYFUL_COLORS = {0xFFD9508A, 0xFFFE9507, 0xFFFEF778, 0xFF6ABB86, 0xFF35C2D1};
    public static final int[] COLORFUL_COLORS = {0xFFC12552, 0xFFFF6600, 0xFFF5C700, 0xFF6A9B33, 0xFF2E7D9A};
    public static final int[] LIBERTY_COLORS = {0xFFCFF8F6, 0xFF94D4D4, 0xFF88B4BB, 0xFF76AEAF, 0xFF2A6D82};
    public static final int[] PASTEL_COLORS = {0xFF40597A, 0xFF5B8CB1, 0xFFD9BCA4, 0xFFBF8580, 0xFF8E5A6B};

    private ColorTemplate() {
    }

    /** Android's holo blue (#33B5E5). */
    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
