/*
 * A TextSwitcher that builds plain TextViews for itself and changes text with a 3D flip about the
 * horizontal axis. Four rotations are built once in the constructor and only swapped, never
 * rebuilt: the forward pair is the default, showReverseAnimations and showForwardAnimations pick
 * the pair for the next change, and setTextAnimated either restores the forward pair or clears
 * both animations before calling setText. Each Rotate3dAnimation interpolates the angle linearly,
 * slides the view vertically by up to half the height and rotates it about its centre.
 */
package com.hl.ui.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * The AutoTextView is a class that display words with animation.
 * 
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory{
	// animations for the new text (flip in rotation)
	private Rotate3dAnimation flipInAnimation;
	/**
	 * Reverse counterparts turn from the opposite side, so the text appears to flip the other way.
	 */
	private Rotate3dAnimation flipInReverseAnimation;
	// animations for old text (flip out rotation)
	private Rotate3dAnimation flipOutAnimation;
	private Rotate3dAnimation flipOutReverseAnimation;

	/**
	 * Kept for makeView, which creates each TextView the switcher shows.
	 */
	private Context context;

	public AutoTextView(Context context) {
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAnimations();
	}

	private void initAnimations() {
		// The factory must be set before any text is shown, because TextSwitcher asks it for its
		// child views.
		this.setFactory(this);
		// Incoming text turns from -90 to 0 degrees and outgoing text from 0 to 90, so at the
		// midpoint both views are edge-on.
		flipInAnimation = createAnimation(-90, 0, true, true);
		flipOutAnimation = createAnimation(0, 90, false , true);
		flipInReverseAnimation = createAnimation(90, 0,  true, false);
		flipOutReverseAnimation = createAnimation(0, -90, false, false);
		this.setInAnimation(flipInAnimation);
		this.setOutAnimation(flipOutAnimation);
	}

	/**
	 * create animation
	 * 
	 */
	private Rotate3dAnimation createAnimation(float start, float end, boolean turnIn, boolean direction) {
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, turnIn,
				direction);
		// Each flip lasts 500 ms and speeds up toward its end; fill-after is off, so no transform
		// stays once it finishes.
		rotation.setDuration(500);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());

        return rotation;
	}

	@Override
	public View makeView() {
		return new TextView(context);
	}

	/**
	 * Set autoplay text animation
	 * 
	 */
	public void setTextAnimated(CharSequence txt, boolean playAnim) {
		if (playAnim) {
			if (getInAnimation() != flipInAnimation) {
				setInAnimation(flipInAnimation);
			}

			if (getOutAnimation() != flipOutAnimation) {
				setOutAnimation(flipOutAnimation);
			}
		} else {
			// Clearing both animations makes the following setText swap the text at once.
			setInAnimation(null);
			setOutAnimation(null);
		}
		setText(txt);
	}
	
	/**
	 * show reverse animation
	 *
	 */
	public void showReverseAnimations(){
		// Only the animations are changed here; the text changes on the next setText or
		// setTextAnimated call.
		if(getInAnimation() != flipInReverseAnimation){
			setInAnimation(flipInReverseAnimation);
		}
		if(getOutAnimation() != flipOutReverseAnimation){
			setOutAnimation(flipOutReverseAnimation);
		}
	}

	/**
	 * show forward animation
	 *
	 */
	public void showForwardAnimations(){
		if(getInAnimation() != flipInAnimation){
			setInAnimation(flipInAnimation);
		}
		if(getOutAnimation() != flipOutAnimation){
			setOutAnimation(flipOutAnimation);
		}
	}
	
	class Rotate3dAnimation extends Animation {
		private final float fromDegrees;
		private final float toDegrees;
		private final boolean isIn;
		private final boolean positive;
		private Camera camera;
		private float centerX;
		private float centerY;

		public Rotate3dAnimation(float fromDegrees, float toDegrees,
				boolean turnIn, boolean direction) {
				this.fromDegrees = fromDegrees;
				this.toDegrees = toDegrees;
				this.isIn = turnIn;
				this.positive = direction;
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			camera = new Camera();
			// getWidth and getHeight resolve to the enclosing AutoTextView's size, halved with
			// integer division, giving the pivot point.
			centerY = getHeight() / 2;
			centerX = getWidth() / 2;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Linear in the interpolated time; for flipIn at time 0.5, -90 + 90 * 0.5 gives -45
			// degrees.
			float degrees = fromDegrees
					+ ((toDegrees - fromDegrees) * interpolatedTime);
			float centerX = this.centerX;
			float centerY = this.centerY;
			Camera camera = this.camera;
			int direction = positive ? 1 : -1;
		
			Matrix matrix = t.getMatrix();

			camera.save();
			// Incoming views start offset by half the height against the direction and slide to 0;
			// outgoing views slide from 0 to half the height along it.
			if (isIn) {
				camera.translate(0, direction * centerY * (interpolatedTime - 1.0f), 0);
			} else {
				camera.translate(0, direction * centerY * (interpolatedTime), 0);
			}
			camera.rotateX(degrees);
			camera.getMatrix(matrix);
			camera.restore();

			// Moving the matrix to the origin before the camera transform and back afterwards
			// makes the rotation pivot on the view's centre.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}
}
