// Plain stand-in for the unserved MPAndroidChart library: keeps data and draws nothing. Written for this app.
package com.github.mikephil.charting.animation;

/** Named easing constants; the charts accept them and do nothing with them. */
public final class Easing {
    public static final Easing Linear = new Easing("Linear");
    public static final Easing EaseInOutQuad = new Easing("EaseInOutQuad");
    public static final Easing EaseInOutSine = new Easing("EaseInOutSine");

    private final String name;

    private Easing(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
