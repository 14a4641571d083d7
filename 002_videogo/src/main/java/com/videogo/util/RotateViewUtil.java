/*
 * Runs a two-stage 3D flip between two views inside a shared container. applyRotation stores the
 * views and the container's center in fields, then turns the first view with an accelerating
 * animation. When that ends, DisplayNextView posts SwapViews, which hides the first view, shows
 * the second and turns it from -90 to 0 degrees with deceleration. DisplayEndView then resets and
 * clears both views' animations. Every later stage reads the fields, so another call before the
 * flip ends redirects its remaining stages.
 */
package com.videogo.util;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.videogo.widget.Rotate3dAnimation;

public class RotateViewUtil {
	
	private int animationDuration = 300;
	private float centerX = 0;
	private float centerY = 0;
	private float depth = 300f;
	private View container = null;
	private View firstView = null;
	private View secondView = null;
	
	public void applyRotation(View container, View firstView, View secondView, float fromDegrees, float toDegrees) {
		this.container = container;
		this.firstView = firstView;
		this.secondView = secondView;
		// A 400x300 container gives a pivot of (200, 150), which both stages share.
		centerX = container.getWidth() / 2.0f;
		centerY = container.getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, depth, true);
		rotation.setDuration(animationDuration);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView());
		firstView.startAnimation(rotation);
	}
	
	private final class DisplayNextView implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if(container != null) {
				// Posting runs the swap on a later pass of the container's message queue, not
				// inside the end callback.
				container.post(new SwapViews());
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
	
	private final class SwapViews implements Runnable {
		@Override
		public void run() {
			firstView.setVisibility(View.GONE);
			secondView.setVisibility(View.VISIBLE);
			secondView.requestFocus();
			
			// The second stage always turns from -90 to 0, whatever degrees were passed to
			// applyRotation.
			Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, depth, false);
			rotation.setDuration(animationDuration);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			rotation.setAnimationListener(new DisplayEndView());
			secondView.startAnimation(rotation);
		}
	}
	
	private final class DisplayEndView implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if(firstView != null) {
				// Both animations were started with fill-after, so they are reset and cleared to
				// drop the held end state.
				firstView.getAnimation().reset();
				firstView.clearAnimation();
			}
			if(secondView != null) {
				secondView.getAnimation().reset();
				secondView.clearAnimation();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
