/*
 * Adds a 16 dp red circle to the activity's decor view and moves it with one ValueAnimator running
 * from 0 to 1. The horizontal move is linear, and the vertical move adds a parabolic lift. An end
 * listener removes the view when it lands. The shared instance holds no state, so one can drive
 * several flights at once.
 */
package com.prilemex.pp.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.ViewGroup;

/**
 * 加入购物车动画: a red dot flies in an arc from the product to the cart.
 */
public class ParabolicAnimation {

    private static ParabolicAnimation parabolicAnimation;

    public static ParabolicAnimation getIntanst() {
        if (parabolicAnimation == null) {
            parabolicAnimation = new ParabolicAnimation();
        }
        return parabolicAnimation;
    }

    /**
     * Both locations are window coordinates (getLocationInWindow). The dot arcs upward on its way
     * to the end point and is removed when it lands.
     */
    public void setAnim(Activity activity, int[] startLocation, int[] endLocation, int duration) {
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // 16 dp in pixels; at density 2.0 the dot is 32 px square.
        int size = (int) (16 * activity.getResources().getDisplayMetrics().density);
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(Color.RED);
        final View ball = new View(activity);
        ball.setBackground(dot);
        // The dot sits at the decor view's top-left with no offset, so its translations match the
        // window coordinates it is given. The point tracked is the dot's top-left corner, not its
        // centre.
        decorView.addView(ball, new ViewGroup.LayoutParams(size, size));

        final float startX = startLocation[0];
        final float startY = startLocation[1];
        final float endX = endLocation[0];
        final float endY = endLocation[1];
        // The lift grows with the height of the flight. With size 32, startY 1000 and endY 200,
        // rise is 128 + 400 = 528.
        final float rise = 4 * size + Math.abs(endY - startY) / 2;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                ball.setTranslationX(startX + (endX - startX) * t);
                // 4 * rise * t * (1 - t) is 0 at both ends and equals rise at t = 0.5. In the
                // example, y at t = 0.5 is 600 - 528 = 72.
                ball.setTranslationY(startY + (endY - startY) * t - 4 * rise * t * (1 - t));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                decorView.removeView(ball);
            }
        });
        animator.start();
    }
}
