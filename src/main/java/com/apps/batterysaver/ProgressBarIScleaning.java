/*
 * Animates a progress bar between two values and mirrors the value as a whole-percent label,
 * relabelling the button once the label reaches 100 %.
 */
package com.apps.batterysaver;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressBarIScleaning extends Animation
{
	private ProgressBar progressBar;
	
	private float from;
    private float to;
    private TextView bigPercentText;
    private Button finished;
	public ProgressBarIScleaning(ProgressBar progressBar, float from, float to, TextView bigPercentText, Button finished) {
		super();
		this.progressBar = progressBar;
		this.from = from;
		this.to = to;
		this.bigPercentText=bigPercentText;
		this.finished=finished;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// Interpolates linearly between the two ends; the int cast runs before the division, so
		// 5050.7 becomes 5050 and shows as 50 %, meaning the bar counts in hundredths of a
		// percent.
		float value = from + (to - from) * interpolatedTime;
		 
		            
	            progressBar.setProgress((int) value);
		
		if((int) value/100>=0)
		{
            bigPercentText.setText((int) value/100+" %");
        }
		// Integer division makes this hold for every value from 10000 to 10099.
		if((int) value/100==100)
		{
			finished.setText(R.string.isCleaningClose);
		}
	}

}
