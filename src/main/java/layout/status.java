/*
 * A status screen fragment that gathers RAM, storage and data-usage figures into fields and shows
 * them as five list rows (RAM, data, storage, a game entry and a native ad). onCreateView reads
 * those figures, fills the row list and attaches MyListAdapter. The adapter styles each row by its
 * statusFirstElem kind code. A click listener either swaps in another fragment or starts the game
 * activity, and sends an analytics event in both cases. Static MainActivity state is read and
 * written throughout: page title, tutorial flag, header gradient, ad request and animation flag.
 */
package layout;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.batterysaver.MainActivity;
import com.apps.batterysaver.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class status extends android.support.v4.app.Fragment {


    /**
     * Backs the adapter; the order rows are added in sets the list positions that the click
     * handler in registerClickCallback matches on.
     */
    private List<statusFirstElem> myElem = new ArrayList<statusFirstElem>();

    /**
     * Byte counts written by memoryANDhardDriveUsed and shown in the RAM and storage rows through
     * bytesToHuman.
     */
    long ramBytesAvailable, driveBytesAvailable;
    /**
     * Duration for the next row's slide-in and how many rows still get one; getView raises the
     * first and lowers the second on every bind, and neither is ever reset.
     */
    long animateTime = 500;
    int nbBlock = 5;

    /**
     * Whole-number percentages of RAM and storage in use, from integer math in
     * memoryANDhardDriveUsed.
     */
    int percentRamUsed, percentHardDriveUsed;

    //Text Views....
    TextView rightmb;
    /**
     * These row widgets are reassigned on every getView call, so they always point at the views of
     * whichever row was bound last.
     */
    TextView driveT, belowLeftText;
    TextView dtdetail;
    TextView rightavailabe, playText;
    TextView rightbtn, batteryPercentText;
    TextView driveGB;
    TextView myPercentText;
    ImageView myChargingImage;
    TextView leftText;
    /**
     * Assigned in onCreateView and used by MyListAdapter to inflate rows; rows can only be built
     * after that assignment.
     */
    LayoutInflater layoutInflater;

    View rootView, myView, mySavedView;
    Tracker mTracker;
    /**
     * Last battery level computed by the myBatteryPercent receiver.
     */
    int printedPercent;

    AdRequest request;

    ListView elemListView;

    /**
     * Row label and formatted byte total for the data row, both set by dataStats.
     */
    String theDataText, dataMobile;

    View placeholderView;

    /**
     * Reads percentRamUsed, percentHardDriveUsed and theDataText, so memoryANDhardDriveUsed and
     * dataStats must run first. The last argument is the kind code getView switches on: 1 RAM, 3
     * data, 2 storage, 5 game, 4 ad. These land at positions 0 through 4.
     */
    private void populateElemList() {

        myElem.add(new statusFirstElem(R.mipmap.ico_memory, percentRamUsed, getResources().getString(R.string.statusListMemoryUsed), "%", 1));
        myElem.add(new statusFirstElem(R.mipmap.ico_data_status, 0, theDataText, "", 3));
        myElem.add(new statusFirstElem(R.mipmap.ico_hard, percentHardDriveUsed, getResources().getString(R.string.statusListHardDrive), "%", 2));
        myElem.add(new statusFirstElem(R.mipmap.mgame, 2, "", "", 5));
        myElem.add(new statusFirstElem(R.mipmap.ico_more_app, 2, "", "", 4));
    }

    /**
     * ArrayAdapter keeps the myElem list it is given, so rows added to myElem after setAdapter are
     * still drawn when the list lays out.
     */
    private void populateListView() {
        ArrayAdapter<statusFirstElem> adapter = new MyListAdapter();
        if (elemListView != null) {
            elemListView.setAdapter(adapter);
        } else {
            System.out.println("THAT DONT WORK");
        }
    }

    /**
     * Reads the sticky battery broadcast by registering a null receiver, then converts level/scale
     * to a percentage, e.g. level 50, scale 100 gives 50.
     */
    private int batteryPercent() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = getActivity().getApplicationContext().registerReceiver(null, ifilter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        float batteryPct = level / (float) scale;
        return (int) (batteryPct * 100);
    }

    /**
     * Estimates remaining time as a string of hours and minutes, scaled down by charge level and
     * by battery heat above 25 degrees.
     */
    private String remaingTime() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = getActivity().getApplicationContext().registerReceiver(null, ifilter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        float finalPercent = ((float) level / scale) * 100;
        int bpercent = (int) finalPercent;

        // The battery temperature extra is reported in tenths of a degree Celsius, so 350 becomes
        // 35.0.
        float temperature = ((float) batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)) / 10;

        // Each degree above 25 removes 1.2% of the estimate; at 35.0 degrees, deg is 10, so
        // finalDeg is 0.1 * 1.2 = 0.12.
        float deg = 0;
        if (temperature > 25)
            deg = temperature - 25;
        float finalDeg = deg / 100;
        finalDeg = (float) (finalDeg * 1.2);
        float rmTime = 67560;


        // Trace at 50% and 35.0 degrees: 67560 * 50 / 100 = 33780, then times 0.88 gives 29726.4
        // seconds, which is 8 hours and 926.4 / 60 = 15 minutes.
        rmTime = (bpercent * rmTime) / 100;

        rmTime = rmTime * (1 - finalDeg);

        float hours = (rmTime / 3600);
        float minutes = ((rmTime % 3600) / 60);

        int myHours = (int) hours;
        int myMinutes = (int) minutes;

        // Minutes are not zero-padded, so the example above yields "8H15" and five minutes would
        // yield "8H5".
        String remaining = "" + myHours + "H" + myMinutes;

        return remaining;
    }

    /**
     * Chooses the data row label and the amount to show. The stored totals are read from the
     * "data_info" preferences under "realWifi" or "realMobile", never from the live counter
     * itself.
     */
    private void dataStats() {
        SharedPreferences settings = getActivity().getSharedPreferences("data_info", Context.MODE_PRIVATE);

        float onlyMobiledlb = TrafficStats.getMobileRxBytes(); //Number of received bytes

        // A mobile receive count of zero is treated as being on wifi, so the wifi label and wifi
        // total are used instead.
        if (onlyMobiledlb == 0) { // ON EST EN WIFI
            theDataText = getResources().getString(R.string.statusListPhoneWifiUsed);
            float realWifi = settings.getFloat("realWifi",0);
            // Totals under 1024 bytes show as "0 MB"; otherwise, for example, 5242880 stored bytes
            // becomes "5 MB".
            if (realWifi < 1024) {
                dataMobile = "0 MB";
            } else {
                dataMobile = bytesToHuman((long)realWifi);
            }
        } else {
            theDataText = getResources().getString(R.string.statusListPhoneDataUsed);

            float realMobile = settings.getFloat("realMobile",0);
            if (realMobile < 1024) {
                dataMobile = "0 MB";
            } else {
                dataMobile = bytesToHuman((long)realMobile);
            }
        }
    }

    /**
     * Registers a receiver for the sticky battery broadcast; it gets the current state at once and
     * again on each change. It updates the percent text and the MainActivity header gradient.
     */
    private void myBatteryPercent() {
        BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                // Same level/scale conversion as batteryPercent, truncated to an int.
                float finalPercent = ((float) level / scale) * 100;
                printedPercent = (int) finalPercent;
                batteryPercentText.setText(printedPercent + "");

                int startColor = 0xFF39F0A9;
                int endColor = 0xFF3DACA5;


                // 50 and above keeps the first color pair, 20 to 49 uses the second, below 20 the
                // third; 50 is caught by the first test before the second test sees it.
                if (printedPercent >= 50){
                    startColor = 0xFF39F0A9;
                    endColor = 0xFF3DACA5;
                } else if (printedPercent <= 50 && printedPercent >= 20){
                    startColor = 0xFFFCCD28;
                    endColor = 0xFFF5503A;
                } else if (printedPercent < 20){
                    startColor = 0xFFF5503A;
                    endColor = 0xFFE3497F;
                }

                // Changes a drawable owned by MainActivity, so the new colors show wherever that
                // gradient is drawn.
                MainActivity.gradient.setColors(new int[] {startColor, endColor});
            }
        };

        getActivity().getApplicationContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Shows the charging image instead of the percent text while the battery reports charging or
     * full. The receiver's first call comes right away from the sticky broadcast.
     */
    private void stateBattery() {
        BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int batteryState = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

                // A full battery counts as charging here, so a plugged-in full battery still shows
                // the charging image.
                boolean isCharging = batteryState == BatteryManager.BATTERY_STATUS_CHARGING || batteryState == BatteryManager.BATTERY_STATUS_FULL;
                if (isCharging) {
                    myPercentText.setVisibility(View.INVISIBLE);
                    myChargingImage.setVisibility(View.VISIBLE);
                } else {
                    myPercentText.setVisibility(View.VISIBLE);
                    myChargingImage.setVisibility(View.INVISIBLE);
                }
            }
        };

        getActivity().getApplicationContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Fills the two byte fields and the two used-percent fields that populateElemList and getView
     * display.
     */
    private void memoryANDhardDriveUsed() {

        ActivityManager actManager = (ActivityManager) getActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        long availableBytes = memInfo.availMem;

        // Multiplying by 100 before dividing keeps precision in long math: 1.5 GB free of 4 GB
        // gives 150 / 4 = 37 (truncated), so 63% is recorded as used.
        long percentAvail = 100 * (memInfo.availMem) / (memInfo.totalMem);
        long finalRes = 100 - percentAvail;

        // Same free-over-total ratio for the external storage volume; both helpers stat the same
        // path, so the ratio compares like with like.
        long myPercent = getAvailableSpaceInBytes() * 100 / getTotalSpaceInBytes();

        long finalmyPercent = 100 - myPercent;

        ramBytesAvailable = availableBytes;
        driveBytesAvailable = getAvailableSpaceInBytes();

        percentRamUsed = (int) finalRes;
        percentHardDriveUsed = (int) finalmyPercent;

    }


    /**
     * The long casts keep the product from overflowing int: 1,000,000 blocks * 4096 is about 4.1
     * billion.
     */
    public static long getAvailableSpaceInBytes() {
        // Stats the volume holding external storage; the blocks available to the app times the
        // block size gives free bytes.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        //HARD DRIVE AVAILABLE SPACE IN BYTES
        return (long) stat.getAvailableBlocks()
                * (long) stat.getBlockSize();
    }

    /**
     * Total block count times block size on the same volume as getAvailableSpaceInBytes.
     */
    public static long getTotalSpaceInBytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        //HARD DRIVE TOTAL SPACE IN BYTES
        return (long) stat.getBlockCount()
                * (long) stat.getBlockSize();
    }

    /**
     * Keeps at most two decimals and drops trailing zeros, e.g. 1.5 gives "1.5" and 2.0 gives "2".
     */
    public static String floatForm(double d) {
        return new DecimalFormat("#.##").format(d);
    }

    /**
     * Rounds to a whole number with no decimals, e.g. 2.7 gives "3".
     */
    public static String belowGB(double d) {
        return new DecimalFormat("#").format(d);
    }

    /**
     * Formats a byte count with 1024-based units. Byte, KB and MB are shown as whole numbers.
     */
    public static String bytesToHuman(long size) {
        long Kb = 1024;
        long Mb = Kb * 1024;
        long Gb = Mb * 1024;
        long Tb = Gb * 1024;
        long Pb = Tb * 1024;
        long Eb = Pb * 1024;

        if (size < Kb) return belowGB(size) + " Byte";
        if (size >= Kb && size < Mb) return belowGB((double) size / Kb) + " KB";
        if (size >= Mb && size < Gb) return belowGB((double) size / Mb) + " MB";
        // Under 10 GB keeps two decimals, so 1610612736 bytes gives "1.5 GB"; 10 GB and up is
        // whole, e.g. "12 GB".
        if (size >= Gb && size < Tb) return (double) size / Gb >= 10 ? belowGB((double) size / Gb) + " GB" : floatForm((double) size / Gb) + " GB";
        if (size >= Tb && size < Pb) return floatForm((double) size / Tb) + " TB";
        if (size >= Pb && size < Eb) return floatForm((double) size / Pb) + " PB";
        if (size >= Eb) return floatForm((double) size / Eb) + " EB";

        // Each long value, negatives included through the size < Kb test, returns from one of the
        // branches above.
        return "???";
    }


    /**
     * Renders myElem rows into recycled status_item views. It hides or shows parts of the shared
     * layout according to each row's kind code.
     */
    private class MyListAdapter extends ArrayAdapter<statusFirstElem> {

        public MyListAdapter() {
            super(getActivity().getApplicationContext(), R.layout.status_item, myElem);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled view keeps the visibility and text of the row it showed before; the reset
            // block below puts it back to defaults before the kind branch.
            View itemView = convertView;

            if (itemView == null) {
                itemView = layoutInflater.inflate(R.layout.status_item, parent, false);
            }

            // Slides the row up from 800 pixels below its place.
            TranslateAnimation translate = new TranslateAnimation(0, 0, 800, 0);

            // only the first blocks slide in, each one a bit later than the previous
            if (nbBlock > 0) {
                translate.setDuration(animateTime);
                // Durations go 500, 700, 900, 1100 and 1300 ms for the first five binds; later
                // binds keep the animation's default duration of zero.
                animateTime += 200;
                nbBlock--;
            }

            itemView.setAnimation(translate);

            statusFirstElem currentElem = myElem.get(position);

            // While the tutorial flag is set, rows after the first get an overlay, and position 4
            // (the ad row) also gets its own overlay layer.
            if (MainActivity.firstTimeMemStatus) {

                if (position != 0) {
                    RelativeLayout firstTimeList = (RelativeLayout) itemView.findViewById(R.id.firstTimeElemList);
                    firstTimeList.setVisibility(View.VISIBLE);
                    if (position == 4){
                        RelativeLayout pubLayout = (RelativeLayout) itemView.findViewById(R.id.firstTimeStatusPub);
                        pubLayout.setVisibility(View.VISIBLE);
                    }
                }


            }

            //LEFT SIDE ELEMENT
            ImageView leftImage = (ImageView) itemView.findViewById(R.id.status_left_img);
            leftImage.setImageResource(currentElem.getLeftIconId());

            Typeface sfDisplay = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),
                    "fonts/SanFranciscoDisplay-Medium.otf");

            leftText = (TextView) itemView.findViewById(R.id.status_left_text);
            leftText.setTypeface(sfDisplay);

            // Percent plus suffix, e.g. 63 and "%" gives "63%"; the data row overwrites this with
            // dataMobile further down.
            leftText.setText(currentElem.getPercent() + currentElem.getSuffix());
            belowLeftText = (TextView) itemView.findViewById(R.id.status_text_below);
            belowLeftText.setTypeface(sfDisplay);
            belowLeftText.setText(currentElem.getBelow_percent());


            //RIGHT SIDE ELEMENT
            rightmb = (TextView) itemView.findViewById(R.id.status_memory_mb);
            rightmb.setTypeface(sfDisplay);

            rightavailabe = (TextView) itemView.findViewById(R.id.status_memory_availableText);
            rightavailabe.setTypeface(sfDisplay);
            rightavailabe.setText(R.string.statusListAvailable);

            rightbtn = (TextView) itemView.findViewById(R.id.status_memory_boostButton);
            rightbtn.setText(R.string.statusListBoost);
            rightbtn.setTypeface(sfDisplay);

            // Default state for every row; each kind branch below then hides what it does not use.
            rightmb.setVisibility(View.VISIBLE);
            rightavailabe.setVisibility(View.GONE);
            rightbtn.setVisibility(View.VISIBLE);
            leftImage.setVisibility(View.VISIBLE);
            leftText.setVisibility(View.VISIBLE);
            belowLeftText.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.playText).setVisibility(View.GONE);
            itemView.findViewById(R.id.adViewRela).setVisibility(View.GONE);
            itemView.findViewById(R.id.relativeLayout).setBackgroundColor(Color.WHITE);

            dtdetail = (TextView) itemView.findViewById(R.id.status_data_det);
            dtdetail.setText(R.string.statusListDetails);
            dtdetail.setVisibility(View.VISIBLE);
            dtdetail.setTypeface(sfDisplay);

            driveGB = (TextView) itemView.findViewById(R.id.drive_gb_right);
            driveGB.setTypeface(sfDisplay);

            driveT = (TextView) itemView.findViewById(R.id.drive_text_right);
            driveT.setText(R.string.statusListSpaceLeft);
            driveT.setTypeface(sfDisplay);

            driveT.setVisibility(View.VISIBLE);
            driveGB.setVisibility(View.VISIBLE);


            TextView cleanbuttonstatus = (TextView) itemView.findViewById(R.id.CleanButtonstatus);
            cleanbuttonstatus.setTypeface(sfDisplay);
            cleanbuttonstatus.setVisibility(View.VISIBLE);
            cleanbuttonstatus.setText(MainActivity.firstLetterMaj(getResources().getString(R.string.memoryClean)));

            NativeExpressAdView adView = (NativeExpressAdView) itemView.findViewById(R.id.adView);


            // RAM row: shows free RAM on the right with the available label and the boost button.
            if (currentElem.getSpecificRight() == 1) {

               /* ram */
                cleanbuttonstatus.setVisibility(View.GONE);
                dtdetail.setVisibility(View.GONE);
                driveT.setVisibility(View.GONE);
                driveGB.setVisibility(View.GONE);
                rightavailabe.setVisibility(View.VISIBLE);

                rightmb.setText(bytesToHuman(ramBytesAvailable));
                rightmb.setTypeface(sfDisplay);
                rightbtn.setTypeface(sfDisplay);

            } else if (currentElem.getSpecificRight() == 2) {

                /* hard drive */
                dtdetail.setVisibility(View.GONE);
                // Storage row: keeps the clean button and shows free space in driveGB.
                rightmb.setVisibility(View.GONE);
                rightavailabe.setVisibility(View.GONE);
                rightbtn.setVisibility(View.GONE);

                driveGB.setText(bytesToHuman(driveBytesAvailable));
                driveT.setTypeface(sfDisplay);
                driveGB.setTypeface(sfDisplay);

            } else if (currentElem.getSpecificRight() == 3) {

                //DATA
                cleanbuttonstatus.setVisibility(View.GONE);
                driveT.setVisibility(View.GONE);
                driveGB.setVisibility(View.GONE);
                rightmb.setVisibility(View.GONE);
                rightavailabe.setVisibility(View.GONE);
                rightbtn.setVisibility(View.GONE);

                // Data row: the left text becomes the formatted byte total from dataStats, and
                // only the details link stays on the right.
                leftText.setText(dataMobile);
                dtdetail.setTypeface(sfDisplay);

            } else if (currentElem.getSpecificRight() == 5) {
                //  GAME PART


                cleanbuttonstatus.setVisibility(View.GONE);

                // Game row: hides both text columns and shows the play label in their place.
                playText = (TextView) itemView.findViewById(R.id.playText);
                playText.setText(R.string.statusListPlay2048);
                playText.setTypeface(sfDisplay);
                playText.setVisibility(View.VISIBLE);

                dtdetail.setVisibility(View.GONE);
                driveT.setVisibility(View.GONE);
                driveGB.setVisibility(View.GONE);
                rightmb.setVisibility(View.GONE);
                rightavailabe.setVisibility(View.GONE);
                rightbtn.setVisibility(View.GONE);
                leftText.setVisibility(View.GONE);
                belowLeftText.setVisibility(View.GONE);

                RelativeLayout itemRelative = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);

                System.out.println(itemRelative.getHeight());


            } else if (currentElem.getSpecificRight() == 4) {


                //PUB
                cleanbuttonstatus.setVisibility(View.GONE);
                dtdetail.setVisibility(View.GONE);
                driveT.setVisibility(View.GONE);
                driveGB.setVisibility(View.GONE);
                rightmb.setVisibility(View.GONE);
                rightavailabe.setVisibility(View.GONE);
                rightbtn.setVisibility(View.GONE);
                leftText.setVisibility(View.GONE);
                belowLeftText.setVisibility(View.GONE);


                leftImage.setVisibility(View.GONE);
                ImageView arrow = (ImageView) itemView.findViewById(R.id.imageView2);
                arrow.setVisibility(View.GONE);


                // Ad row: transparent background and no icon or arrow, so only the ad container
                // shows; it loads the shared MainActivity request on each bind.
                RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
                relativeLayout.setBackgroundColor(Color.TRANSPARENT);

                RelativeLayout adViewLayout = (RelativeLayout) itemView.findViewById(R.id.adViewRela);
                adViewLayout.setVisibility(View.VISIBLE);


                adView.setVisibility(View.VISIBLE);
                adView.loadAd(MainActivity.request);


            } else {
                // Any unknown kind code hides the whole right side but keeps the left icon and
                // texts.
                cleanbuttonstatus.setVisibility(View.GONE);
                dtdetail.setVisibility(View.GONE);
                driveT.setVisibility(View.GONE);
                driveGB.setVisibility(View.GONE);
                rightmb.setVisibility(View.GONE);
                rightavailabe.setVisibility(View.GONE);
                rightbtn.setVisibility(View.GONE);
            }


            return itemView;
        }
    }


    public status() {
        // Required empty public constructor
    }


    /**
     * Replaces whatever is in fragment_container and records value in MainActivity.place. The
     * commit is only scheduled, so the swap happens after this method returns.
     */
    private void swapFrag(Fragment fragment, int value) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
        MainActivity.place = value;
        // Maps page values to header colors: 3 to 1, 4 to 2, 5 to 5; any other value leaves the
        // color as it is.
        if (value == 3) {

            MainActivity.changeColor(1);
        } else if (value == 4) {
            MainActivity.changeColor(2);
        } else if (value == 5) {
            MainActivity.changeColor(5);
        }
    }

    /**
     * Click routing by list position, which matches the order set in populateElemList. mTracker
     * must already be set, which onCreateView does before calling this.
     */
    private void registerClickCallback(View view) {
        ListView list;
        list = (ListView) view.findViewById(R.id.listV);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // During the tutorial every row, whatever its position, opens the memory screen
                // and is logged under "tuto".
                if (MainActivity.firstTimeMemStatus) {
                    MainActivity.refPageID.setText(getResources().getString(R.string.regPageMemory));

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("tuto")
                            .setAction("memory")
                            .setLabel("click")
                            .build());

                    swapFrag(new memory(), 3);
                } else {

                    // Positions 0 and 2 (RAM and storage) both open the memory screen but log
                    // different actions. Position 4, the ad row, has no branch, so tapping it does
                    // nothing here.
                    if (position == 0) {
                        MainActivity.refPageID.setText(getResources().getString(R.string.regPageMemory));

                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("status")
                                .setAction("ram")
                                .setLabel("click")
                                .build());

                        swapFrag(new memory(), 3);
                    } else if (position == 1) {
                        MainActivity.refPageID.setText(getResources().getString(R.string.regPageData));

                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("status")
                                .setAction("data")
                                .setLabel("click")
                                .build());

                        swapFrag(new data(), 4);
                    } else if (position == 2) {
                        MainActivity.refPageID.setText(getResources().getString(R.string.regPageMemory));

                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("status")
                                .setAction("harddrive")
                                .setLabel("click")
                                .build());

                        swapFrag(new memory(), 3);
                    } else if (position == 3) {

                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("status")
                                .setAction("2048")
                                .setLabel("click")
                                .build());

                        // The game is a separate activity, so nothing is swapped in the fragment
                        // container and MainActivity.place is left unchanged.
                        Intent ni = new Intent(getActivity(), com.apps.batterysaver.thegame.MainActivity.class);
                        startActivity(ni);
                    }
                }


            }
        });
    }

    /**
     * Sets the page title, sends the screen view, inflates the layout and builds the list. It also
     * starts the tutorial and one-time scale animations.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        MainActivity.refPageID.setText(getResources().getString(R.string.regPageStatus));
        MainActivity.ecrou.setVisibility(View.VISIBLE);

        Typeface sfDisplay = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),
                "fonts/SanFranciscoDisplay-Medium.otf");


        MainActivity application = (MainActivity) getActivity();
        // Assumes the host activity is MainActivity; the cast fails under any other host.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Status");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //  REGISTER LISTVIEW
        layoutInflater = inflater;


        // Kept in both rootView and myView.
        rootView = inflater.inflate(R.layout.fragment_status, container, false);
        myView = rootView;
        elemListView = (ListView) rootView.findViewById(R.id.listV);
        registerClickCallback(rootView);
        // Order matters: the two stat readers fill the fields that populateElemList copies into
        // rows.
        memoryANDhardDriveUsed();
        dataStats();
        // populateListView runs before populateElemList; it still works because the adapter holds
        // myElem itself.
        populateListView();
        populateElemList();

        MainActivity.mainRelative.setVisibility(View.VISIBLE); // Main layout activity visible

        // In tutorial mode, shows the tutorial overlay with its tap hint and animated pointer
        // image.
        if (MainActivity.firstTimeMemStatus) {

            RelativeLayout relativeMaintuto = (RelativeLayout) rootView.findViewById(R.id.relativeMainTutostatus);
            relativeMaintuto.setVisibility(View.VISIBLE);

            TextView taphere = (TextView) rootView.findViewById(R.id.tapherestatus);
            taphere.setText(getResources().getString(R.string.tutoappuie));
            taphere.setTypeface(sfDisplay);

            ImageView mainTuto = (ImageView) rootView.findViewById(R.id.main_tuto_status);
            Animation tutoAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.anim_tutomainstatus);
            mainTuto.startAnimation(tutoAnimation);


        }

        // The flag is static on MainActivity, so the big percent scale animation plays only for
        // the first status screen created while it is false.
        if (!MainActivity.animDone) {
            Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scaling);
            MainActivity.bigPercentText.startAnimation(scaleAnimation);
            MainActivity.animDone = true;
        }

        return rootView;
    }


}
