package com.pelvonex.smatrack_v2;

import android.animation.ValueAnimator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Moves a map marker from where it is to a new position along the interpolator's path.
 */
public class MarkerAnimation {

    public static void animateMarkerToICS(final Marker marker, final LatLng finalPosition,
                                          final LatLngInterpolator latLngInterpolator) {
        final LatLng startPosition = marker.getPosition();
        if (startPosition == null) {
            marker.setPosition(finalPosition);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // The last step lands exactly on the target, whatever rounding the path gave.
                if (fraction >= 1f)
                    marker.setPosition(finalPosition);
                else
                    marker.setPosition(latLngInterpolator.interpolate(fraction, startPosition, finalPosition));
            }
        });
        animator.start();
    }
}
