/*
 * Checks the launch path and the dashboard shell with Robolectric: the splash screen, the
 * full-screen transit activity it starts, and the MainDashboardActivity that follows with its
 * bottom tabs, drawer and back handling. Each test starts from TestSupport.app() or
 * TestSupport.storage() and follows started activities one at a time with TestSupport.startNext,
 * so the click extras can be traced from splash to dashboard. Deep links are passed as a click
 * value to TestSupport.dashboard. Timing checks drive the main looper's clock by hand, so delays
 * are measured exactly rather than waited for.
 */
package com.melsanor.vidmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.fcm.GCMPreferences;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.melsanor.vidmaker.activity.GalleryActivity;
import com.melsanor.vidmaker.activity.MainActivity;
import com.melsanor.vidmaker.activity.MainDashboardActivity;
import com.melsanor.vidmaker.activity.SplashActivity;
import com.melsanor.vidmaker.firebase.TransLaunchFullAdsActivity;
import com.melsanor.vidmaker.fragment.WA_StatusFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** J1-J3: splash, launch transit, deep links and the dashboard shell. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Builds through TestSupport.dashboard with the given click value, where null means no deep
     * link, and runs the full setup lifecycle.
     */
    private static MainDashboardActivity dashboard(String clickValue) {
        return TestSupport.dashboard(clickValue).setup().get();
    }

    private static int selectedTab(MainDashboardActivity activity) {
        // The bottom navigation's selected id stands for the visible tab throughout these tests.
        return ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getSelectedItemId();
    }

    @Test
    public void firstRunWaitsForStartThenOpensCreatorHome() throws Exception {
        TestSupport.app();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View start = splash.findViewById(R.id.layoutStart);
        // Ten seconds exceed the six-second wait of a later run, so no timer can be what shows the
        // start button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, start.getVisibility());
        assertNull("a first run waits for the tap", shadowOf(splash).peekNextStartedActivity());

        start.performClick();
        // The tap clears the first-run flag, so the next launch takes the timed path tested below.
        assertFalse(new GCMPreferences(splash).isFirsttime());
        TransLaunchFullAdsActivity trans = TestSupport.startNext(splash, TransLaunchFullAdsActivity.class);
        assertEquals("Launch", trans.getIntent().getStringExtra("full_ads_type"));
        // The transit activity, started with type "Launch", finishes itself during setup and hands
        // on to the dashboard.
        assertTrue(trans.isFinishing());
        MainDashboardActivity home = TestSupport.startNext(trans, MainDashboardActivity.class);
        // The creator home is the fragment tagged "MainActivity", and its tab is the one selected.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("MainActivity") instanceof MainActivity);
        assertEquals(R.id.navigation_video_creator, selectedTab(home));
    }

    @Test
    public void laterRunLeavesAfterSixSecondsWithTheNotificationExtras() throws Exception {
        TestSupport.app();
        new GCMPreferences(RuntimeEnvironment.getApplication()).setFirstTime(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("click_type", "deeplink").putExtra("click_value", "app_gallery");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).create();
        // Time is read just after create, so the two idles below bracket the launch: nothing at
        // 5900 ms, started by 6100 ms.
        long created = SystemClock.uptimeMillis();
        SplashActivity splash = controller.start().resume().visible().get();
        assertEquals(View.GONE, splash.findViewById(R.id.layoutStart).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 5900 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TransLaunchFullAdsActivity trans = TestSupport.startNext(splash, TransLaunchFullAdsActivity.class);
        // The click extras pass unchanged from splash to transit activity to dashboard, and the
        // value "app_gallery" makes the dashboard open the gallery.
        assertEquals("app_gallery", trans.getIntent().getStringExtra("click_value"));
        MainDashboardActivity home = TestSupport.startNext(trans, MainDashboardActivity.class);
        assertEquals("app_gallery", home.getIntent().getStringExtra("click_value"));
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A splash left before the timer fires launches nothing afterwards.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Destroying the splash long before six seconds pass must cancel its pending launch; seven
        // idle seconds prove nothing was started.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(left.get()).peekNextStartedActivity());
    }

    @Test
    public void deepLinksOpenWhatTheyName() throws Exception {
        TestSupport.app();
        MainDashboardActivity videos = dashboard("DL_WA_STATUS_VIDEOS");
        // DL_WA_STATUS_VIDEOS selects the status tab and its pager page 1 once the looper has run
        // the posted page change.
        assertEquals(R.id.navigation_wa_status, selectedTab(videos));
        // The link and the tab it selects share one status fragment.
        assertEquals(1, videos.getSupportFragmentManager().getFragments().size());
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = videos.findViewById(R.id.wa_status_pager);
        assertEquals(1, pager.getCurrentItem());

        MainDashboardActivity other = dashboard("unknown");
        // An unrecognised value falls back to the creator home.
        assertNotNull(other.getSupportFragmentManager().findFragmentByTag("MainActivity"));
    }

    @Test
    public void drawerItemsStartTheirIntentsAndDialogs() throws Exception {
        TestSupport.app();
        MainDashboardActivity home = dashboard(null);
        NavigationView drawer = home.findViewById(R.id.side_nav_view);

        drawer.getMenu().performIdentifierAction(R.id.menu_share_app, 0);
        // getNextStartedActivity removes each intent as it is read, so every check sees only the
        // intent of the item just tapped.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        drawer.getMenu().performIdentifierAction(R.id.menu_feedback, 0);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(home).getNextStartedActivity().getAction());
        drawer.getMenu().performIdentifierAction(R.id.menu_more_app, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        drawer.getMenu().performIdentifierAction(R.id.menu_rate_app, 0);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        rate.dismiss();
        drawer.getMenu().performIdentifierAction(R.id.menu_about, 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void backClosesDrawerThenLeavesStatusTabThenAsksToExit() throws Exception {
        TestSupport.app();
        MainDashboardActivity home = dashboard("DL_WA_STATUS");
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, but the back press closes it animated, which needs
        // frames.
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        // The drawer slides shut as frames are drawn.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
        // Forty steps of 20 ms give 800 ms of clock, with the decor view drawn each step so the
        // slide can finish.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            home.getWindow().getDecorView().draw(canvas);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Closing the drawer uses up that back press: the tab stays on status.
        assertEquals(R.id.navigation_wa_status, selectedTab(home));

        Fragment status = home.getSupportFragmentManager().getPrimaryNavigationFragment();
        // Back on the status tab returns to the creator tab instead of asking to exit.
        home.onBackPressed();
        assertEquals(R.id.navigation_video_creator, selectedTab(home));
        Fragment creator = home.getSupportFragmentManager().getPrimaryNavigationFragment();
        assertTrue(creator instanceof MainActivity);
        // Each tab comes back as the fragment it was left as.
        BottomNavigationView nav = home.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_wa_status);
        // Switching back shows the same instances, and only the two fragments exist, so tabs are
        // shown again rather than rebuilt.
        assertSame(status, home.getSupportFragmentManager().getPrimaryNavigationFragment());
        home.onBackPressed();
        assertSame(creator, home.getSupportFragmentManager().getPrimaryNavigationFragment());
        assertEquals(2, home.getSupportFragmentManager().getFragments().size());

        // Back on the creator tab opens the exit dialog; accepting it finishes the dashboard and
        // starts the transit activity with type "Exit", which also finishes itself.
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TransLaunchFullAdsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Exit", next.getStringExtra("full_ads_type"));
        assertTrue(Robolectric.buildActivity(TransLaunchFullAdsActivity.class, next).setup().get().isFinishing());
    }

    @Test
    public void statusTabWithoutStoragePermissionAsksForIt() throws Exception {
        TestSupport.storage();
        MainDashboardActivity linked = dashboard("DL_WA_STATUS_SAVED");
        // The saved-status link does not switch tabs: the creator fragment stays primary, no
        // status fragment is added, and a permission request with code 100 is made instead.
        assertEquals(R.id.navigation_video_creator, selectedTab(linked));
        assertTrue(linked.getSupportFragmentManager().getPrimaryNavigationFragment() instanceof MainActivity);
        assertNull(linked.getSupportFragmentManager().findFragmentByTag("WA_StatusFragment"));
        assertEquals(100, shadowOf(linked).getLastRequestedPermission().requestCode);

        MainDashboardActivity home = dashboard(null);
        BottomNavigationView nav = home.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_wa_status);
        // Tapping the status tab is refused the same way: the selection stays on the creator tab.
        assertEquals(R.id.navigation_video_creator, nav.getSelectedItemId());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("WA_StatusFragment"));
        assertNotNull(shadowOf(home).getLastRequestedPermission());
        assertEquals(100, shadowOf(home).getLastRequestedPermission().requestCode);
    }

    @Test
    public void savedDeleteBroadcastReopensStatusTab() throws Exception {
        TestSupport.app();
        ActivityController<MainDashboardActivity> closed = TestSupport.dashboard(null).setup();
        // A dashboard created and destroyed first shows that a closed instance ignores the
        // broadcast.
        closed.pause().stop().destroy();
        MainDashboardActivity home = dashboard(null);
        // The broadcast "saved_delete_refresh" with intent_saved_delete true switches the live
        // dashboard to the status tab and makes the status fragment primary.
        LocalBroadcastManager.getInstance(home).sendBroadcast(
                new Intent("saved_delete_refresh").putExtra("intent_saved_delete", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_wa_status, selectedTab(home));
        assertTrue(home.getSupportFragmentManager().getPrimaryNavigationFragment() instanceof WA_StatusFragment);
        // A destroyed dashboard no longer receives it.
        assertEquals(R.id.navigation_video_creator, selectedTab(closed.get()));
    }
}
