/*
 * A fragment that runs one of two cleaning screens, chosen by the "drive_ram" argument (0 means
 * memory, any other value means storage). In memory mode it fills myElem with icon and label rows
 * for apps whose background processes it kills. It then binds those rows to the list and starts a
 * Handler loop that drops the top row every 500 ms. When the list is empty it shows the freed
 * memory and some derived figures. In storage mode it shows an ad, runs a fixed 7-second progress
 * animation and requests storage freeing through reflection. Both modes end by calling popRateUS,
 * which may show a rating prompt.
 */
package layout;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.batterysaver.MainActivity;
import com.apps.batterysaver.ProgressBarIScleaning;
import com.apps.batterysaver.ProgressBarIScleaning2;
import com.apps.batterysaver.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class isCleaning extends Fragment {
	/**
	 * Rows shared by three steps: the collectors (getUsageStatsForegroundActivityName or clearMem)
	 * fill it, MyListAdapter renders it, and mStatusChecker empties it one entry per tick. It must
	 * be filled before anim_progressBar and populateListView run.
	 */
	private List<iscleaning_list_item> myElem = new ArrayList<iscleaning_list_item>();
	ArrayAdapter<iscleaning_list_item> adapter;
	private TextView isCleaningPercent;
	private Button isCleaningButton;
	TextView lowText;
	Tracker mTracker;
	
	LayoutInflater inflater;
	/**
	 * Set once the list is empty; the runnable's finally block reads it to decide between stopping
	 * and rescheduling.
	 */
	boolean finished;
	GifImageView progressGif;
	ImageView endImage;
	ListView listView;
	View rootView;
	private Handler mHandler;
	/**
	 * Delay in milliseconds between ticks; anim_progressBar uses the same 500 per row so the bar
	 * ends about when the list empties.
	 */
	private int mInterval = 500;
	
	GifImageView myGif;
	TextView upText;
	View fragmentView;

	 /**
	  * Each run removes the top row; once none remain it swaps the spinner GIF for the end image
	  * and fills the result view. If myElem starts empty, the first run finishes at once.
	  */
	 Runnable mStatusChecker = new Runnable() {
		 int i  = 0;
		 @Override 
		 public void run() {
			 try {
				 // Nothing is touched once the fragment is detached, so the views and
				 // getActivity() are not used after leaving.
				 if (isAdded() ){
					 i++;
					 if(myElem.size() >0){
						 myElem.remove(0);
						 adapter.notifyDataSetChanged(); 
					 }
					 if(myElem.size() == 0){

						 finished = true;
						 endImage.setVisibility(View.VISIBLE);
						 ((GifDrawable)myGif.getDrawable()).stop();
						 progressGif.setVisibility(View.INVISIBLE);
						 endRam();  
					 }
			    }
			}finally { 
				// The rescheduling lives in finally so the loop keeps going even if the body
				// throws; it needs mHandler, which onCreateView creates before startRepeatingTask.
				if ( isAdded()) {
					if(finished == true){

						 stopRepeatingTask();
					}else{
						 mHandler.postDelayed(mStatusChecker, mInterval);
					}
				 }
		   }     
		}
	 };
		 /**
		  * Shows the rating dialog only when the "longCycle" prefs hold timeOpen of at least 3 and
		  * stillOpen still 0. For example, timeOpen=3 and stillOpen=0 shows it and stores timeOpen
		  * back as 0; timeOpen=2 is written back unchanged. Nothing here raises timeOpen.
		  */
		 private void popRateUS(){
				SharedPreferences settings = getActivity().getSharedPreferences("longCycle", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				int timeOpen = settings.getInt("timeOpen", 0);
				int stillOpen = settings.getInt("stillOpen", 0);
				if(timeOpen >= 3 && stillOpen == 0){
					final AlertDialog.Builder adb = new AlertDialog.Builder(MainActivity.mbaseContext);
					final View eulaLayout =  LayoutInflater.from(MainActivity.mbaseContext).inflate(R.layout.checkbox, null);
						CheckBox dontShowAgain = (CheckBox) eulaLayout.findViewById(R.id.skip);
						dontShowAgain.setText(R.string.askforrateRemindMe);
						adb.setView(eulaLayout)
							.setTitle(R.string.askforrateTitle)
							.setMessage(R.string.askforrateText)
							.setNegativeButton(R.string.askforrateNeg,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											mTracker.send(new HitBuilders.EventBuilder()
									        .setCategory("ask_for_rate")
									        .setAction("dont_like")
									        .setLabel("click")
									        .build());
											// Setting stillOpen to 2 makes the stillOpen == 0
											// check fail from now on, so either button stops the
											// prompt for good.
											editor.putInt("stillOpen", 2);
											editor.commit();
											}
									})
							.setPositiveButton(R.string.askforratePos, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											mTracker.send(new HitBuilders.EventBuilder()
									        .setCategory("ask_for_rate")
									        .setAction("rate_5_star")
									        .setLabel("click")
									        .build());
											editor.putInt("stillOpen", 2);
											editor.commit();
											System.out.println("go to the link");
											final String appPackageName = getActivity().getPackageName();
											// The market: URI needs a store app to handle it;
											// without one ActivityNotFoundException is thrown and
											// the https store page is opened instead.
											try {
											    startActivity(new Intent(Intent.ACTION_VIEW, 
											    Uri.parse("market://details?id=" + appPackageName)));
											} catch (ActivityNotFoundException anfe) {
											    startActivity(new Intent(Intent.ACTION_VIEW, 
											    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
											}
									}}); 
							final AlertDialog dlg = adb.show();
							// Ticking the box only dismisses the dialog; unlike the buttons it
							// writes no stillOpen value, so the prompt can come back once timeOpen
							// reaches 3 again.
							dontShowAgain.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
				                @Override
				                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				                    if (isChecked) {
				                        dlg.dismiss();
				                    }
				                }
				            });
							timeOpen = 0;
				}
				editor.putInt("timeOpen", timeOpen);
				editor.commit();
		 }
		 /**
		  * Computes freed memory as current availMem minus memory.ramAtStart, clamped at 0. It
		  * then shows the end layout with used-memory percent and a time figure, and finally calls
		  * popRateUS.
		  */
		 private void endRam() {
				ActivityManager actManager = (ActivityManager) getActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
				actManager.getMemoryInfo(memInfo);
				long availableBytes = memInfo.availMem;
				long percentAvail = (memInfo.availMem*100 ) / memInfo.totalMem;
				long percentUsed = 100 - percentAvail;
				long val = availableBytes - memory.ramAtStart;
				if(val <= 0){
					 val = 0;
				}
				// Gains under 1 KiB, including the clamped 0, show as "0 MB" rather than going
				// through bytesToHuman.
				if(val < 1024){
					upText.setText("0 MB");
				}
				else{
					upText.setText(status.bytesToHuman(val));
				}
					upText.setVisibility(View.VISIBLE);
					TextView upText1 = (TextView) rootView.findViewById(R.id.iscleaning_percent);
					upText1.setVisibility(View.INVISIBLE);
					lowText.setText(getResources().getString(R.string.isCleaningFree));
				/*
				 * INITIALIZE ENDING LAYOUT
				 */
					RelativeLayout endLayout = (RelativeLayout) rootView.findViewById(R.id.endLayout);
					endLayout.setVisibility(View.VISIBLE);
				/*
				 * RIGHT TEXT
				 */
					TextView rightText = (TextView) rootView.findViewById(R.id.right_lay);
					// Integer division truncates. For example, 1.5 GB available of 4 GB total
					// gives 37, so 63% is shown as used.
					long percentWin = ((100* memInfo.availMem) / memInfo.totalMem);
					percentWin = 100 - percentWin;
					rightText.setText(percentWin + "%");
					long coolVal = (availableBytes - memory.ramAtStart);
					if(coolVal <= 0){
						coolVal = 0;
					}
					// Freed memory as a whole percent of total, times 6, gives the minutes label.
					// For example, 200 MB freed of 4000 MB gives 5, shown as "30min".
					long nowGoodValue = (100 * coolVal) / memInfo.totalMem;
					TextView rightText2 = (TextView) rootView.findViewById(R.id.right_lay2);
					rightText2.setText(nowGoodValue * 6 + "min");
				/*
				 * LEFT TEXT
				 */
					TextView leftT = (TextView) rootView.findViewById(R.id.left_lay);
					leftT.setText(getResources().getString(R.string.isCleaningMemoryUse));
					TextView leftB = (TextView) rootView.findViewById(R.id.left_lay2);
					leftB.setText(getResources().getString(R.string.isCleaningTimegained));
					popRateUS();
		 }
	/**
	 * Runs the first tick right away on the calling thread; later ticks come from
	 * mHandler.postDelayed.
	 */
	void startRepeatingTask() {
	     mStatusChecker.run(); 
	}

	void stopRepeatingTask() {
		
	     // Drops any pending tick so the loop ends after the list has emptied.
	     mHandler.removeCallbacks(mStatusChecker);
	}
	private void populateElemList() {
	}
	/**
	 * Binds the adapter over the live myElem list, so later removals plus notifyDataSetChanged
	 * update the rows shown.
	 */
	private void populateListView() {
		adapter = new MyListAdapter();
		if(listView != null){
			listView.setAdapter(adapter);
		}else{
			System.out.println("THAT DONT WORK");
		}
	}

	private class MyListAdapter extends ArrayAdapter<iscleaning_list_item>{
		public MyListAdapter(){
			super(getActivity().getApplicationContext(),R.layout.iscleaning_item_list, myElem);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			// Reuses the recycled row when one is given and inflates a new one only otherwise. The
			// icon and layout visibility are therefore set in both branches so old state is not
			// kept.
			View itemView = convertView;
			
			if (itemView == null){ 
			itemView = inflater.inflate(R.layout.iscleaning_item_list, parent, false); 
			} 

			RelativeLayout hiden =  (RelativeLayout) itemView.findViewById(R.id.iscleaningLayoutHiden);
			// The first row gets the done icon and its hidden layout is collapsed; a recycled row
			// elsewhere gets the waiting look back.
			ImageView val = (ImageView) itemView.findViewById(R.id.iscleaningallRight);
			if(position == 0){
				val.setImageResource(R.mipmap.ico_valideof);
				hiden.setVisibility(View.GONE);
			} else {
				val.setImageResource(R.drawable.cleaning_pending);
				hiden.setVisibility(View.VISIBLE);
			}
			// Position indexes straight into myElem, which the adapter also wraps, so the two stay
			// in step while rows are removed.
			iscleaning_list_item currentElem = myElem.get(position);
			
			ImageView img = (ImageView) itemView.findViewById(R.id.iscleaningItemPicture);
			img.setImageDrawable(currentElem.getImg());
			TextView mt = (TextView) itemView.findViewById(R.id.isCleaningItemText);
			mt.setText(currentElem.getTxt());
			
			return itemView;
			
		}
	}
	
	/**
	 * Queries daily usage stats for a window starting one minute (1000 × 60 ms) before now. Each
	 * package whose name lacks "saver" gets an icon and label row in myElem and has its background
	 * processes killed. It returns the package with the latest last-used time, or null if the
	 * stats are null or empty.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private String getUsageStatsForegroundActivityName(View v){
		final ActivityManager amgr = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);	  
		final UsageStatsManager mUsageStatsManager = (UsageStatsManager) getActivity().getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);	 
	    long endTime = System.currentTimeMillis();
	    long beginTime = endTime - 1000/*seconds*/*60/*minutes*/;
	    String topActivity = null;
	    PackageManager pm = getActivity().getPackageManager();
	    List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, beginTime, endTime);
        PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();

	    if ( stats != null ) {
	         SortedMap<Long,UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
	        for ( UsageStats usageStats : stats ) {
		            try {
			           // A failed label or icon lookup jumps to the empty catch, so that package
			           // gets no row and is not killed, but it still goes into the time map below.
			           if(!usageStats.getPackageName().contains("saver")){
				        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(usageStats.getPackageName(), 0);
				        String title = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "???");
						Drawable icon = pm.getApplicationIcon(usageStats.getPackageName());
						myElem.add(new iscleaning_list_item(icon,title));
						
						amgr.killBackgroundProcesses(usageStats.getPackageName());
			           }
		            } catch (Exception e) {}
		            // Keyed by last-used time, so two packages with the same timestamp keep only
		            // the later one seen.
		            mySortedMap.put(usageStats.getLastTimeUsed(),usageStats);
	       }
	        if ( mySortedMap != null && !mySortedMap.isEmpty() ) {
	            topActivity = mySortedMap.get( mySortedMap.lastKey()).getPackageName();
	        }
	    }
	    return topActivity;
	}
	/**
	 * Animation length scales with the row count: 8 rows give 4000 ms, and an empty list gives 0.
	 * This matches the 500 ms per-row removal in mStatusChecker.
	 */
	private void anim_progressBar(ProgressBar progressBar, View v){
		final ProgressBarIScleaning anim = new ProgressBarIScleaning(progressBar, -2000, 10000, isCleaningPercent,isCleaningButton);
		progressBar.setMax(10000); // 100 %
		anim.setDuration(myElem.size() * 500); 
		progressBar.startAnimation(anim);
		myGif = (GifImageView) v.findViewById(R.id.gif_mem);
		((GifDrawable)myGif.getDrawable()).setLoopCount(0);
	}
	/**
	 * Storage mode hands the result views to ProgressBarIScleaning2 and runs a fixed 7000 ms
	 * animation; the rating prompt is started from onAnimationEnd, not from endRam.
	 */
	private void anim_progressBarDrive(ProgressBar progressBar, View v){
		
		/*
		 * ISCLEANING 2
		 */
	    
		RelativeLayout driveLayout =  (RelativeLayout) v.findViewById(R.id.drive_rela);
		TextView drivePercentText = (TextView) v.findViewById(R.id.drive_iscleaning_RightText);
		TextView leftTextIsCleaning = (TextView) v.findViewById(R.id.drive_iscleaning_leftText);
		final ProgressBarIScleaning2 anim = new ProgressBarIScleaning2(progressBar, -2000, 10000, isCleaningPercent,isCleaningButton, upText,lowText,endImage,progressGif,driveLayout,drivePercentText,leftTextIsCleaning);
		progressBar.setMax(10000); // 100 %
		anim.setDuration(7000); 
		progressBar.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
		    @Override
		    public void onAnimationStart(Animation a) {
		    }
		    @Override
		    public void onAnimationRepeat(Animation a) {

		    }
		    @Override
		    public void onAnimationEnd(Animation a) {
				popRateUS();
		    }
		});
		
		myGif = (GifImageView) v.findViewById(R.id.gif_mem);
		((GifDrawable)myGif.getDrawable()).setLoopCount(5);
	}
	/**
	 * Pre-Lollipop collector: it walks running processes, skips those whose name starts with
	 * "com.sec", and acts on those with importance above 150 or a name containing "google".
	 */
	private void clearMem(View v){
		// Get activity manager
		final ActivityManager amgr = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = amgr.getRunningAppProcesses();
		PackageManager pm = getActivity().getPackageManager();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ActivityManager.RunningAppProcessInfo apinfo = list.get(i);

				String[] pkgList = apinfo.pkgList;
				if (apinfo.processName.startsWith("com.sec") !=true) {

			        PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
					
			        if (apinfo.importance > 150 || apinfo.processName.contains("google")) { //importance to see if it's in active use
			            // The process name is used as the package name for the label and icon
			            // lookup; on failure the row is skipped, but the loop below still kills
			            // every package in pkgList.
			            try {
					        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(apinfo.processName, 0);
					        String title = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "???");
							Drawable icon = pm.getApplicationIcon(apinfo.processName);
							myElem.add(new iscleaning_list_item(icon,title));
			            } catch (Exception e) {}

			                for (int j = 0; j < pkgList.length; j++) {
			                    amgr.killBackgroundProcesses(pkgList[j]);
			                }
			        }
					
				}
			}
		}
		
	}
	/**
	 * Looks up a PackageManager method named freeStorageAndNotify through reflection and calls it
	 * with Long.MAX_VALUE and a null second argument. Only the first match is invoked, and any
	 * exception is dropped.
	 */
	private void clearDrive(){
	    PackageManager pm = getActivity().getPackageManager();

	    //Use reflection to find freeStorageAndNotify.
	    Method[] methods = pm.getClass().getDeclaredMethods();


	    for (Method m : methods) {
	        if (m.getName().equals("freeStorageAndNotify")) {
	            // Found the correct method
	            long desiredFreeStorage = Long.MAX_VALUE; // Request for max available space
	            try {
	                m.invoke(pm, desiredFreeStorage, null);
	            } catch (Exception e) {
	            }
	            break;
	        }
	    }
	}
	// Returns the available space in bytes.
	public static long getAvailableSpaceInBytes() {
	    // This -1 is always overwritten by the next assignment.
	    long availableSpace = -1L;
	    StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
	              // Both factors are widened before multiplying, so 1,000,000 blocks × 4096 bytes
	              // (about 4.1e9) does not overflow int.
	              availableSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
	    return availableSpace;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MainActivity application = (MainActivity) getActivity();
		mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Cleaning_ram");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		 this.inflater = inflater;
		 this.fragmentView = inflater.inflate(R.layout.fragment_is_cleaning, container, false);
		 rootView = fragmentView;
		 // The argument defaults to 0, so a missing "drive_ram" selects memory mode.
		 int index = getArguments().getInt("drive_ram", 0);
		 final ProgressBar mProgressBar = (ProgressBar) fragmentView.findViewById(R.id.iscleaning_progressBar);
		 mProgressBar.setProgress(0);  // Main Progress
		 
		 lowText = (TextView) rootView.findViewById(R.id.isCleaningCLEANINGTEXT);
		 upText = (TextView) rootView.findViewById(R.id.iscleaning_percent2);
		 
		 
		 isCleaningPercent = (TextView) fragmentView.findViewById(R.id.iscleaning_percent);
		 isCleaningButton = (Button) fragmentView.findViewById(R.id.isCleaningButton);
		 isCleaningButton.setText(getResources().getString(R.string.isCleaningCancel));
		 progressGif = (GifImageView) rootView.findViewById(R.id.gif_mem);
		 endImage = (ImageView) rootView.findViewById(R.id.isCleaningEnd);
		 mProgressBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN );
		 // The two memory branches differ only in how myElem is filled: usage stats from Lollipop
		 // on, running processes before. The rows must exist before the animation length and
		 // adapter are set, and mHandler must exist before the first tick.
		 if(index == 0){
			 /*
			  * RAM CLEARING
			  */
				 lowText.setText(MainActivity.fullUpperString(getResources().getString(R.string.statusListBoost)));

				listView = (ListView) fragmentView.findViewById(R.id.isCleaningListView);
				finished = false;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					getUsageStatsForegroundActivityName(fragmentView);
					anim_progressBar(mProgressBar,fragmentView);
					populateListView();
					mHandler = new Handler();
					startRepeatingTask();
				}else{
					clearMem(fragmentView);
					anim_progressBar(mProgressBar,fragmentView);
					populateListView();
					mHandler = new Handler();
					startRepeatingTask();
				 }}else{
						AdView madView = (AdView) fragmentView.findViewById(R.id.adView); 
					 	madView.setVisibility(View.VISIBLE); 
					 	madView.loadAd(MainActivity.request2); 
					 /*
					  * HARD_DRIVE CLEARING
					  */
						lowText.setText(getResources().getString(R.string.isCleaningCleaning));
						MainActivity.refPageID.setText(MainActivity.firstLetterMaj(getResources().getString(R.string.statusListHardDrive)));
						anim_progressBarDrive(mProgressBar,fragmentView);

						clearDrive();
				}
		
		// Cancel is tracked as an analytics event, restores the memory page title when index is 1,
		// and then hands control to MainActivity.closeButton.
		isCleaningButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(index == 1){
					MainActivity.refPageID.setText(getResources().getString(R.string.memoryMemory));
				}
				mTracker.send(new HitBuilders.EventBuilder()
		        .setCategory("cleaning_ram")
		        .setAction("cancel")
		        .setLabel("click")
		        .build());
					MainActivity.closeButton();
				}
			});
		// One-shot flag: the first time this screen opens it hides MainActivity.firstTimeMain and
		// clears the flag so this never repeats.
		if(MainActivity.firstTimeMemStatus == true){
			MainActivity.firstTimeMemStatus = false;
			MainActivity.firstTimeMain.setVisibility(View.GONE);
		}
		return fragmentView;
	}
}
