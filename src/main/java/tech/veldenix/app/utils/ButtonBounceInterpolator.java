/*
 * Maps animation progress x to 1 − e^(−x/amplitude)·cos(frequency·x): the curve starts at 0 when x
 * is 0, swings around 1 and settles toward 1 as the oscillation decays.
 */
package tech.veldenix.app.utils;

import android.view.animation.Interpolator;

public class ButtonBounceInterpolator implements Interpolator {

    private double mAmplitude = 1;
    private double mFrequency = 10;

    public ButtonBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float x) {
        return (float) (-1 * Math.pow(Math.E, -x/ mAmplitude) *
                Math.cos(mFrequency * x) + 1);
    }
}
