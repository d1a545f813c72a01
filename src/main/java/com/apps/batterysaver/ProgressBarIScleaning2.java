/*
 * Drives the cleaning progress bar and percent label from one value to another, and on the frame
 * whose percent reaches 100 turns the screen into a result view. That frame reads current free
 * space and subtracts the starting free space held in memory.driveAtStart to get the space gained.
 * It also shows free space as a percent of the external storage's total. It then replaces the big
 * percent label and GIF with the gained amount, the end image and the drive panel, and relabels
 * the button and texts.
 */
package com.apps.batterysaver;

import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import layout.isCleaning;
import layout.memory;
import layout.status;

import pl.droidsonroids.gif.GifImageView;

public class ProgressBarIScleaning2 extends Animation
{
	private ProgressBar progressBar;
	private float from;
    private float to;
    private TextView bigPercentText;
    private Button finished;
    private TextView upText;
    private TextView lowText;
    private ImageView endImage;
    private GifImageView progressGif;
    RelativeLayout driveLayout;
    TextView drivePercentText;
    TextView driveLeftText;
	public ProgressBarIScleaning2(ProgressBar progressBar, float from, float to, TextView bigPercentText, Button finished,TextView upText,TextView lowText,ImageView endImage, GifImageView progressGif,RelativeLayout driveLayout,TextView drivePercentText, TextView driveLeftText) {
		super();
		this.progressBar = progressBar;
		this.from = from;
		this.to = to;
		this.bigPercentText=bigPercentText;
		this.finished=finished;
		this.upText=upText;
		this.lowText=lowText;
		this.endImage=endImage;
		this.progressGif=progressGif;
		this.driveLayout=driveLayout;
		this.drivePercentText=drivePercentText;
		this.driveLeftText=driveLeftText;
	}
	
	/**
	 * The result is block count times block size, a byte count.
	 */
	private long getTotalSpaceInBytes()
    {
        long totalSize = 0;

        // Block count and block size describe the external storage directory's file system, so the
        // product is that volume's total size.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long totalBlocks = stat.getBlockCount();
        long blockSize = stat.getBlockSize();
        totalSize = (totalBlocks * blockSize);

        return totalSize;
    }

	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// Progress values run a hundred times the percent: 5050 shows 50 %, and the result view
		// opens for values from 10000 to 10099.
		float value = from + (to - from) * interpolatedTime;
		 
		            
	            progressBar.setProgress((int) value);
		
		if((int) value/100>=0)
		{
            bigPercentText.setText((int) value/100+" %");
        }
		if((int) value/100==100)
		{
			long spaceNow=isCleaning.getAvailableSpaceInBytes();
			long erasedDrive=spaceNow-memory.driveAtStart;
			// A negative difference, meaning less free space than at the start, is shown as zero.
			if(erasedDrive<=0)
			{
				erasedDrive=0;
			}
			long totalSpaceLong=getTotalSpaceInBytes();
			// Multiplying before dividing keeps long precision: 100 × 8 GB / 32 GB gives 25.
			long finalPercent=100*spaceNow/totalSpaceLong;

			drivePercentText.setText((int)finalPercent+"%");
			
			upText.setVisibility(View.VISIBLE);
			bigPercentText.setVisibility(View.INVISIBLE);
        	// Gains under 1024 bytes show a fixed 0 MB instead of the bytesToHuman text.
        	if (erasedDrive < 1024){
        		upText.setText("0 MB");
		    } else {
		    	upText.setText(status.bytesToHuman (erasedDrive));
		   }
        	finished.setText(R.string.isCleaningClose);
			lowText.setText(R.string.isCleaningFree);
			progressGif.setVisibility(View.INVISIBLE);
            endImage.setVisibility(View.VISIBLE);
            driveLayout.setVisibility(View.VISIBLE);
            driveLeftText.setText(R.string.isCleaningEndDrive);
		}

	}

}
