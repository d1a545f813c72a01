package com.apps.batterysaver;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Animation that moves a progress bar from one progress value to another, as ProgressBarIScleaning
 * does without its label.
 */
public class ProgressBarAnimation extends Animation
{
	private ProgressBar progressBar;
	private float from;
	private float to;

	public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
		super();
		this.progressBar = progressBar;
		this.from = from;
		this.to = to;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		float value = from + (to - from) * interpolatedTime;
		progressBar.setProgress((int) value);
	}

}
