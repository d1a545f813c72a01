/*
 * Shows the stored charge health score, an advice text picked by its score band and the live
 * charging state, and offers a boost button that switches the page. onCreateView reads the score
 * from the "chargeAlgo" preferences, sends a screen view, loads the ad, binds the views and then
 * calls stateBattery to register a battery receiver on the application context. onDestroyView
 * unregisters that same receiver. Page state such as ecrou, mainRelative, place and refPageID
 * lives in static MainActivity members that this fragment and swapFrag change directly.
 */
package layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.batterysaver.MainActivity;
import com.apps.batterysaver.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class charge extends Fragment {

    ImageView charge_healIMG;
    TextView charge_below;
    TextView charge_numberHeal;
    Typeface sfDisplay;
    View rootView;
    LayoutInflater layoutInflater;
    Tracker mTracker;
    /**
     * Kept as a field so onDestroyView can unregister the exact instance registered in
     * stateBattery.
     */
    BroadcastReceiver batteryReceiver2;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.post(
                new Runnable() {
                    @Override
                    public void run() {

                    }
                }
        );
    }

    /**
     * Listens to the sticky ACTION_BATTERY_CHANGED broadcast, so it receives the current state
     * right after registering and again on every later battery change, until onDestroyView.
     */
    private void stateBattery() {

        // Updates the texts depending on whether the phone is charging
        batteryReceiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra yields -1, which matches neither status below and so counts as
                // not charging.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery is treated the same as charging.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                // The receiver can fire after the fragment is detached, and getResources would
                // then throw, so updates only run while it is added.
                if (isAdded()) {

                    // The charging branch changes only the text and leaves the score and image as
                    // they are.
                    if (isCharging) {
                        charge_below.setText(getResources().getString(R.string.chargeOnCharge));
                    } else {
                        charge_numberHeal.setVisibility(View.VISIBLE);
                        charge_below.setText(getResources().getString(R.string.chargeHealthScore));
                        charge_healIMG.setImageResource(R.mipmap.ico_health);

                    }
                }

            }
        };
        getActivity().getApplicationContext().registerReceiver(batteryReceiver2, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    }

    /**
     * Replaces whatever is in fragment_container, records value in MainActivity.place and maps it
     * to a colour: 3 gives changeColor(1), 4 gives 2, 5 gives 5, and other values keep the current
     * colour.
     */
    private void swapFrag(Fragment mf, int value) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mf);
        // commit only schedules the transaction, so place and the colour are set before the new
        // fragment is actually shown.
        transaction.commit();
        MainActivity.place = value;
        if (value == 3) {
            MainActivity.changeColor(1);
        } else if (value == 4) {
            MainActivity.changeColor(2);
        } else if (value == 5) {
            MainActivity.changeColor(5);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Stored health score of the charge
        SharedPreferences settings_Charge = getActivity().getSharedPreferences("chargeAlgo", Context.MODE_PRIVATE);
        // When no score is stored yet, 7 is used, which lands in the 7 to 9 band below.
        int chargeNote = settings_Charge.getInt("noteCharge", 7);

        //make the ecrou visible
        MainActivity.ecrou.setVisibility(View.VISIBLE);

        //TRACKERMANAGER
        MainActivity application = (MainActivity) getActivity();
        // The cast requires the host activity to be MainActivity, or it throws ClassCastException.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Charge");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        layoutInflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_charge, container, false);

        // AD
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        mAdView.loadAd(MainActivity.request2);

        sfDisplay = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/SanFranciscoDisplay-Medium.otf");
        charge_healIMG = (ImageView) rootView.findViewById(R.id.charge_healIMG);
        charge_numberHeal = (TextView) rootView.findViewById(R.id.charge_NumberText);
        charge_numberHeal.setTypeface(sfDisplay);
        // Concatenating with "" makes this the CharSequence overload; setText(int) would read the
        // score as a resource id.
        charge_numberHeal.setText("" + chargeNote);


        TextView textdepending = (TextView) rootView.findViewById(R.id.charge_textdepending);

        // The order of the checks matters: 4 is matched exactly first, then anything up to 6, then
        // 7 to 9, then exactly 10. For example, 3 gives chargeYoushouldclean and 8 gives
        // chargeYourphoneis, while a score above 10 leaves the layout's text.
        if (chargeNote == 4) {
            textdepending.setText(getResources().getString(R.string.chargeIthasbeen));
        } else if (chargeNote <= 6) {
            textdepending.setText(getResources().getString(R.string.chargeYoushouldclean));
        } else if (chargeNote <= 9) {
            textdepending.setText(getResources().getString(R.string.chargeYourphoneis));
        } else if (chargeNote == 10) {
            textdepending.setText(getResources().getString(R.string.chargeyourabattery));
        }

        charge_below = (TextView) rootView.findViewById(R.id.charge_belowIMG);
        charge_below.setTypeface(sfDisplay);


        Button boostBtn = (Button) rootView.findViewById(R.id.charge_btnBoost);
        boostBtn.setTypeface(sfDisplay);
        boostBtn.setText(MainActivity.fullUpperString(getResources().getString(R.string.statusListBoost)));

        boostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("charge")
                        .setAction("boost")
                        .setLabel("click")
                        .build());
                // Hides the main panel and sets the page title before switching to the memory page
                // as place 3.
                MainActivity.mainRelative.setVisibility(View.GONE);
                MainActivity.refPageID.setText(getResources().getString(R.string.regPageMemory));
                swapFrag(new memory(), 3);

            }
        });

        // Made visible again each time this view is created, because the boost click hides it.
        MainActivity.mainRelative.setVisibility(View.VISIBLE);

        // Must run after charge_below, charge_numberHeal and charge_healIMG are assigned, because
        // the sticky battery broadcast reaches onReceive right away.
        stateBattery();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view creation registers a new receiver, so each view destruction must unregister
        // it, or the receiver would leak on the application context.
        getActivity().getApplicationContext().unregisterReceiver(batteryReceiver2);
    }

}
