/*
 * Plays the bounce animation resource on a view, with its timing shaped by a
 * ButtonBounceInterpolator built from 0.2 and 20.
 */
package tech.veldenix.app.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import tech.veldenix.app.R;

public class AnimationsUtils {

    public static void bounceAnimation(View view, Context context) {

        Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);
        ButtonBounceInterpolator interpolator = new ButtonBounceInterpolator(0.2, 20);
        // Set before startAnimation so the very first run uses the bounce timing.
        myAnim.setInterpolator(interpolator);
        view.startAnimation(myAnim);

    }
}
