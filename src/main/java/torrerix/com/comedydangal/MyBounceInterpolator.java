package torrerix.com.comedydangal;

import android.view.animation.Interpolator;

/**
 * A bounce that swings past the end and settles at 1. amplitude sets how fast the swing dies
 * down, frequency how many swings there are.
 */
public class MyBounceInterpolator implements Interpolator {

    private double mAmplitude;
    private double mFrequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
