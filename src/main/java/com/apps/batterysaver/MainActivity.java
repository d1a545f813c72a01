/*
 * Runs the app's single screen: a splash animation, then a bottom toolbar that swaps status,
 * charge, memory, data and more fragments into one container, plus a full-screen cleaning mode.
 * Page and highlight state live in static fields (place, actualLayout, newLayout, the containers,
 * fragmentManager) that onCreate fills, so the static helpers cleaningActivity, closeButton and
 * changeColor work only after onCreate has run. Toolbar taps are ignored until the second splash
 * animation ends. That moment also adds the first status fragment, registers two
 * ACTION_BATTERY_CHANGED receivers for the percent, gradient and charging icon, and bumps the
 * launch counters in the longCycle preferences. onBackPressed walks back toward status, leaving
 * cleaning mode or the page under More first, and asks before closing from status.
 */
package com.apps.batterysaver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.kochava.android.tracker.Feature;

import java.util.HashMap;

import layout.charge;
import layout.data;
import layout.isCleaning;
import layout.memory;
import layout.more;
import layout.status;

public class MainActivity extends AppCompatActivity {


    /**
     * Background of the root view; the battery receiver recolors it on each battery broadcast, and
     * onCreate casts it from the layout, so that background must be a GradientDrawable.
     */
    public static GradientDrawable gradient;
    //Tuto
    public static RelativeLayout firstTimeMain;
    /**
     * Gate for the toolbar and gear handlers: false until the second splash animation ends, so
     * taps during the splash do nothing.
     */
    boolean canUse = false;
    public static boolean firstTimeStatus = false;
    public static boolean firstTimeMemStatus = false;
    TextView remtext, status_text, memory_text, data_text, charge_text, more_text;
    public static Typeface sfDisplay;

    private Context myContext;

    TextView ma;
    /**
     * Current page code: 1 status, 2 charge, 3 memory, 4 data, 5 more, 10 full-screen cleaning, 11
     * a page under More from which the back arrow and back key return to More.
     */
    public static int place;
    /**
     * The highlighted toolbar button. Each page switch gives newLayout the highlight color
     * 0xFF2D3034, resets actualLayout to 0xFF3D4044, then makes newLayout the actual one.
     */
    public static RelativeLayout actualLayout;
    public static RelativeLayout newLayout;
    /**
     * Full-screen container used only by cleaningActivity; it is hidden again by closeButton,
     * which reverses that swap.
     */
    public static RelativeLayout containerWithoutBar;
    public static RelativeLayout fragmentContainer;
    public static RelativeLayout perma;
    public static LinearLayout toolbar;
    public static ImageView ecrou;
    public static Context mbaseContext;
    public static RelativeLayout mainRelative;
    /**
     * Page title text; every navigation path rewrites it to the name of the page it opens.
     */
    public static TextView refPageID;
    public static RelativeLayout backButton;


    BroadcastReceiver batteryReceiver;
    BroadcastReceiver batteryReceiver2;
    int printedPercent;
    public static TextView bigPercentText;
    TextView myPercentText;
    ImageView myChargingImage;
    public static boolean animDone;


    private Tracker toolTracker;
    /**
     * Both ad requests are built once in onCreate and kept in static fields for use outside this
     * class.
     */
    public static AdRequest request;
    public static AdRequest request2;


    /**
     * Static copies of the fragment manager and activity, set in onCreate, let the static methods
     * run transactions and look up views.
     */
    static FragmentManager fragmentManager;

    static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // canUse is reset so that a recreated activity blocks the toolbar again until its own
        // splash finishes.
        canUse = false;

        mbaseContext = this;
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        request = new AdRequest.Builder()
                .build();

        request2 = new AdRequest.Builder()
                .build();

        myContext = this;
        toolTracker = getDefaultTracker();
        // One screen-view hit per onCreate, through the lazily built tracker.
        toolTracker.send(new HitBuilders.ScreenViewBuilder().build());

        animDone = false;

        //REFERER
        HashMap<String, Object> datamap = new HashMap<>();
        datamap.put("kochava_app_id", "YOUR_KOCHAVA_APP_ID");
        datamap.put("request_attribution", true);
        // The configuration map goes to the attribution library's Feature constructor; the
        // instance is not kept.
        new Feature(this, datamap);



        ecrou = (ImageView) findViewById(R.id.settingsButton);
        bigPercentText = (TextView) findViewById(R.id.status_big_percent);
        mainRelative = (RelativeLayout) findViewById(R.id.main_relativeLayout);
        // The main layout starts hidden; nothing in this class makes it visible again.
        mainRelative.setVisibility(View.GONE);
        ma = (TextView) findViewById(R.id.status_p_text);
        remtext = (TextView) findViewById(R.id.status_remaining);
        sfDisplay = Typeface.createFromAsset(getAssets(), "fonts/SanFranciscoDisplay-Medium.otf");
        myPercentText = (TextView) findViewById(R.id.status_p_text);
        myChargingImage = (ImageView) findViewById(R.id.isCharging);
        // The remaining time is computed once, here; the battery receivers update only the
        // percent, gradient and charging icon, not this text.
        remtext.setText(getResources().getString(R.string.bigPercentRemaining) + ": " + remaingTime());
        remtext.setTypeface(sfDisplay);


        toolbar = (LinearLayout) findViewById(R.id.mytoolbar);
        containerWithoutBar = (RelativeLayout) findViewById(R.id.fragment_containerWhitoutBar);
        fragmentContainer = (RelativeLayout) findViewById(R.id.fragment_container);

        fragmentManager = getSupportFragmentManager();
        mActivity = this;

        // The cast throws ClassCastException if the root background is not a GradientDrawable.
        gradient = (GradientDrawable) findViewById(R.id.activity_main).getBackground();

        status_text = (TextView) findViewById(R.id.status_text);
        charge_text = (TextView) findViewById(R.id.charge_text);
        memory_text = (TextView) findViewById(R.id.memory_text);
        data_text = (TextView) findViewById(R.id.data_text);
        more_text = (TextView) findViewById(R.id.more_text);
        refPageID = (TextView) findViewById(R.id.refPageID);

        status_text.setText(fullUpperString(getResources().getString(R.string.regPageStatus)));
        charge_text.setText(fullUpperString(getResources().getString(R.string.regPageCharge)));
        memory_text.setText(fullUpperString(getResources().getString(R.string.regPageMemory)));
        data_text.setText(fullUpperString(getResources().getString(R.string.regPageData)));
        more_text.setText(fullUpperString(getResources().getString(R.string.regPageMore)));


        status_text.setTypeface(sfDisplay);
        charge_text.setTypeface(sfDisplay);
        memory_text.setTypeface(sfDisplay);
        data_text.setTypeface(sfDisplay);
        more_text.setTypeface(sfDisplay);
        refPageID.setTypeface(sfDisplay);

        // Set before the splash so the status button's own guard already treats status as the
        // current page.
        place = 1;

        //Les boutons


        final RelativeLayout button5 = (RelativeLayout) findViewById(R.id.ebut);
        actualLayout = (RelativeLayout) findViewById(R.id.abut);
        // The status button starts highlighted to match place 1.
        actualLayout.setBackgroundColor(0xFF2D3034);

        // The longCycle preferences also hold the reminder cycle values written when the splash
        // ends. timeOpen counts completed splashes and realFirstTime marks that a first launch was
        // seen.
        SharedPreferences firstTime = getSharedPreferences("longCycle", MODE_PRIVATE);
        SharedPreferences.Editor ft_editor = firstTime.edit();
        int thatsok = firstTime.getInt("timeOpen", 0);
        int verdict = firstTime.getInt("realFirstTime", 0);
        // Once any splash has completed, realFirstTime is forced to 2, so the tutorial check below
        // can never pass again.
        if (thatsok != 0) {
            ft_editor.putInt("realFirstTime", 2);
            ft_editor.commit();
        }
        // The tutorial shows only when no splash has ever completed and no earlier launch got this
        // far. A launch that quits during the splash still writes realFirstTime 2, so the next
        // launch shows no tutorial.
        if (verdict == 0 && thatsok == 0) {
            firstTimeMemStatus = true;
            firstTimeStatus = true;

            ft_editor.putInt("realFirstTime", 2);
            ft_editor.commit();
        }
        firstTimeMain = (RelativeLayout) findViewById(R.id.firstTimeMain);
        if (firstTimeMemStatus) {
            firstTimeMain.setVisibility(View.VISIBLE);
        }
        // Unlike the toolbar handlers this one does not check canUse, so a tap during the splash
        // already switches to memory.
        firstTimeMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstTimeStatus = false;
                if (place != 3) {
                    toolTracker.send(new HitBuilders.EventBuilder().setCategory("tuto").setAction("memory").setLabel("click").build());
                    RelativeLayout button3 = (RelativeLayout) findViewById(R.id.cbut);


                    refPageID.setText(getResources().getString(R.string.regPageMemory));
                    newLayout = button3;
                    replaceFragmentWithAnimation(new memory(), 3);
                    newLayout.setBackgroundColor(0xFF2D3034);
                    actualLayout.setBackgroundColor(0xFF3D4044);
                    actualLayout = newLayout;
                }
            }
        });


        // Each toolbar handler below follows the same steps: ignore taps on the current page or
        // before the splash ends, log a click event, set the title, replace the fragment, then
        // move the highlight.
        final RelativeLayout button = (RelativeLayout) findViewById(R.id.abut);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (place == 1 || canUse == false) {
                    return;
                }
                toolTracker.send(new HitBuilders.EventBuilder().setCategory("toolbar").setAction("status").setLabel("click").build());
                refPageID.setText(getResources().getString(R.string.regPageStatus));
                newLayout = button;
                replaceFragmentWithAnimation(new status(), 1);
                newLayout.setBackgroundColor(0xFF2D3034);
                actualLayout.setBackgroundColor(0xFF3D4044);
                actualLayout = newLayout;
            }
        });

        final RelativeLayout button2 = (RelativeLayout) findViewById(R.id.bbut);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (place == 2 || canUse == false) {
                    return;
                }
                toolTracker.send(new HitBuilders.EventBuilder().setCategory("toolbar").setAction("charge").setLabel("click").build());
                refPageID.setText(getResources().getString(R.string.regPageCharge));
                newLayout = button2;
                replaceFragmentWithAnimation(new charge(), 2);
                newLayout.setBackgroundColor(0xFF2D3034);
                actualLayout.setBackgroundColor(0xFF3D4044);
                actualLayout = newLayout;
            }
        });

        final RelativeLayout button3 = (RelativeLayout) findViewById(R.id.cbut);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (place == 3 || canUse == false) {
                    return;
                }
                toolTracker.send(new HitBuilders.EventBuilder().setCategory("toolbar").setAction("memory").setLabel("click").build());
                refPageID.setText(getResources().getString(R.string.regPageMemory));
                newLayout = button3;
                replaceFragmentWithAnimation(new memory(), 3);
                newLayout.setBackgroundColor(0xFF2D3034);
                actualLayout.setBackgroundColor(0xFF3D4044);
                actualLayout = newLayout;
            }
        });

        final RelativeLayout button4 = (RelativeLayout) findViewById(R.id.dbut);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (place == 4 || canUse == false) {
                    return;
                }
                toolTracker.send(new HitBuilders.EventBuilder().setCategory("toolbar").setAction("data").setLabel("click").build());
                refPageID.setText(getResources().getString(R.string.regPageData));
                newLayout = button4;
                replaceFragmentWithAnimation(new data(), 4);
                newLayout.setBackgroundColor(0xFF2D3034);
                actualLayout.setBackgroundColor(0xFF3D4044);
                actualLayout = newLayout;
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // More also ignores taps from page 11, so that state is left only through the
                // gear, the back arrow or the back key.
                if (place == 5 || place == 11 || canUse == false) {
                    return;
                }
                toolTracker.send(new HitBuilders.EventBuilder().setCategory("toolbar").setAction("more").setLabel("click").build());
                refPageID.setText(getResources().getString(R.string.regPageMore));
                newLayout = button5;
                replaceFragmentWithAnimation(new more(), 5);
                newLayout.setBackgroundColor(0xFF2D3034);
                actualLayout.setBackgroundColor(0xFF3D4044);
                actualLayout = newLayout;
            }
        });

        ImageView settingsButton = (ImageView) findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gear checks only page 5, so from page 11 it returns to More; the highlight
                // ends on the more button either way.
                if (place == 5 || canUse == false) {
                    return;
                }
                toolTracker.send(new HitBuilders.EventBuilder().setCategory("gear").setAction("more").setLabel("click").build());
                refPageID.setText(getResources().getString(R.string.regPageMore));
                newLayout = button5;
                replaceFragmentWithAnimation(new more(), 5);
                // Unhighlights first: from page 11 the more button is both the old and the new one.
                actualLayout.setBackgroundColor(0xFF3D4044);
                newLayout.setBackgroundColor(0xFF2D3034);
                actualLayout = newLayout;
            }
        });

        backButton = (RelativeLayout) findViewById(R.id.back_arrow);
        // Returns from page 11 to More with a plain replace and leaves the highlight alone.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refPageID.setText(getResources().getString(R.string.regPageMore));
                place = 5;
                backButton.setVisibility(View.GONE);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, new more());
                transaction.commit();
            }
        });

        backButton.setVisibility(View.GONE);


        // isMyServiceRunning scans the running-service list twice: once for the printout and once
        // for the check.
        System.out.println(isMyServiceRunning(serviceBattery.class));
        // The battery service is started only if no running service has the same class name.
        if (!isMyServiceRunning(serviceBattery.class)) {
            startService(new Intent(this, serviceBattery.class));
        }
        //ANIMATION SPLASH
        final RelativeLayout splash_back = (RelativeLayout) findViewById(R.id.splash_back);
        final RelativeLayout splash_eclair = (RelativeLayout) findViewById(R.id.splash_eclair);
        // Two-stage splash: fondu fades splash_back; when it ends, splashbackanime plays on
        // splashgoodimg, and the end of that animation opens the app.
        Animation an = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fondu);
        splash_back.startAnimation(an);

        an.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                splash_back.setVisibility(View.GONE);

                Animation an2 = AnimationUtils.loadAnimation(getBaseContext(), R.anim.splashbackanime);
                final ImageView goodimgsplash = (ImageView) findViewById(R.id.splashgoodimg);
                goodimgsplash.setVisibility(View.VISIBLE);
                splash_eclair.setVisibility(View.GONE);
                goodimgsplash.startAnimation(an2);
                an2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        goodimgsplash.setVisibility(View.GONE);
                        // The order matters here. place and the status fragment are set before
                        // canUse opens the toolbar. The battery receivers are registered only now,
                        // once bigPercentText and the gradient are on screen.
                        // ACTION_BATTERY_CHANGED is sticky, so each receiver gets the current
                        // state right at registration.
                        // add is used rather than replace because the container is still empty at
                        // this point.
                        RelativeLayout principal = (RelativeLayout) findViewById(R.id.todelete);
                        principal.setVisibility(View.GONE);
                        place = 1;
                        FragmentManager manager = getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.add(R.id.fragment_container, new status());
                        transaction.commit();
                        canUse = true;
                        stateBattery();
                        myBatteryPercent();
                        SharedPreferences settings = getSharedPreferences("longCycle", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        // Every completed splash restarts the boost reminder's cycle at 3 days.
                        editor.putInt("cycle", 3);
                        editor.putInt("numberDayLong", 0);
                        int timeOpen = settings.getInt("timeOpen", 0);
                        settings.getInt("stillOpen", 0);

                        timeOpen += 1;
                        // commit writes all three values at once and synchronously, before the
                        // next launch reads timeOpen in onCreate.
                        editor.putInt("timeOpen", timeOpen);
                        editor.commit();

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Matches by fully qualified class name against every service the ActivityManager reports,
     * returning true on the first match and false if none match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {

        // Pages 2 to 5 go straight back to status with the status button highlighted; pages 1, 10
        // and 11 are handled separately below.
        if (place != 1 && place != 10 && place != 11) {

            refPageID.setText(getResources().getString(R.string.regPageStatus));
            place = 1;
            newLayout = (RelativeLayout) findViewById(R.id.abut);
            newLayout.setBackgroundColor(0xFF2D3034);
            actualLayout.setBackgroundColor(0xFF3D4044);
            actualLayout = newLayout;
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.fragment_container, new status());
            transaction.commit();
        } else {
            // From cleaning mode (10), closeButton returns to the memory page and sets place to 3.
            if (place == 10) {
                // CLOSE
                refPageID.setText(getResources().getString(R.string.memoryMemory));
                closeButton();
            } else if (place == 11) {
                // From page 11 the back key does what the back arrow does: More again, arrow
                // hidden.
                refPageID.setText(getResources().getString(R.string.regPageMore));
                place = 5;
                backButton.setVisibility(View.GONE);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, new more());
                transaction.commit();
            } else {

                // On status, a dialog asks before leaving. Its negative "OK" button finishes the
                // activity, and the positive leaveCancel button has no listener, so it only closes
                // the dialog.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.leavetitle)
                        .setMessage(R.string.leaveText)
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                MainActivity.this.finish();
                            }
                        }).setPositiveButton(R.string.leaveCancel, null).create().show();



            }
        }
    }

    /**
     * Applies the shared font only when tx is non-null; sfDisplay is null until onCreate has
     * loaded it.
     */
    public static void setMyFont(TextView tx) {
        if (tx != null) {
            tx.setTypeface(sfDisplay);
        }
    }


    /**
     * Ends the cleaning screen. It sets place to 3, shows the toolbar container and gear again,
     * and in one transaction adds a memory fragment and removes what sits in the full-screen
     * container. Because it is static, onCreate must already have set containerWithoutBar,
     * fragmentContainer, toolbar, ecrou and fragmentManager.
     */
    public static void closeButton() {
        // Setting place to 3 makes the back key treat memory as a normal page again and blocks a
        // repeat tap on the memory button.
        place = 3;
        containerWithoutBar.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        ecrou.setVisibility(View.VISIBLE);
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.add(R.id.fragment_container, new memory());
        trans.remove(fragmentManager.findFragmentById(R.id.fragment_containerWhitoutBar));
        trans.commit();
    }

    /**
     * Enters full-screen cleaning mode (place 10): it hides the toolbar container, toolbar and
     * gear, shows containerWithoutBar, and in one transaction adds an isCleaning fragment carrying
     * val under "drive_ram" while removing the current toolbar page. closeButton reverses it.
     */
    public static void cleaningActivity(int val) {
        place = 10;
        containerWithoutBar.setVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        ecrou.setVisibility(View.GONE);
        FragmentTransaction trans = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("drive_ram", val);
        Fragment iscl = new isCleaning();
        iscl.setArguments(bundle);

        trans.add(R.id.fragment_containerWhitoutBar, iscl);
        trans.remove(fragmentManager.findFragmentById(R.id.fragment_container));
        trans.commit();
    }

    /**
     * Sets place before the commit, so the guards in the click handlers see the new page right
     * away. Every toolbar switch also hides the back arrow, because it belongs to page 11 only.
     * The transaction sets no transition animation.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, int newPlace) {
        place = newPlace;
        backButton.setVisibility(View.GONE);
        fragment.setRetainInstance(true);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();

    }


    Intent batteryStatus;

    /**
     * Estimates remaining time as a string like "8H15", using the sticky ACTION_BATTERY_CHANGED
     * intent, which registerReceiver with a null receiver returns without registering anything.
     */
    private String remaingTime() {

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryStatus = registerReceiver(null, ifilter);

        // Percent is level over scale: level 45 of scale 100 gives 45.0, and the cast truncates,
        // so 45.9 would still show 45.
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        float finalPercent = level / (float) scale * 100;
        int bpercent = (int) finalPercent;
        //TEMPERATURE
        float temperature = (float) batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
        float deg = 0;
        if (temperature > 25) {
            deg = temperature - 25;
        }
        float finalDeg = deg / 100;
        finalDeg = (float) (1.2 * finalDeg);
        // rmTime is handled as seconds. At 50 percent and 35.0 degrees, 50 * 67560 / 100 = 33780,
        // and times 0.88 that is 29726.4, which gives hours 8.26 and minutes (29726.4 % 3600) / 60
        // = 15.44, so the result is "8H15".
        float rmTime = bpercent * 67560.0F / 100;
        rmTime = rmTime * (1 - finalDeg);
        float hours = rmTime / 3600;
        float minutes = (rmTime % 3600) / 60;
        int myHours = (int) hours;
        int myMinutes = (int) minutes;
        String remaining;
        // Minutes below 10 get a leading zero, so 8 hours 5.3 minutes prints "8H05" rather than
        // "8H5".
        if (minutes < 10) {
            remaining = myHours + "H" + "0" + myMinutes;
        } else {
            remaining = myHours + "H" + myMinutes;
        }
        return remaining;

    }


    private void myBatteryPercent() {


        // Every battery broadcast rewrites the big percent and recolors the gradient using percent
        // bands.
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                float finalPercent = level / (float) scale * 100;
                printedPercent = (int) finalPercent;
                bigPercentText.setText("" + printedPercent);
                int startColor = 0xFF39F0A9;
                int endColor = 0xFF3DACA5;
                // Bands: 50 and above use the first color pair, 20 to 49 the second, and below 20
                // the third. Exactly 50 lands in the first band because that test runs first.
                if (printedPercent >= 50) {
                    startColor = 0xFF39F0A9;
                    endColor = 0xFF3DACA5;
                } else if (printedPercent <= 50 && printedPercent >= 20) {
                    startColor = 0xFFFCCD28;
                    endColor = 0xFFF5503A;
                } else if (printedPercent < 20) {
                    startColor = 0xFFF5503A;
                    endColor = 0xFFE3497F;
                }
                gradient.setColors(new int[]{startColor, endColor});

            }
        };
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registered only after the splash ends; ACTION_BATTERY_CHANGED is sticky, so onReceive
        // fires at once with the current level.
        registerReceiver(batteryReceiver, batteryFilter);
    }

    private void stateBattery() {
        batteryReceiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // Both the charging and the full status count as charging. In either case the
                // small percent text hides and the charging image shows; any other status reverses
                // that.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;
                if (isCharging) {
                    myPercentText.setVisibility(View.INVISIBLE);
                    myChargingImage.setVisibility(View.VISIBLE);
                } else {
                    myPercentText.setVisibility(View.VISIBLE);
                    myChargingImage.setVisibility(View.INVISIBLE);
                }
            }
        };
        IntentFilter batteryFilter2 = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver2, batteryFilter2);
    }

    /**
     * Moves only the toolbar highlight, leaving place and the fragment alone: 1 picks the memory
     * button, 2 data, 5 more. actualLayout must already be set by onCreate.
     */
    public static void changeColor(int value) {
        RelativeLayout button = null;
        if (value == 1) { // MEMORY
            button = (RelativeLayout) mActivity.findViewById(R.id.cbut);
        } else if (value == 2) { // DATA
            button = (RelativeLayout) mActivity.findViewById(R.id.dbut);
        } else if (value == 5) { // MORE
            button = (RelativeLayout) mActivity.findViewById(R.id.ebut);
        }
        newLayout = button;
        newLayout.setBackgroundColor(0xFF2D3034);
        actualLayout.setBackgroundColor(0xFF3D4044);
        actualLayout = newLayout;
    }


    /**
     * Built lazily from the global_tracker XML on the first call and then reused. synchronized
     * keeps two threads from creating two trackers.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    private Tracker mTracker;


    /**
     * Upper-cases each char on its own with Character.toUpperCase, so the length never changes and
     * the default locale plays no part; "ß" stays as it is instead of becoming "SS".
     */
    public static String fullUpperString(String myString) {

        char[] char_table = myString.toCharArray();

        for (int i = 0; i < char_table.length; i++) {
            char_table[i] = Character.toUpperCase(char_table[i]);
        }


        return new String(char_table);
    }

    /**
     * First char upper-cased, every other char lower-cased: "hELLO wORLD" becomes "Hello world".
     * An empty string makes char_table[0] throw ArrayIndexOutOfBoundsException.
     */
    public static String firstLetterMaj(String myString) {
        char[] char_table = myString.toCharArray();
        char_table[0] = Character.toUpperCase(char_table[0]);

        for (int i = 1; i < char_table.length; i++) {
            char_table[i] = Character.toLowerCase(char_table[i]);
        }


        return new String(char_table);
    }

    /**
     * Measures and lays out v at exactly the screen size, whatever its own size is, then draws it
     * into a new ARGB_8888 bitmap. On a 1080x1920 screen that is 1080 * 1920 * 4 = 8,294,400
     * bytes.
     */
    public static Bitmap loadBitmapFromView(Context context, View v) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        v.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(returnedBitmap);
        v.draw(c);

        return returnedBitmap;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /** The battery receivers exist once the splash has ended. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stateBattery and myBatteryPercent run back to back, batteryReceiver2 first. A non-null
        // batteryReceiver therefore means both are registered, and one check covers both
        // unregister calls.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            unregisterReceiver(batteryReceiver2);
        }
    }


}
