/*
 * Robolectric tests of the main screen. They cover the defaults it opens with, the enable switch
 * stopping and starting the panel services and persisting its state, and the three-page guide
 * shown once. They also cover the upgrade link and the rate prompt on back with both of its
 * answers. Started and stopped services and activities are read from the shadows in the order they
 * were requested.
 */
package com.elveto.inoty.free;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveto.inoty.free.service.MyService;
import com.elveto.inoty.free.service.ServiceNight;
import com.elveto.inoty.free.system.service.ServiceLove;
import com.elveto.inoty.free.until.ShareUnitl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        // setup runs create, start, post-create, resume and visible, so startup services have
        // already been requested when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ShadowApplication app() {
        // Shadow of the application, which records started and stopped services across all
        // activities of the test.
        return shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    private int imageOf(MainActivity activity, int id) {
        // Returns the drawable resource id the image was created from, which tells switch_on and
        // switch_off apart.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mainScreenOpensWithSwitchAdUpgradeAndMoreApps() {
        MainActivity activity = start();
        assertEquals(R.drawable.switch_on, imageOf(activity, R.id.im_enable));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_pro).getVisibility());
        // Startup requests ServiceLove first and then MyService, and getNextStartedService
        // consumes them in that order.
        assertEquals(ServiceLove.class.getName(), app().getNextStartedService().getComponent().getClassName());
        assertEquals(MyService.class.getName(), app().getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.ll_more_app).performClick();
        assertEquals(ActivityChooseApp.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enableSwitchStopsAndStartsThePanelAndKeepsTheState() {
        // Night mode is on, so disabling should also stop ServiceNight.
        new ShareUnitl(RuntimeEnvironment.getApplication()).putEnableNightMode(true);
        MainActivity activity = start();
        // Drops the startup requests so later checks see only what the switch causes.
        app().clearStartedServices();

        activity.findViewById(R.id.im_enable).performClick();
        // Turning the switch off stops MyService and then ServiceNight, in that order.
        assertEquals(MyService.class.getName(), app().getNextStoppedService().getComponent().getClassName());
        assertEquals(ServiceNight.class.getName(), app().getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.switch_off, imageOf(activity, R.id.im_enable));
        // The disabled state is persisted through ShareUnitl, which the next launch reads.
        assertFalse(new ShareUnitl(activity).isEnable());

        // Disabled: a new launch shows the switch off and starts no panel.
        MainActivity second = start();
        assertEquals(R.drawable.switch_off, imageOf(second, R.id.im_enable));
        // With the switch off only ServiceLove starts; the null check below proves MyService did
        // not.
        assertEquals(ServiceLove.class.getName(), app().getNextStartedService().getComponent().getClassName());
        assertNull(app().getNextStartedService());

        second.findViewById(R.id.im_enable).performClick();
        // Re-enabling starts both panel services again, since night mode is still stored as on.
        assertEquals(MyService.class.getName(), app().getNextStartedService().getComponent().getClassName());
        assertEquals(ServiceNight.class.getName(), app().getNextStartedService().getComponent().getClassName());
        assertTrue(new ShareUnitl(activity).isEnable());
    }

    @Test
    public void guidePagesThroughToFinishAndStaysHidden() {
        MainActivity activity = start();
        // On first launch the guide is visible, with page counter "1/3" and no back button.
        View guide = activity.findViewById(R.id.ll_guide);
        TextView page = activity.findViewById(R.id.tv_page);
        TextView next = activity.findViewById(R.id.tv_next);
        View back = activity.findViewById(R.id.tv_pre);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals("1/3", page.getText().toString());

        next.performClick();
        assertEquals("2/3", page.getText().toString());
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals("1/3", page.getText().toString());
        assertEquals(View.GONE, back.getVisibility());

        next.performClick();
        next.performClick();
        assertEquals("3/3", page.getText().toString());
        // The last page relabels next as FINISH, and clicking it hides the guide.
        assertEquals("FINISH", next.getText().toString());
        next.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        // Finishing the guide is remembered, so a new launch opens with it hidden.
        assertEquals(View.GONE, start().findViewById(R.id.ll_guide).getVisibility());
    }

    @Test
    public void upgradeLinkOpensTheProStorePage() {
        MainActivity activity = start();
        activity.findViewById(R.id.tv_pro).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Points at the pro package's store page, not this app's.
        assertEquals("market://details?id=com.elveto.inoty.pro", intent.getDataString());
    }

    @Test
    public void exitingThePromptClosesWithoutCountingAsRated() {
        MainActivity activity = start();
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs posted main-looper work before the finishing check.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // Exit starts no store activity and leaves rated unset, so the next back press shows the
        // prompt again.
        assertNull(shadowOf(activity).getNextStartedActivity());
        start().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backShowsTheRatePromptAndAfterRatingExitsAtOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back only shows the prompt; the activity keeps running until an answer is given.
        assertFalse(activity.isFinishing());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // Rating opens this app's own store page.
        assertEquals("market://details?id=com.elveto.inoty.free",
                shadowOf(activity).getNextStartedActivity().getDataString());

        MainActivity again = start();
        // Clears the dialog recorded for the first activity, so a null below means no prompt was
        // shown.
        ShadowDialog.reset();
        again.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        // Once rated, back finishes at once without a prompt.
        assertTrue(again.isFinishing());
    }
}
