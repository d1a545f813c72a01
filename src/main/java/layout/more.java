/*
 * Builds the "more" screen: a two-row list for sending feedback by email and for rating the app in
 * the store, plus tap targets that start a game activity, show a system-info child fragment, and
 * share by SMS or Facebook. onCreateView hides views held in MainActivity's static fields, fetches
 * the analytics tracker, inflates the layout, fills the list and wires every listener. Each click
 * handler sends an analytics event before it acts. onViewCreated then posts the ad load, which
 * reads the rootView field set by onCreateView.
 */
package layout;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.batterysaver.MainActivity;
import com.apps.batterysaver.R;
import com.apps.batterysaver.sharingFacebook;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class more extends Fragment {
    //list elem
    private List<moreItem> myElem = new ArrayList<moreItem>();

    ListView list;
    /**
     * Stored in onCreateView before the adapter exists, because the adapter's getView inflates
     * each row through it.
     */
    LayoutInflater layoutInflater;
    /**
     * Loaded from assets on each onCreateView and applied both to the header text and to every
     * list row.
     */
    Typeface sfDisplay;

    /**
     * Set in onCreateView; every click handler sends through it, so they depend on onCreateView
     * having run first.
     */
    Tracker mTracker;
    /**
     * rootView is kept as a field so the posted ad runnable can find the ad view after
     * onCreateView returns.
     */
    View rootView, placeHolderView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState );

        // Posting defers the ad load until the view is attached and has been through a layout
        // pass.
        view.post(new Runnable(){
            public void run(){
                final NativeExpressAdView mAdView = (NativeExpressAdView) rootView.findViewById(R.id.adView);
                mAdView.setVisibility(View.VISIBLE);
                // The ad request object is shared through MainActivity's static field rather than
                // being built here.
                mAdView.loadAd(MainActivity.request);
            }
        });
    }

    /**
     * Row order here fixes the click mapping in registerClickCallback: position 0 is feedback, 1
     * is rate us. Each call, one for each view creation, fills the field list anew.
     */
    private void populateElemList(){
        myElem.clear();
        myElem.add(new moreItem(getResources().getString(R.string.moreFeedback)));
        myElem.add(new moreItem(getResources().getString(R.string.moreRateus)));
    }

    private void populateListView() {
        // Wraps myElem, so populateElemList must run before this for the list to have rows.
        ArrayAdapter<moreItem> adapter = new MyListAdapter();

        if (list != null) {
            list.setAdapter( adapter );
        }
        else {
            System.out.println("THAT DONT WORK");
        }
    }

    private void registerClickCallback(View rootView) {
        // Looks up the same ListView that onCreateView stores in the list field, so the listener
        // and the adapter sit on one view.
        ListView list = (ListView)rootView.findViewById(R.id.more_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                // These position checks depend on the row order set in populateElemList.
                if (position == 0) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory( "more" )
                            .setAction( "feedback" )
                            .setLabel( "click" )
                            .build());

                    Uri uri = Uri.parse("mailto:support@app-support.example");
                    Intent myActivity2 = new Intent(Intent.ACTION_SENDTO, uri);
                    // The subject reads as "<device model>/<OS release>/Battery Saver", which tags
                    // each mail with the sender's device.
                    myActivity2.putExtra(Intent.EXTRA_SUBJECT, Build.MODEL + "/" + Build.VERSION.RELEASE + "/Battery Saver");
                    startActivity(myActivity2);
                }

                if (position == 1) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory( "more" )
                            .setAction( "rateus" )
                            .setLabel( "click" )
                            .build());

                    // The package name is reused for both store URIs, so the fallback web page
                    // shows the same listing.
                    final String appPackageName = getActivity().getPackageName();
                    try {
                        // The market: scheme tries the store app first; if nothing handles it, the
                        // catch opens the same listing over https.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        // no store app installed, fall back to the browser
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            }
        });
    }

    private class MyListAdapter extends ArrayAdapter<moreItem> {

        public MyListAdapter() {
            // Passing myElem means the adapter's count and items come straight from the fragment's
            // list.
            super(getActivity().getApplicationContext(), R.layout.more_list_item, myElem);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //reuse the view if it exists
            View itemView = convertView;
            // A recycled row already has the layout, so only a fresh row is inflated; its text is
            // reset below either way.
            if (itemView == null) {
                itemView = layoutInflater.inflate(R.layout.more_list_item, parent, false);
            }

            // Position indexes myElem directly, which works because the adapter's count is that
            // list's size.
            moreItem currentElem = myElem.get(position);

            TextView textView = (TextView)itemView.findViewById(R.id.more_text);
            textView.setTypeface(sfDisplay);

            textView.setText(currentElem.getTxt());

            return itemView;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){

        // Hides MainActivity's shared views so that only this fragment's content shows.
        MainActivity.ecrou.setVisibility(View.GONE);
        sfDisplay = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/SanFranciscoDisplay-Medium.otf");

        MainActivity.mainRelative.setVisibility(View.GONE);
        // Clearing the animation stops a running animation from changing the hidden layout.
        MainActivity.mainRelative.clearAnimation();

        MainActivity application = (MainActivity) getActivity();
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName( "More" );
        // A screen-view hit is sent each time this view is created, not once per fragment.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Must be set before populateListView, whose adapter inflates rows with it.
        layoutInflater = inflater;

        rootView = inflater.inflate(R.layout.fragment_more, container, false);

        TextView texsystem = (TextView) rootView.findViewById(R.id.textView8);
        texsystem.setTypeface(sfDisplay);
        texsystem.setText(getResources().getString(R.string.moreSystem));

        list = (ListView)rootView.findViewById(R.id.more_list);
        registerClickCallback(rootView);

        populateElemList();
        populateListView();

        // Final so the system click handler below can hide it.
        final RelativeLayout deleteLayout = (RelativeLayout) rootView.findViewById(R.id.more_delete);

        ImageView button2048 = (ImageView) rootView.findViewById(R.id.buttonMore2048);
        // The image and the play button below both send the same "2048" event and open the same
        // game activity.
        button2048.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory( "more" )
                        .setAction( "2048" )
                        .setLabel( "click" )
                        .build());

                Intent ni = new Intent( getActivity(), com.apps.batterysaver.thegame.MainActivity.class );
                startActivity(ni);
            }
        });

        Button mybuttonPlay = (Button) rootView.findViewById(R.id.play2048buttonmore);
        mybuttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory( "more" )
                        .setAction( "2048" )
                        .setLabel( "click" )
                        .build());

                Intent ni = new Intent( getActivity(), com.apps.batterysaver.thegame.MainActivity.class );
                startActivity(ni);
            }
        });

        ImageView system = (ImageView) rootView.findViewById(R.id.system_more);
        system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory( "more" )
                        .setAction( "system" )
                        .setLabel( "click" )
                        .build());

                // Hiding the list and the delete layout clears room for the child fragment shown
                // in frag_more.
                list.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                // Records the current page in MainActivity's shared static state.
                MainActivity.place = 11;

                MainActivity.refPageID.setText( getResources().getString( R.string.regPageSystem ) );

                // The child fragment manager ties the system-info fragment to this fragment's
                // lifecycle.
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                systemInfo fragment = new systemInfo();
                // add keeps anything already in frag_more rather than replacing it.
                fragmentTransaction.add(R.id.frag_more, fragment);
                fragmentTransaction.commit();
            }
        });

        ImageView shareIMG = (ImageView) rootView.findViewById(R.id.shareimg);
        shareIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory( "more" )
                        .setAction( "share_sms" )
                        .setLabel( "click" )
                        .build());

                String smsBody = getResources().getString(R.string.smsText);

                // The sms mime type routes this to a messaging app, and sms_body pre-fills the
                // message text. Without a messaging app the tap does nothing.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                // The text comes from a string resource, so it follows the device language.
                sendIntent.putExtra("sms_body", smsBody);
                sendIntent.setType("vnd.android-dir/mms-sms");
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException anfe) {
                }
            }
        });

        ImageView facebookIMG = (ImageView) rootView.findViewById(R.id.facebookimg);
        facebookIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory( "more" )
                        .setAction( "share_facebook" )
                        .setLabel( "click" )
                        .build());

                // look for an installed Facebook app that can share text
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                boolean facebookAppFound = false;
                // Lists every activity that can take a text/plain send; flag 0 applies no extra
                // filtering.
                List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(intent, 0);
                for (ResolveInfo info : matches) {
                    // Lowercasing before the prefix test lets any package starting with
                    // com.facebook count as the app, whatever its case.
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook")) {
                        facebookAppFound = true;
                        break;
                    }
                }

                // The loop breaks on the first match, so one Facebook package is enough to take
                // the app branch.
                if (!facebookAppFound) {
                    // With no app, the browser opens the web sharer with the store page as the
                    // shared link.
                    String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=https://play.google.com/store/apps/details?id=com.apps.batterysaver";
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                    startActivity(intent2);
                }

                else {
                    // With the app present, sharing is handed to the sharingFacebook activity.
                    Intent nil = new Intent( getActivity(), sharingFacebook.class );
                    startActivity(nil);
                }
            }
        });

        // This view is what onViewCreated later receives and posts the ad load on.
        return rootView;
    }
}
