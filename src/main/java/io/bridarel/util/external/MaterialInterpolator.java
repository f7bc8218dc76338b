package io.bridarel.util.external;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * The material ease-in-out curve, a cubic Bezier through (0.4, 0) and (0.2, 1).
 */
public class MaterialInterpolator implements Interpolator {

    private final Interpolator curve = new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
