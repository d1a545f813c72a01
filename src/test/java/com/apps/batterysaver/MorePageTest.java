/*
 * Checks the more page and what its rows and share icons open, reading each launched intent from
 * the activity shadow. The tests start with Phone.ordinary and the tutorial marked seen, then open
 * the page by the ebut tab or the gear. Where the outcome depends on which apps are installed,
 * they register ResolveInfo entries. Other tests cover the systemInfo child page and its two ways
 * back, the page surviving a rotation, the 2048 links and the greenapp picture pager.
 */
package com.apps.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import layout.greenapp;
import layout.more;
import layout.systemInfo;

@RunWith(RobolectricTestRunner.class)
public class MorePageTest {

    /**
     * Web store page, used both as the shared link and as the fallback for rating.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.apps.batterysaver";
    private MainActivity activity;

    @Before
    public void setUp() {
        Phone.ordinary();
        Phone.returning();
        activity = Phone.start();
    }

    @Test
    public void feedbackSmsShareAndRateOpenTheirApps() {
        click(R.id.ebut);
        tapRow(0);
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@app-support.example", mail.getDataString());
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        // The mail subject must contain both Build.MODEL and Build.VERSION.RELEASE; the subject
        // doubles as the failure message.
        assertTrue(subject, subject.contains(Build.MODEL) && subject.contains(Build.VERSION.RELEASE));

        tapRow(1);
        // Row 1 rates the app through the market scheme first.
        assertEquals("market://details?id=com.apps.batterysaver", started().getDataString());

        click(R.id.shareimg);
        Intent sms = started();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(activity.getString(R.string.smsText), sms.getStringExtra("sms_body"));

        // From here on only intents with a resolving activity are started, so outcomes depend on
        // the registered ResolveInfo entries.
        shadowOf(activity.getApplication()).checkActivities(true);
        // No messaging app: the SMS share does nothing.
        click(R.id.shareimg);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With the market link unresolved and a browser registered for the web page, the rate row
        // falls back to that page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), app("com.android.browser"));
        tapRow(1);
        assertEquals(STORE, started().getDataString());
    }

    @Test
    public void systemInfoListsTheDeviceAndBackReturns() {
        click(R.id.settingsButton);
        // Round 0 leaves by the back arrow and round 1 by the back key. Each must remove the child
        // fragment and restore the list, the title and the hidden arrow.
        for (int round = 0; round < 2; round++) {
            click(R.id.system_more);
            // systemInfo sits in frag_more inside the more fragment's own child manager, not in
            // the activity's container.
            Fragment info = more().getChildFragmentManager().findFragmentById(R.id.frag_more);
            assertTrue(info instanceof systemInfo);
            assertEquals("System info", ((TextView) activity.findViewById(R.id.refPageID)).getText().toString());
            View row = ((ListView) activity.findViewById(R.id.system_list)).getChildAt(0);
            assertEquals("MODEL: ", ((TextView) row.findViewById(R.id.sysLeftText)).getText().toString());
            assertEquals(Build.MODEL, ((TextView) row.findViewById(R.id.sysRightText)).getText().toString());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.back_arrow).getVisibility());

            if (round == 0) {
                click(R.id.back_arrow);
            } else {
                activity.onBackPressed();
                Phone.idle(1000);
            }
            assertEquals(View.GONE, activity.findViewById(R.id.back_arrow).getVisibility());
            assertEquals("More", ((TextView) activity.findViewById(R.id.refPageID)).getText().toString());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.more_list).getVisibility());
            // An empty child manager lets round 1 open systemInfo from scratch.
            assertEquals(0, more().getChildFragmentManager().getFragments().size());
        }
    }

    /** The page keeps its fragment across a rotation; its new view lists each row once. */
    @Test
    public void rotationKeepsTwoRows() {
        click(R.id.ebut);
        // The fragment instance is held from before the rotation, so the check reads that same
        // object's new view.
        more page = more();
        activity.recreate();
        // A long idle lets the recreated activity pass its splash and the kept fragment rebuild
        // its view.
        Phone.idle(5000);
        // Two rows means the list was refilled, not appended to, when the view was rebuilt.
        assertEquals(2, ((ListView) page.getView().findViewById(R.id.more_list)).getAdapter().getCount());
    }

    @Test
    public void the2048PictureAndPlayButtonOpenTheGame() {
        click(R.id.ebut);
        // Both the picture and the play button must start the game's own MainActivity.
        for (int id : new int[] {R.id.buttonMore2048, R.id.play2048buttonmore}) {
            click(id);
            assertEquals(com.apps.batterysaver.thegame.MainActivity.class.getName(),
                    started().getComponent().getClassName());
        }
    }

    @Test
    public void facebookShareGoesThroughTheAppWhenInstalled() {
        // A handler in the facebook package for plain-text sends makes that app count as
        // installed.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), app("com.facebook.katana"));
        click(R.id.ebut);
        click(R.id.facebookimg);
        Intent opened = started();
        assertEquals(sharingFacebook.class.getName(), opened.getComponent().getClassName());

        // sharingFacebook is run with the intent it was given. It must start a plain-text send
        // aimed at that package, carrying the store link, and then finish itself.
        ActivityController<sharingFacebook> sharing = Robolectric.buildActivity(sharingFacebook.class, opened).setup();
        Intent share = shadowOf(sharing.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(sharing.get().isFinishing());
    }

    @Test
    public void facebookShareOpensTheWebSharerWithoutTheApp() {
        // Only an unrelated app handles plain-text sends, so the share falls back to the web
        // sharer with the store link as u.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), app("com.example.mail"));
        click(R.id.ebut);
        click(R.id.facebookimg);
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + STORE, web.getDataString());
    }

    @Test
    public void greenappPagesShowThePictures() {
        // greenapp is committed straight into the main container rather than reached by a tap.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new greenapp()).commit();
        Phone.idle(1000);
        ViewPager pager = activity.findViewById(R.id.myViewPager);
        // The pager holds three pictures and opens on the first; its first child must be an
        // ImageView with a drawable set.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        View page = pager.getChildAt(0);
        assertTrue(page instanceof ImageView);
        assertNotNull(((ImageView) page).getDrawable());
    }

    /**
     * Only packageName and name are filled in; the package name is what the tests vary between
     * apps.
     */
    private static ResolveInfo app(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        return info;
    }

    private more more() {
        return (more) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // One second of idle runs the click's transactions and any delayed start before the
        // checks.
        Phone.idle(1000);
    }

    /**
     * Clicks a laid-out row by position, passing the position as the row id too; getChildAt needs
     * the row to be on screen.
     */
    private void tapRow(int position) {
        ListView list = activity.findViewById(R.id.more_list);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Pops the next started activity and fails if none was started.
     */
    private Intent started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }
}
