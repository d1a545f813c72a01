/*
 * Shows running totals of downloaded mobile and wifi bytes that survive across visits and reboots
 * by keeping raw counter baselines and sums in the "data_info" preferences. onCreateView sets the
 * labels, keeps the root view in mv, and calls dataStats. dataStats runs dataFunc once and then
 * wires the reset button. Last, onCreateView adds a data_graph child fragment. dataFunc reads the
 * TrafficStats receive counters, adds the growth since its last call to the stored sums and saves
 * the new baselines.
 */
package layout;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.TrafficStats;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.apps.batterysaver.MainActivity;
import com.apps.batterysaver.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class data extends Fragment {
    View rootView;
    LayoutInflater layoutInflater;
    Typeface sfDisplay;
    Tracker mTracker;
    /**
     * The root view, kept so the reset click listener can reach the two total texts.
     */
    View mv;

    //Bytes conversion in MegaBytes
    private float convertBtoMB(float b) {
        return (b / (1024 * 1024));

    }

    /* check if Data is enabled in the #SETTINGS */
    private boolean isMobileDataEnabled(Context context) {
        int mobileData = Settings.Secure.getInt(context.getContentResolver(), "mobile_data", 0);
        return mobileData == 1;
    }

    private void dataFunc(View rootview) {

        float totaldlb;
        float onlyMobiledlb;
        float onlyWifiDlB;
        // Only received bytes are counted, and TrafficStats reports them since device boot.
        totaldlb = TrafficStats.getTotalRxBytes();
        onlyMobiledlb = TrafficStats.getMobileRxBytes();
        // Whatever is not mobile traffic is counted as wifi.
        onlyWifiDlB = totaldlb - onlyMobiledlb;
        System.out.println("ONly MOBILE : " + status.bytesToHuman((long) onlyMobiledlb));
        System.out.println("ONLY WIFI: " + status.bytesToHuman((long) onlyWifiDlB));

        float realMobile;
        float realWifi;
        float realTotal;

        float oldTrouverMobile;
        float oldTrouverWifi;

        //Get the SharePref Storage
        SharedPreferences settings = getActivity().getSharedPreferences("data_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        //Setup the different textview
        TextView mobileText = (TextView) rootview.findViewById(R.id.mobileData);
        mobileText.setTypeface(sfDisplay);
        TextView wifiText = (TextView) rootview.findViewById(R.id.wifiData);
        wifiText.setTypeface(sfDisplay);


//supp = suplementary , trouver = Where i found it / in french "je l'ai trouver"
        settings.getFloat("suppMobile", 0);
        settings.getFloat("suppWifi", 0);

        // oldTrouver values are the raw counters seen on the last call, the real values are the
        // accumulated sums that are shown, and realTotal is the raw total from the last call.
        oldTrouverMobile = settings.getFloat("oldTrouverMobile", 0);
        oldTrouverWifi = settings.getFloat("oldTrouverWifi", 0);
        //Real mobile Used
        realMobile = settings.getFloat("realMobile", 0);
        realWifi = settings.getFloat("realWifi", 0);
        realTotal = settings.getFloat("realTotal", 0);

        // Counters were reset (e.g. after a reboot)
        if (totaldlb < realTotal) {
            editor.putFloat("oldTrouverMobile", 0);
            editor.putFloat("oldTrouverWifi", 0);
            editor.commit();
            oldTrouverMobile = settings.getFloat("oldTrouverMobile", 0);
            oldTrouverWifi = settings.getFloat("oldTrouverWifi", 0);
        }

        // A nonzero mobile counter since boot is taken to mean mobile is on and wifi is off.
        if (onlyMobiledlb != 0) {

            TextView mobileOnOff = (TextView) rootview.findViewById(R.id.onoffmobile);
            mobileOnOff.setTypeface(sfDisplay);
            mobileOnOff.setText("ON");
            mobileOnOff.setTextColor(Color.BLACK);

            TextView wifiOnOFf = (TextView) rootview.findViewById(R.id.onoffWifi);
            wifiOnOFf.setTypeface(sfDisplay);
            wifiOnOFf.setText("OFF");

            // Adds only the growth since the last call. For example, a baseline of 10 MB, a
            // current count of 15 MB and a stored sum of 100 MB give 105 MB, and 15 MB becomes the
            // new baseline.
            float endMobileValue = onlyMobiledlb - oldTrouverMobile;
            float valueMobile = realMobile + endMobileValue;
            editor.putFloat("realMobile", valueMobile);
            //The real value(trouver) become the old value
            oldTrouverMobile = onlyMobiledlb;
            editor.putFloat("oldTrouverMobile", oldTrouverMobile);

            float endWifiValue = onlyWifiDlB - oldTrouverWifi;
            float valueWifi = realWifi + endWifiValue;
            editor.putFloat("realWifi", valueWifi);
            oldTrouverWifi = onlyWifiDlB;
            editor.putFloat("oldTrouverWifi", oldTrouverWifi);

            long tmob = (long) valueMobile;
            long twifi = (long) valueWifi;


            // Sums below 1023 bytes show as "0 MB" instead of going through bytesToHuman.
            if (tmob < 1023) {
                mobileText.setText("0 MB");
            } else {
                mobileText.setText(status.bytesToHuman((long) valueMobile));
            }
            if (twifi < 1023) {
                wifiText.setText("0 MB");
            } else {
                wifiText.setText(status.bytesToHuman((long) valueWifi));
            }

        } else {
            TextView mobileOnOff = (TextView) rootview.findViewById(R.id.onoffmobile);
            mobileOnOff.setTypeface(sfDisplay);
            mobileOnOff.setText("OFF");

            TextView wifiOnOFf = (TextView) rootview.findViewById(R.id.onoffWifi);
            wifiOnOFf.setTypeface(sfDisplay);
            wifiOnOFf.setText("ON");
            wifiOnOFf.setTextColor(Color.BLACK);


            //Mobile value put the last one
            long tmob = (long) realMobile;
            if (tmob < 1023) {
                mobileText.setText("0 MB");
            } else {
                mobileText.setText(status.bytesToHuman((long) realMobile));
            }

            // Here wifi is the raw total minus the stored mobile baseline. For example, a 50 MB
            // total and a 10 MB mobile baseline give 40 MB before the wifi baseline is subtracted.
            onlyWifiDlB = totaldlb - oldTrouverMobile;
            float endWifiValue = onlyWifiDlB - oldTrouverWifi;
            float valueWifi = realWifi + endWifiValue;
            editor.putFloat("realWifi", valueWifi);
            oldTrouverWifi = onlyWifiDlB;
            editor.putFloat("oldTrouverWifi", oldTrouverWifi);


            long twifi = (long) valueWifi;
            if (twifi < 1023) {
                wifiText.setText("0 MB");
            } else {
                wifiText.setText(status.bytesToHuman((long) valueWifi));
            }


        }
        // The raw total is saved on every call for reboot detection next time, and one commit
        // writes all the puts above.
        editor.putFloat("realTotal", totaldlb);
        editor.commit();
        return;
    }

    private void dataStats(final View rootview) {

        dataFunc(rootview);
        SharedPreferences settings = getActivity().getSharedPreferences("data_info", Context.MODE_PRIVATE);
        // Captured by the click listener, so the reset writes to the same "data_info" preferences.
        final SharedPreferences.Editor editor = settings.edit();

        Button resetButton = (Button) rootview.findViewById(R.id.button);
        resetButton.setTypeface(sfDisplay);
        resetButton.setText(getResources().getString(R.string.dataReset));


        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("data")
                        .setAction("reset")
                        .setLabel("click")
                        .build());
                // Only the sums are zeroed while the baselines stay, so the next dataFunc call
                // counts only traffic that arrives after the reset.
                editor.putFloat("realMobile", 0);
                editor.putFloat("realWifi", 0);
                editor.commit();
                TextView mobileText = (TextView) mv.findViewById(R.id.mobileData);
                mobileText.setTypeface(sfDisplay);
                TextView wifiText = (TextView) mv.findViewById(R.id.wifiData);
                wifiText.setTypeface(sfDisplay);
                mobileText.setText("0 MB");
                wifiText.setText("0 MB");
            }


        });
        return;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        //for the screencolor
        MainActivity.ecrou.setVisibility(View.VISIBLE);
        // Hides the main panel and stops any animation running on it.
        MainActivity.mainRelative.setVisibility(View.GONE);
        MainActivity.mainRelative.clearAnimation();


        //// Font
        sfDisplay = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/SanFranciscoDisplay-Medium.otf");


        //GA
        MainActivity application = (MainActivity) getActivity();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Data");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        layoutInflater = inflater;

        rootView = inflater.inflate(R.layout.fragment_data, container, false);
        final View rootview = rootView;

        TextView tdatau = (TextView) rootView.findViewById(R.id.textView2);
        tdatau.setTypeface(sfDisplay);
        tdatau.setText(getResources().getString(R.string.dataTotalDataUsed));

        TextView twu = (TextView) rootView.findViewById(R.id.textView4);
        twu.setTypeface(sfDisplay);
        twu.setText(getResources().getString(R.string.dataTotalWifiUsed));

        TextView tpdau = (TextView) rootView.findViewById(R.id.textView6);
        tpdau.setTypeface(sfDisplay);
        tpdau.setText(getResources().getString(R.string.dataTotalphonedataused));

        // mv must be set before dataStats wires the reset button, whose listener reads it.
        mv = rootview;


        dataStats(rootView);


        // The graph is a child of this fragment and is placed in data_graph_container inside this
        // view, so it is added again each time the view is created.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction dorgraphfrag = fm.beginTransaction();
        dorgraphfrag.add(R.id.data_graph_container, new data_graph());
        dorgraphfrag.commit();


        return rootView;
    }

}
