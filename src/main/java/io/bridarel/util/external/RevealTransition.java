/*
 * A Visibility transition whose onAppear and onDisappear both build a circular reveal and only
 * swap the two radii. Appearing grows the clip from startRadius to endRadius, and disappearing
 * runs it back. The duration and the material interpolator are fixed in the constructor.
 */
package io.bridarel.util.external;

import android.animation.Animator;
import android.graphics.Point;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

/**
 * Reveals appearing views in a circle that grows from the epicenter (window coordinates), and
 * hides disappearing ones with the same circle shrinking. Without an epicenter the circle grows
 * from the view's centre.
 */
public class RevealTransition extends Visibility {

    /**
     * Window coordinates, converted to each view's own coordinates in _createReveal; may be null.
     */
    private final Point epicenter;
    private final int startRadius;
    private final int endRadius;

    public RevealTransition(Point epicenter, int startRadius, int endRadius, int duration) {
        this.epicenter = epicenter;
        this.startRadius = startRadius;
        this.endRadius = endRadius;
        setDuration(duration);
        setInterpolator(new MaterialInterpolator());
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return _createReveal(view, startRadius, endRadius);
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return _createReveal(view, endRadius, startRadius);
    }

    private Animator _createReveal(View view, int fromRadius, int toRadius) {
        // These default to the view's centre and are replaced when an epicenter exists.
        int centerX = view.getWidth() / 2;
        int centerY = view.getHeight() / 2;
        if (epicenter != null) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            // Subtracting the view's window position gives view-local coordinates: an epicenter at
            // (300, 800) on a view placed at (0, 200) gives a centre of (300, 600).
            centerX = epicenter.x - location[0];
            centerY = epicenter.y - location[1];
        }
        return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, fromRadius, toRadius);
    }
}
