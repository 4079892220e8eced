/*
 * Robolectric tests that drive the dashboard's status pages. Each test fills the status or saved
 * folders with JPEGs and ffmpeg clips, opens the dashboard through a deep-link click value and
 * waits for a page's RecyclerView to show rows. It then taps rows, the selection bar, popup menus
 * and viewers, and checks files on disk, toasts, share intents and whether navigation is locked.
 * Every helper reads the shared `home` field, so `open` or a test's own setup must set it first.
 * Listing and saving post their results back to the paused main looper, so the helpers poll
 * through `frames`, which also advances the looper clock.
 */
package com.melsanor.vidmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.melsanor.vidmaker.activity.MainDashboardActivity;
import com.melsanor.vidmaker.fragment.WA_StatusFragment;
import com.melsanor.vidmaker.statusDownloader.Activity.GalleryStoryCaseActivity;
import com.melsanor.vidmaker.statusDownloader.Activity.StoryShowCaseActivity;
import com.melsanor.vidmaker.statusDownloader.Activity.VideoActivity;
import com.melsanor.vidmaker.statusDownloader.Listener.HelperListener;
import com.melsanor.vidmaker.statusDownloader.fragment.SavedImageStory;
import com.melsanor.vidmaker.statusDownloader.fragment.StoryImageFragment;
import com.melsanor.vidmaker.statusDownloader.fragment.StoryVideoFragment;
import com.melsanor.vidmaker.statusDownloader.fragment.VideoFragment;
import com.melsanor.vidmaker.statusDownloader.utils.AppUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** J11-J14, J16: the status saver's tabs, selection mode and viewers. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    /**
     * The folder the images and videos tabs list. It is a static final fixed when AppUtils loads,
     * which is why the storage set-up asserts it sits under the same root.
     */
    private static final File STATUS = new File(AppUtils.WHATSAPP_STATUS_DIR);
    /**
     * The folder that saves copy into and that the saved tab lists; tests check it with exists()
     * and list().
     */
    private static final File SAVED = new File(AppUtils.WHATSAPP_STATUS_DIR_GALLERY);
    /**
     * The base modification time used by saved(): file i gets NOON minus i minutes, so
     * saved("a.jpg", "b.jpg") makes a one minute newer than b.
     */
    private static final long NOON = 1700049600000L;
    /**
     * The dashboard under test; set by open or by a test before any helper runs.
     */
    private MainDashboardActivity home;

    @Before
    public void clean() throws Exception {
        // Each test starts from empty storage with permissions granted; leftover files from an
        // earlier test would change the row counts asserted below.
        TestSupport.app();
    }

    /**
     * Besides idling, each poll moves the paused looper's clock 20 ms, so delayed posts run too;
     * after 20 s the timeout assertion in idleUntil fails.
     */
    private static void frames(BooleanSupplier condition) {
        TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        }, 20000);
    }

    /**
     * Creates, starts and resumes the dashboard; the click value decides which status tab it opens
     * on.
     */
    private void open(String clickValue) {
        home = TestSupport.dashboard(clickValue).setup().get();
    }

    /** The list of the status page of the given class, once it shows its rows. */
    private RecyclerView list(Class<? extends Fragment> page, int id, int count) {
        // The primary navigation fragment is the status host, and its child fragments are the tab
        // pages.
        Fragment status = home.getSupportFragmentManager().getPrimaryNavigationFragment();
        // A one-element array lets the lambda keep what it found.
        RecyclerView[] found = new RecyclerView[1];
        frames(() -> {
            for (Fragment f : status.getChildFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) found[0] = f.getView().findViewById(id);
            }
            // Waits until the page has a view and its list has an adapter and at least one
            // laid-out row, so an empty list times out here.
            return found[0] != null && found[0].getAdapter() != null && found[0].getChildCount() > 0;
        });
        // A count of 0 skips the item-count check for lists whose adapter count is not just the
        // number of files.
        if (count > 0) assertEquals(count, found[0].getAdapter().getItemCount());
        return found[0];
    }

    /** The status page of the given class that has a view. */
    private <T extends Fragment> T page(Class<T> type) {
        Fragment status = home.getSupportFragmentManager().getPrimaryNavigationFragment();
        // Pages without a view are skipped, and the result is null when no page matches.
        for (Fragment f : status.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    private static View row(RecyclerView list, int position, int id) {
        // Waits until the position is bound, since a row that is not laid out has no view holder.
        frames(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps the action mode's item with the given title. */
    private void action(String title) {
        ActionMenuItemView[] item = new ActionMenuItemView[1];
        // The whole decor view is searched because the action-mode bar belongs to the window, not
        // to the fragment's views.
        frames(() -> (item[0] = find(home.getWindow().getDecorView(), title)) != null);
        item[0].performClick();
        // Idling runs the click's posted work before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActionMenuItemView find(View v, String title) {
        // isShown keeps items of a hidden bar from matching.
        if (v instanceof ActionMenuItemView && v.isShown() && title.equals(((TextView) v).getText().toString())) {
            return (ActionMenuItemView) v;
        }
        // The search is depth-first, and the first match wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ActionMenuItemView found = find(((ViewGroup) v).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Selection mode should lock the drawer closed and disable the first two bottom-navigation
     * items; passing false checks the reverse.
     */
    private void assertLocked(boolean locked) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        BottomNavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED,
                drawer.getDrawerLockMode(android.view.Gravity.START));
        assertEquals(!locked, nav.getMenu().getItem(0).isEnabled());
        assertEquals(!locked, nav.getMenu().getItem(1).isEnabled());
    }

    @Test
    public void imagesTabListsOpensSavesAndSharesStatusImages() throws Exception {
        // Two status images in distinct colours.
        File a = TestSupport.jpeg(new File(STATUS, "a.jpg"), Color.RED);
        File b = TestSupport.jpeg(new File(STATUS, "b.jpg"), Color.BLUE);
        // Makes a one minute older than b, so rows run b then a.
        a.setLastModified(b.lastModified() - 60000);
        File clip = new File(STATUS, "c.mp4");
        // An empty .mp4, two minutes older than a. createNewFile also fails if the file already
        // exists, so this confirms the storage was emptied.
        assertTrue(clip.createNewFile() && clip.setLastModified(a.lastModified() - 60000));
        open("DL_WA_STATUS_IMAGES");
        RecyclerView list = list(StoryImageFragment.class, R.id.all_post, 2);
        // Two images (the clip is listed last) where the last load counted none: the count changed.
        assertFalse(home.getSharedPreferences("media_preferences", 0).getBoolean("gallery_image_count_bool", true));

        // Row 1 is a.jpg. Robolectric only records the started viewer, so startNext builds it from
        // the recorded intent.
        row(list, 1, R.id.civ_adapter).performClick();
        StoryShowCaseActivity viewer = TestSupport.startNext(home, StoryShowCaseActivity.class);
        viewer.findViewById(R.id.status_btn_save).performClick();
        // The viewer's save copies the shown file into SAVED under the same name.
        assertTrue(new File(SAVED, "a.jpg").exists());

        // The long click enters selection mode; it returns true because the listener consumes it.
        assertTrue(row(list, 0, R.id.civ_adapter).performLongClick());
        assertLocked(true);
        // In selection mode a tap ticks a row instead of opening a viewer; here both rows get
        // ticked.
        row(list, 0, R.id.civ_adapter).performClick();
        row(list, 1, R.id.civ_adapter).performClick();
        action("Save");
        // Advances the looper 2.1 s so the save's delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(new File(SAVED, "b.jpg").exists());
        // a.jpg was already copied by the viewer, so only b.jpg is new, and the toast reports the
        // existing copy.
        assertEquals("Image already exist", ShadowToast.getTextOfLatestToast());
        // Finishing the save ends selection mode and unlocks navigation.
        assertLocked(false);

        assertTrue(row(list, 0, R.id.civ_adapter).performLongClick());
        row(list, 0, R.id.civ_adapter).performClick();
        row(list, 1, R.id.civ_adapter).performClick();
        action("Share");
        // Share starts a chooser; the wrapped send intent carries both rows' URIs in one
        // multiple-item stream.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertLocked(false);

        // b.jpg exists from the save above, so the helper can delete it and see it made again.
        saveClosingTheBar(list, new File(SAVED, "b.jpg"));
    }

    /** Ticks row 0, taps Save and closes the bar before the save runs: the file is saved all the same. */
    private void saveClosingTheBar(RecyclerView list, File copy) {
        // Deleting the copy first means its existence afterwards proves this save made it.
        assertTrue(copy.delete());
        assertTrue(row(list, 0, R.id.civ_adapter).performLongClick());
        row(list, 0, R.id.civ_adapter).performClick();
        action("Save");
        // The bar closes right after Save is tapped, before the 2.1 s advance lets the save run.
        closeSelection();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(copy.exists());
        assertLocked(false);
    }

    @Test
    public void videosTabListsTheClipAndItsSaveAndTheViewerCopyIt() throws Exception {
        // A one-second clip without sound; making it needs ffmpeg on the path.
        TestSupport.clip(new File(STATUS, "c.mp4"), 1, false);
        open("DL_WA_STATUS_VIDEOS");
        RecyclerView list = list(StoryVideoFragment.class, R.id.all_post, 1);
        // The row's own download icon saves without opening a viewer.
        row(list, 0, R.id.dwnload_icon).performClick();
        File copy = new File(SAVED, "c.mp4");
        assertTrue(copy.exists());
        assertEquals("Video saved", ShadowToast.getTextOfLatestToast());

        assertTrue(copy.delete());
        // Tapping the thumbnail starts VideoActivity, whose save is checked against the same copy.
        row(list, 0, R.id.civ_adapter).performClick();
        VideoActivity viewer = TestSupport.startNext(home, VideoActivity.class);
        viewer.findViewById(R.id.status_btn_save).performClick();
        assertTrue(copy.exists());
        assertEquals("Video saved", ShadowToast.getTextOfLatestToast());

        // A row's own download in selection mode saves the ticked rows and unticks them.
        assertTrue(copy.delete());
        assertTrue(row(list, 0, R.id.civ_adapter).performLongClick());
        row(list, 0, R.id.civ_adapter).performClick();
        // The tick comes from the tap just before; the download then saves every ticked row.
        row(list, 0, R.id.dwnload_icon).performClick();
        assertTrue(copy.exists());
        // Gives the posted untick time to rebind the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, row(list, 0, R.id.checked_checkbox).getVisibility());
        // Closes the bar so saveClosingTheBar starts with nothing selected.
        closeSelection();
        saveClosingTheBar(list, copy);

        // A listing that comes back null shows each page's empty view.
        for (Class<? extends Fragment> type : Arrays.asList(StoryImageFragment.class, StoryVideoFragment.class, SavedImageStory.class)) {
            // Each of the three page classes implements HelperListener, and null is passed as a
            // finished listing.
            Fragment page = page(type);
            ((HelperListener) page).onHelperFinished(null);
            assertEquals(View.VISIBLE, page.getView().findViewById(R.id.tv_no_status).getVisibility());
        }
    }

    /** Saved statuses, newest first in the given order. */
    private static void saved(String... names) throws Exception {
        for (int i = 0; i < names.length; i++) {
            File file = new File(SAVED, names[i]);
            // Names ending in .jpg become green JPEGs; any other name becomes an ffmpeg clip.
            if (names[i].endsWith(".jpg")) TestSupport.jpeg(file, Color.GREEN);
            else TestSupport.clip(file, 1, false);
            // The multiplication is done in long, so it cannot overflow int for many files.
            file.setLastModified(NOON - i * 60000L);
        }
    }

    /** Taps the item of the popup menu (its own window) with the given title. */
    private static void pick(String title) {
        // The popup menu shows in its own window, so every root view in WindowManagerGlobal is
        // searched, not just the activity's.
        frames(() -> {
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            for (String name : windows.getViewRootNames()) {
                View root = windows.getRootView(name);
                // A root that is not a ViewGroup cannot hold the menu list.
                ListView menu = root instanceof ViewGroup ? findList(root) : null;
                for (int i = 0; menu != null && i < menu.getChildCount(); i++) {
                    View child = menu.getChildAt(i);
                    if (((TextView) child.findViewById(androidx.appcompat.R.id.title)).getText().toString().equals(title)) {
                        // performItemClick goes through the list's item listener as a real tap
                        // would; returning true ends the wait.
                        menu.performItemClick(child, i, menu.getItemIdAtPosition(i));
                        return true;
                    }
                }
            }
            return false;
        });
        // Runs the filter's posted work before the caller reads the counter.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(View v) {
        // The search is depth-first, and the first ListView found wins.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void savedTabCountsFiltersAndDeletesTheSelection() throws Exception {
        // Sets the file times so rows run a.jpg, b.jpg, c.mp4.
        saved("a.jpg", "b.jpg", "c.mp4");
        open("DL_WA_STATUS_SAVED");
        RecyclerView list = list(SavedImageStory.class, R.id.recycler_View, 3);
        // The counter and the filter icon live in the page layout, two levels above the list.
        TextView total = (TextView) ((View) list.getParent().getParent()).findViewById(R.id.total_size_tv);
        assertEquals("Status Downloaded : 3", total.getText().toString());
        View filter = ((View) list.getParent().getParent()).findViewById(R.id.filter_icon);

        filter.performClick();
        pick("Images");
        // The Images filter keeps the two JPEGs and updates the counter at once; the rows rebind
        // later.
        assertEquals("Status Downloaded : 2", total.getText().toString());
        frames(() -> list.getChildCount() == 2);
        filter.performClick();
        pick("Videos");
        assertEquals("Status Downloaded : 1", total.getText().toString());
        frames(() -> list.getChildCount() == 1);
        filter.performClick();
        pick("All");
        frames(() -> list.getChildCount() == 3);

        assertTrue(row(list, 0, R.id.galleryImage).performLongClick());
        // Only a.jpg is ticked; the long click alone ticks nothing.
        row(list, 0, R.id.galleryImage).performClick();
        // The filter's rows show the ticks of their own files.
        filter.performClick();
        pick("Videos");
        frames(() -> list.getChildCount() == 1);
        // Under Videos the single row is c.mp4, which was never ticked.
        assertEquals(View.GONE, row(list, 0, R.id.checked_checkbox).getVisibility());
        filter.performClick();
        pick("All");
        frames(() -> list.getChildCount() == 3);
        row(list, 1, R.id.galleryImage).performClick();
        // Closing with the X drops both ticks.
        closeSelection();
        assertTrue(row(list, 0, R.id.galleryImage).performLongClick());
        row(list, 2, R.id.galleryImage).performClick();
        action("Share");
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only row 2 is shared, so ticks made before the X did not carry into the new selection.
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        assertTrue(row(list, 0, R.id.galleryImage).performLongClick());
        assertLocked(true);
        row(list, 0, R.id.galleryImage).performClick();
        row(list, 2, R.id.galleryImage).performClick();
        // Delete asks for confirmation; the positive button removes the ticked a.jpg and c.mp4.
        action("Delete");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the unticked b.jpg is left in SAVED.
        assertEquals("[b.jpg]", Arrays.toString(SAVED.list()));
        assertEquals("Status Downloaded : 1", total.getText().toString());
        assertLocked(false);
    }

    /** Taps the action mode's close button (its X). */
    private void closeSelection() {
        // The close button belongs to the action-mode bar in the activity's window.
        home.findViewById(androidx.appcompat.R.id.action_mode_close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedViewersDeleteTheirFileAndTheDashboardReopensTheStatusTab() throws Exception {
        saved("a.jpg", "c.mp4");
        // The controller is kept so the test can stop and restart the dashboard later.
        ActivityController<MainDashboardActivity> dashboard = TestSupport.dashboard("DL_WA_STATUS_SAVED");
        home = dashboard.setup().get();
        String[] names = {"a.jpg", "c.mp4"};
        for (int i = 0; i < names.length; i++) {
            // The list shrinks by one file each pass: two rows, then one.
            RecyclerView list = list(SavedImageStory.class, R.id.recycler_View, 2 - i);
            // The status host is kept to compare with the one shown after the restart.
            Fragment before = home.getSupportFragmentManager().getPrimaryNavigationFragment();
            if (i == 0) {
                // A selection ended by its X leaves the long-click flag set.
                assertTrue(row(list, 0, R.id.galleryImage).performLongClick());
                closeSelection();
            }
            // Row 0 is a.jpg on the first pass and c.mp4 on the second, so the image viewer and
            // then the video viewer open.
            row(list, 0, R.id.galleryImage).performClick();
            Class<? extends Activity> type = i == 0 ? GalleryStoryCaseActivity.class : VideoActivity.class;
            Activity viewer = TestSupport.startNext(home, type);
            // A device stops the dashboard while the viewer covers it.
            dashboard.pause().stop();
            // Delete asks for confirmation; the positive button removes the file and finishes the
            // viewer.
            viewer.findViewById(R.id.status_btn_delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(new File(SAVED, names[i]).exists());
            assertTrue(viewer.isFinishing());
            // The saved page that was showing reloads on the delete broadcast: it finds no file.
            if (i == 1) frames(() -> ((View) list.getParent()).findViewById(R.id.tv_no_status).getVisibility() == View.VISIBLE);
            // Brings the dashboard back as it would when the viewer finishes.
            dashboard.restart().resume();
            assertEquals(R.id.navigation_wa_status, ((BottomNavigationView) home.findViewById(R.id.nav_view)).getSelectedItemId());
            Fragment after = home.getSupportFragmentManager().getPrimaryNavigationFragment();
            // After a selection's long click the tab is built anew; otherwise the same tab is shown.
            assertTrue(after instanceof WA_StatusFragment && (after != before) == (i == 0));
            ((TabLayout) after.getView().findViewById(R.id.wa_status_tabs)).getTabAt(2).view.performClick();
        }
    }

    @Test
    public void savedVideosPageGroupsClipsByDay() throws Exception {
        // v0 is a clip saved at NOON.
        saved("v0.mp4");
        // v1 is one minute after v0 and v2 is a full day before; the test expects two day headers
        // over three clips.
        long[] times = {NOON + 60000, NOON - 86400000L};
        for (int i = 0; i < times.length; i++) {
            File copy = new File(SAVED, "v" + (i + 1) + ".mp4");
            // Copying the first clip avoids running ffmpeg again.
            Files.copy(new File(SAVED, "v0.mp4").toPath(), copy.toPath());
            copy.setLastModified(times[i]);
        }
        open("DL_WA_STATUS_SAVED");
        TabLayout tabs = home.findViewById(R.id.wa_status_tabs);
        // Selects the tab whose page is VideoFragment.
        tabs.getTabAt(3).view.performClick();
        // Count 0 skips the item check, because the adapter holds both headers and clips.
        RecyclerView list = list(VideoFragment.class, R.id.recycler_View, 0);
        List<String> headers = new ArrayList<>();
        int clips = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Header rows are TextViews with the title id, and clip rows contain a galleryImage.
            if (child.getId() == R.id.title) headers.add(((TextView) child).getText().toString());
            if (child.findViewById(R.id.galleryImage) != null) clips++;
        }
        assertEquals(2, headers.size());
        // The two headers must name different days.
        assertFalse(headers.get(0).equals(headers.get(1)));
        assertEquals(3, clips);

        // visibleToolBar shows the dashboard's toolbar again.
        Toolbar bar = home.findViewById(R.id.toolbar);
        // The toolbar is hidden first so the call's effect can be seen.
        bar.setVisibility(View.GONE);
        page(VideoFragment.class).visibleToolBar();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void pagesLeftBeforeTheirFolderScanEndsDropTheResult() throws Exception {
        TestSupport.clip(new File(STATUS, "c.mp4"), 1, false);
        List<Runnable> scans = new ArrayList<>();
        // AsyncTasks are queued in the list instead of run, so the test decides when they finish.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        ActivityController<MainDashboardActivity> dashboard = TestSupport.dashboard("DL_WA_STATUS_SAVED");
        home = dashboard.setup().get();
        // The videos and saved videos pages are gone before their scans report.
        frames(() -> scans.size() == 2);
        // Destroys the dashboard and its pages while both scans are still pending.
        dashboard.pause().stop().destroy();
        // The scans run now, and their results post to the main looper after the pages are gone.
        for (Runnable scan : scans) scan.run();
        // The test passes if delivering the late results throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
