/*
 * Static helpers that animate a view's visibility, scale and background colour. Fades use view
 * Animations, which leave the view's real alpha alone, while scaling uses the view's
 * ViewPropertyAnimator. The outgoing variants set the view VISIBLE first so the animation is seen.
 * Hiding afterwards is left to a listener, either built into fadeView or supplied by the caller,
 * such as the one from hideOnAnimationEnd.
 */
package com.OBDALIO.MYJW.Special;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.OBDALIO.MYJW.settings.Settings;

public class AnimationHelper {
    /**
     * Sets the view GONE when the animation ends. On cancel it removes every listener from the
     * animator passed in, so later notifications from that animator no longer reach this adapter.
     */
    public static AnimatorListenerAdapter hideOnAnimationEnd(final View view) {
        return new AnimatorListenerAdapter() {
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animation.removeAllListeners();
            }

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Does nothing unless Settings.animations is set; then the background is re-tinted on every
     * frame from oldColor to newColor, interpolated per ARGB channel.
     */
    public static void animateBackgroundColor(final View view, int oldColor, int newColor, int duration) {
        if (Settings.animations) {
            // ArgbEvaluator yields boxed Integers, hence the cast in the update listener.
            ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), oldColor, newColor);
            colorAnim.setDuration(duration);
            colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animator) {
                    // The view must already have a background. Each frame wraps whatever
                    // background the view holds now, which after the first frame is the one the
                    // previous frame set.
                    Drawable drawable = DrawableCompat.wrap(view.getBackground());
                    DrawableCompat.setTint(drawable, (Integer) animator.getAnimatedValue());
                    view.setBackgroundDrawable(drawable);
                }
            });
            colorAnim.start();
        }
    }

    /**
     * Fade-out also makes the view VISIBLE first, because a GONE view would not draw the
     * animation. It sets the view GONE when the animation ends.
     */
    public static void fadeView(final View view, int duration, boolean set) {
        if (set) {
            view.setVisibility(View.VISIBLE);
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(duration);
            fadeIn.setAnimationListener(null);
            view.startAnimation(fadeIn);
            return;
        }
        view.setVisibility(View.VISIBLE);
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(duration);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                view.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {}

            public void onAnimationStart(Animation animation) {}
        });
        view.startAnimation(fadeOut);
    }

    /**
     * The start scale is set explicitly so each call runs the full 0-to-1 or 1-to-0 range, even if
     * a previous scale was cut short. setListener replaces the listener on the view's animator, so
     * a grow called with null also drops a hide listener left by an earlier shrink. A shrink
     * without a hiding listener leaves the view VISIBLE at scale 0.
     */
    public static void scaleView(View view, int duration, boolean expand, AnimatorListenerAdapter listener) {
        if (expand) {
            view.setScaleX(0.0f);
            view.setScaleY(0.0f);
            view.setVisibility(View.VISIBLE);
            view.animate().scaleY(1.0f).scaleX(1.0f).setDuration(duration).setListener(listener).start();
            return;
        }
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setVisibility(View.VISIBLE);
        view.animate().scaleY(0.0f).scaleX(0.0f).setDuration(duration).setListener(listener).start();
    }

    /**
     * Same fades as fadeView, but the fade-out never hides the view itself; only the caller's
     * listener can, and the listener is ignored on fade-in. With a null listener, a faded-out view
     * shows again at full opacity once the animation ends.
     */
    public static void fadeViewWithListener(View view, int duration, boolean set, Animation.AnimationListener listener) {
        if (set) {
            view.setVisibility(View.VISIBLE);
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(duration);
            view.startAnimation(fadeIn);
            return;
        }
        view.setVisibility(View.VISIBLE);
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(duration);
        fadeOut.setAnimationListener(listener);
        view.startAnimation(fadeOut);
    }
}
