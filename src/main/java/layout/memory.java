/*
 * Shows how full the external storage and the RAM are and offers two cleaning actions. statMemory
 * reads ActivityManager memory info and StatFs figures, turns them into used percentages, animates
 * and colours two progress bars, and stores the free byte counts in static fields. The boost
 * button, and the first-run tutorial overlay, first check usage-stats access on Lollipop and
 * later; without it they send the user to the usage access settings screen, otherwise they score
 * the cleaning in notecleaning and call MainActivity.cleaningActivity(0). The drive button scores
 * the cleaning at once and calls cleaningActivity(1) only after the disclaimer dialog is
 * confirmed. onCreateView has to load the font before statMemory runs, and it shares static views
 * and flags with MainActivity.
 */
package layout;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.batterysaver.MainActivity;
import com.apps.batterysaver.ProgressBarAnimation;
import com.apps.batterysaver.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

public class memory extends Fragment {

	LayoutInflater inflater;
	/**
	 * Free RAM and free drive bytes from the latest statMemory run, kept static so they can be
	 * read without a reference to this fragment; every call to onCreateView overwrites them.
	 */
	public static long ramAtStart,driveAtStart;
	public static  LinearLayout memoryLinear;
	Typeface sfDisplay;

	Tracker mTracker;

	/** starts animation **/
	private  void anim_progressBar(ProgressBar pB1,ProgressBar pB2,int stat1,int stat2){
		//DRIVESTAT
		ProgressBarAnimation anim = new ProgressBarAnimation(pB1, -2000f, (stat1)*100);
		pB1.setMax(10000);
		anim.setDuration(1200);
		pB1.startAnimation(anim);
		//RAMSTAT
		ProgressBarAnimation anim2 = new ProgressBarAnimation(pB2, -2000f, (stat2)*100);
		pB2.setMax(10000);
		anim2.setDuration(1200);
		pB2.startAnimation(anim2);
	}


	/** gives memory information **/
	private void statMemory(View v){

		// Used percentages come from integer division of the free amount, so the free share rounds
		// down and the used share rounds up: 1 GB free of 3 GB gives 33% free and 67% used.
		ActivityManager actManager = (ActivityManager) getActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		long availableBytes = memInfo.availMem;
		long percentAvail = memInfo.availMem * 100 / memInfo.totalMem;
		long finalRes = (100 - percentAvail);

		// The drive figures use the external storage directory, so they describe that volume and
		// not the whole device.
		long myPercent = (getAvailableSpaceInBytes()*100)/getTotalSpaceInBytes();
		long finalmyPercent = (100 - myPercent);

		long driveBytesAvailable = getAvailableSpaceInBytes();

		TextView memtop = (TextView) v.findViewById(R.id.memoryTopTextID);
		memtop.setTypeface(sfDisplay);
		memtop.setText(MainActivity.firstLetterMaj(getResources().getString(R.string.statusListHardDrive)));
		TextView memtop2 = (TextView) v.findViewById(R.id.memoryTopTextID2);
		memtop2.setTypeface(sfDisplay);
		memtop2.setText(getResources().getString(R.string.memoryMemory));
		TextView left = (TextView) v.findViewById(R.id.memorySpaceLeftText);
		left.setTypeface(sfDisplay);
		left.setText(getResources().getString(R.string.memorySpaceLeft));
		TextView left2 = (TextView) v.findViewById(R.id.memorySpaceLeftText2);
		left2.setTypeface(sfDisplay);
		left2.setText(getResources().getString(R.string.memorySpaceLeft));
		TextView driveText = (TextView) v.findViewById(R.id.memoryNbGBID);
		driveText.setTypeface(sfDisplay);
		TextView ramText = (TextView) v.findViewById(R.id.memoryNbGBID2);
		ramText.setTypeface(sfDisplay);
		TextView progressText = (TextView) v.findViewById(R.id.memoryPercentID);
		progressText.setTypeface(sfDisplay);
		TextView progressText2 = (TextView) v.findViewById(R.id.memoryPercentID2);
		progressText2.setTypeface(sfDisplay);

		// Both bars are reset to 0 before the animation, so a reused view does not keep its old
		// level.
		ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.memoryProgressBar);
		ProgressBar progressBar2 = (ProgressBar) v.findViewById(R.id.memoryProgressBar2);
		progressBar.setProgress(0);
		progressBar2.setProgress(0);

		anim_progressBar(progressBar, progressBar2, (int) finalmyPercent, (int) finalRes);
		// Colour bands, the same for both bars: 70% or more is red, 31–69% is orange, 30% or less
		// is green. For example, 70 is red, 69 is orange and 30 is green.
		if((int) finalmyPercent >= 70){
			progressBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
		}else if(((int) finalmyPercent < 70) && ((int) finalmyPercent > 30)){
			progressBar.getProgressDrawable().setColorFilter(0xFFFF9C07, PorterDuff.Mode.SRC_IN);
		}else if((int) finalmyPercent <= 30){
			progressBar.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
		}

		if((int) finalRes >= 70){
			progressBar2.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
		}else if(((int) finalRes < 70) && ((int) finalRes > 30)){
			progressBar2.getProgressDrawable().setColorFilter(0xFFFF9C07, PorterDuff.Mode.SRC_IN);
		}else if((int) finalRes <= 30){
			progressBar2.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
		}

		progressText.setText((int) finalmyPercent+"%");
		progressText2.setText((int) finalRes+"%");


		// The labels show the free amount, while the percentage texts show the used share.
		driveText.setText(status.bytesToHuman(driveBytesAvailable));
		ramText.setText(status.bytesToHuman(availableBytes));
		ramAtStart = availableBytes;
		driveAtStart = driveBytesAvailable;

	}

	/** clears phone drive**/
	private void clearDrive() {
		PackageManager pm = getActivity().getPackageManager();
		Method[] methods = pm.getClass().getDeclaredMethods();
		for (Method m : methods) {
			if (m.getName().equals("freeStorageAndNotify")) {
				long desiredFreeStorage = Long.MAX_VALUE;

				try {
					m.invoke(pm, desiredFreeStorage, null);
				} catch (Exception e) {
				}
				break;
			}
		}
	}
	/** clears ram memory **/
	private void clearMem(){
		ActivityManager amgr = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = amgr.getRunningAppProcesses();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ActivityManager.RunningAppProcessInfo apinfo = list.get(i);

				String[] pkgList = apinfo.pkgList;
				System.out.println(apinfo.processName);
				System.out.println("----");
				if (apinfo.processName.startsWith("com.sec"))
					;
				else {
					if (apinfo.importance > 150 || apinfo.processName.contains("google")) {

						for (int j = 0; j < pkgList.length; j++) {
							amgr.killBackgroundProcesses(pkgList[j]);
						}

					}
				}

			}
		}
	}
	private long getAvailableSpaceInBytes() {
		long availableSpace = -1L;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Casting each factor to long before multiplying keeps large volumes from overflowing int.
		availableSpace = (((long) stat.getAvailableBlocks() * (long) stat.getBlockSize()));
		return availableSpace;
	}
	/**
	 * Same StatFs source as getAvailableSpaceInBytes, but it uses the total block count, so the
	 * two results share one basis for the percentage in statMemory.
	 */
	private long getTotalSpaceInBytes() {
		long availableSpace = -1L;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		availableSpace = (((long) stat.getBlockCount() * (long) stat.getBlockSize()));
		return availableSpace;
	}

	/**
	 * Returns true unless the usage-stats app op is exactly MODE_ALLOWED, so MODE_DEFAULT also
	 * counts as missing access. A lookup failure on the app's own package is also treated as
	 * missing access.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean needPermissionForBlocking(Context context){
		try{
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
			AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
					applicationInfo.uid, applicationInfo.packageName);
			return (mode != AppOpsManager.MODE_ALLOWED);

		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}
	/** notes the number of cleaning modification**/
	private void notecleaning(){
		SharedPreferences msettings;
		SharedPreferences.Editor meditor;
		msettings = getActivity().getSharedPreferences("chargeAlgo", Context.MODE_PRIVATE);
		meditor = msettings.edit();
		int dayact = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		// On the first run the stored day defaults to today, so the branch below is skipped and
		// only today's day number is saved.
		int jourActuel = msettings.getInt("chargeJourActuel",dayact);
		int chargeNote = msettings.getInt("noteCharge", 7);
		int chargeSeries = msettings.getInt("chargeSeries", 7);
		// Runs once per new day. Example: stored day 10, today 15 and series 7 give a gap above
		// one day, so the series loses 5/2 = 2 and drops to 5. The note becomes 5, and the series
		// is then stored as 6. When today is 11, there is no decay: the note becomes 7 and the
		// series becomes 8.
		if(dayact != jourActuel){
			// Decay applies only when at least one whole day was skipped. At a year wrap (day 365
			// to day 1) the test is false, so there is no decay there.
			if((jourActuel+1) < dayact){
				int soustract =  (dayact - jourActuel) / 2;
				chargeSeries -= soustract;
				if(chargeSeries < 4){
					chargeSeries = 4;
				}
				meditor.putInt("chargeSeries", chargeSeries);
			}
			chargeNote = chargeSeries;
			// The note is kept within 4 to 10, while the series is only floored at 4 on decay and
			// can keep rising each day.
			if(chargeNote < 4){
				chargeNote = 4;
			}
			if(chargeNote > 10){
				chargeNote = 10;
			}
			meditor.putInt("noteCharge", chargeNote);
			chargeSeries ++;
			meditor.putInt("chargeSeries", chargeSeries);
		}
		meditor.putInt("chargeJourActuel", dayact);
		// commit writes synchronously, so the new values are on disk before cleaningActivity is
		// called.
		meditor.commit();

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Shows the shared toolbar view and hides the main screen layout, clearing its animation
		// so that it does not keep running while hidden.
		MainActivity.ecrou.setVisibility(View.VISIBLE);
		MainActivity application = (MainActivity) getActivity();
		MainActivity.mainRelative.setVisibility(View.GONE);
		MainActivity.mainRelative.clearAnimation();
		mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Memory");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		this.inflater = inflater;
		final View v = inflater.inflate(R.layout.fragment_memory, container, false);
		// the font must be loaded before statMemory applies it to the labels
		sfDisplay = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/SanFranciscoDisplay-Medium.otf");
		statMemory(v);

		final RelativeLayout mainAcessLayout = (RelativeLayout) v.findViewById(R.id.backaccess);
		final ImageView mainImage = (ImageView) v.findViewById(R.id.mainImage);
		Button clearMemButton = (Button) v.findViewById(R.id.memoryButton2);
		final RelativeLayout memrel = (RelativeLayout) v.findViewById(R.id.memoryRelative);
		clearMemButton.setTypeface(sfDisplay);
		clearMemButton.setText(MainActivity.fullUpperString(getResources().getString(R.string.statusListBoost)));

		// First-run tutorial: reveals the tutorial layout and starts the bottom-to-top hint
		// animation. The flag is only read here, not cleared.
		if(MainActivity.firstTimeMemStatus){
			RelativeLayout relativeMaintuto = (RelativeLayout) v.findViewById(R.id.relativeMainTutoMemory);
			relativeMaintuto.setVisibility(View.VISIBLE);
			TextView taphere = (TextView) v.findViewById(R.id.tapherememory);
			taphere.setText(getResources().getString(R.string.tutoappuie));
			taphere.setTypeface(sfDisplay);
			ImageView mainTuto = (ImageView) v.findViewById(R.id.main_tuto_memory);
			Animation an = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.bottom_top_anim);
			mainTuto.startAnimation(an);
		}

		clearMemButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("memory").setAction("boost").setLabel("click").build());
				// Below Lollipop there is no usage-stats check, so boosting goes ahead at once.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

					if (needPermissionForBlocking(getActivity().getApplicationContext())) {
						// Missing access hides the memory panel and shows the access layout.
						// Either tapping it or the end of the anim_main animation on mainImage
						// restores the panel and opens the usage access settings.
						memrel.setVisibility(View.INVISIBLE);
						mainAcessLayout.setVisibility(View.VISIBLE);
						mainAcessLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								memrel.setVisibility(View.VISIBLE);
								mainAcessLayout.setVisibility(View.GONE);
								Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
								startActivity(intent);
							}
						});
						Animation an = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.anim_main);
						mainImage.startAnimation(an);
						an.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation arg0) {
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {


							}

							@Override
							public void onAnimationEnd(Animation arg0) {
								memrel.setVisibility(View.VISIBLE);
								mainAcessLayout.setVisibility(View.GONE);
								Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
								startActivity(intent);

							}
						});
					}else{
						// Access granted: the cleaning is scored first and then handed to
						// MainActivity with mode 0, the mode used for RAM boosting.
						notecleaning();
						MainActivity.cleaningActivity(0);
					}
				}else{
					notecleaning();
					MainActivity.cleaningActivity(0);
				}
			}
		});
		Button clearDriveButton = (Button) v.findViewById(R.id.memoryButton);
		clearDriveButton.setTypeface(sfDisplay);
		clearDriveButton.setText(getResources().getString(R.string.memoryClean));
		memoryLinear = (LinearLayout) v.findViewById(R.id.memoryLinear);
		clearDriveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The cleaning is scored when the button is tapped, before the dialog, so a
				// cancelled dialog still updates the note and series.
				notecleaning();
				mTracker.send(new HitBuilders.EventBuilder().setCategory("memory").setAction("clean").setLabel("click").build());
				new AlertDialog.Builder(getActivity())
				.setTitle(getResources().getString(R.string.disclaimerTitle))
				.setMessage(getResources().getString(R.string.disclaimerText))
				.setNegativeButton(getResources().getString(R.string.leaveCancel), null)
				.setPositiveButton(getResources().getString(R.string.memoryClean), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Mode 1 is passed only when the disclaimer is confirmed, which separates
						// drive cleaning from the mode-0 boost.
						MainActivity.cleaningActivity(1);
					}
				}).create().show();

			}
		});

		// First-run overlay: a full-area click target that repeats the boost flow, logged under
		// the tutorial category instead of memory.
		if(MainActivity.firstTimeMemStatus){

			RelativeLayout memObscur = (RelativeLayout) v.findViewById(R.id.firstTimebottommem);
			memObscur.setVisibility(View.VISIBLE);
			RelativeLayout totalmemObscur = (RelativeLayout) v.findViewById(R.id.firstTimeMemTotalClick);
			totalmemObscur.setVisibility(View.VISIBLE);
			totalmemObscur.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mTracker.send(new HitBuilders.EventBuilder().setCategory("tuto").setAction("clean_ram_tuto").setLabel("click").build());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						if (needPermissionForBlocking(getActivity().getApplicationContext())) {
							memrel.setVisibility(View.INVISIBLE);
							mainAcessLayout.setVisibility(View.VISIBLE);
							mainAcessLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									memrel.setVisibility(View.VISIBLE);
									mainAcessLayout.setVisibility(View.GONE);
									Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
									startActivity(intent);
								}
							});
							Animation an = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.anim_main);
							mainImage.startAnimation(an);
							an.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation arg0) {
								}

								@Override
								public void onAnimationRepeat(Animation arg0) {


								}

								@Override
								public void onAnimationEnd(Animation arg0) {
									memrel.setVisibility(View.VISIBLE);
									mainAcessLayout.setVisibility(View.GONE);
									Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
									startActivity(intent);

								}
							});
						}else{
							notecleaning();
							MainActivity.cleaningActivity(0);
						}
					}else{
						notecleaning();
						MainActivity.cleaningActivity(0);
					}
				}
			});



		}

		return v;
	}


}
