/*
 * Drives the creations gallery, the preview player and the name/confirm prompt through Robolectric
 * against real files in the creations folder. Each test builds its clips with clips(), whose
 * modification times fix the order the gallery must list, then waits with gallery() until the grid
 * has laid out its items. Item actions go through popup() or selection clicks. Each rename or
 * delete ends in confirm(), which drives the prompt the activity started and idles the main looper
 * so file changes and refreshed views can be checked.
 */
package com.melsanor.vidmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import com.melsanor.vidmaker.activity.GalleryActivity;
import com.melsanor.vidmaker.activity.PreviewActivity;
import com.melsanor.vidmaker.custom_prompt.CustomPromptActivity;
import com.melsanor.vidmaker.model.VideoModel;
import com.melsanor.vidmaker.utils.AppUtils;
import com.melsanor.vidmaker.utils.Constants;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

/** J8-J10: the My creations gallery, the preview player and the confirm/rename prompt. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private static final File DIR = new File(Constants.VIDEO_FOLDER_PATH);

    /** Empty storage, then the named clips in the creations folder, each a minute older than the one before. */
    private static File[] clips(String... names) throws Exception {
        TestSupport.app();
        File[] files = new File[names.length];
        // Clip i is dated (i + 1) minutes back, so the first name is one minute old and the second
        // two: the order passed in is the newest-first order the gallery should show.
        for (int i = 0; i < names.length; i++) {
            files[i] = TestSupport.clip(new File(DIR, names[i]), 1, false);
            files[i].setLastModified(System.currentTimeMillis() - 60000L * (i + 1));
        }
        return files;
    }

    private static GalleryActivity gallery(int items) {
        // The grid fills in after setup, so the wait polls until the adapter is attached and
        // exactly items children exist; item() reads children by position and gets null before
        // that.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gridView);
        TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == items, 10000);
        return gallery;
    }

    private static View item(GalleryActivity gallery, int position) {
        return ((GridView) gallery.findViewById(R.id.gridView)).getChildAt(position);
    }

    private static void popup(GalleryActivity gallery, int position, int action) {
        // The shadow records the last popup menu, and its listener is called directly with the
        // entry whose id is action, as a tap on that entry would do.
        item(gallery, position).findViewById(R.id.videoMenu).performClick();
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
    }

    /** Builds the prompt the activity started, optionally types a name, and presses save. */
    private static CustomPromptActivity confirm(android.app.Activity from, String name) {
        CustomPromptActivity prompt = TestSupport.startNext(from, CustomPromptActivity.class);
        if (name != null) ((EditText) prompt.findViewById(R.id.edit1)).setText(name);
        prompt.findViewById(R.id.save).performClick();
        // Idling runs the work the save click posted, so file changes and refreshed views are in
        // place before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return prompt;
    }

    @Test
    public void listsNewestFirstAndShowsEmptyViewWithoutFolder() throws Exception {
        // Passing no names only resets storage; the folder is then removed so the gallery opens
        // with no folder at all.
        clips();
        DIR.delete();
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        GalleryActivity gallery = controller.get();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.noApps).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.gridView).getVisibility());

        // older_a is one minute old and oldest_a two, so newest first puts older_a at position 0.
        clips("older_a.mp4", "oldest_a.mp4");
        // A subfolder beside the clips must not become an item: the count below stays 2.
        new File(DIR, "StatusSaver").mkdirs();
        // Pausing and resuming the same activity makes it read the folder again, now that it
        // exists.
        controller.pause().resume();
        GridView grid = gallery.findViewById(R.id.gridView);
        TestSupport.idleUntil(() -> grid.getAdapter() != null, 10000);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("older_a.mp4", ((VideoModel) grid.getAdapter().getItem(0)).getVideoName());
        assertEquals("oldest_a.mp4", ((VideoModel) grid.getAdapter().getItem(1)).getVideoName());
        assertEquals(View.GONE, gallery.findViewById(R.id.noApps).getVisibility());
    }

    @Test
    public void longPressSelectsThenSharesAndDeletesBoth() throws Exception {
        File[] files = clips("one_b.mp4", "two_b.mp4");
        GalleryActivity gallery = gallery(2);
        Toolbar toolbar = gallery.findViewById(R.id.toolbar);
        // A long press selects the item and is consumed, so the finger's lift does not click it too.
        assertTrue(item(gallery, 0).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((VideoModel) ((GridView) gallery.findViewById(R.id.gridView)).getAdapter().getItem(0)).isChecked);
        assertEquals("Selected : 1", toolbar.getTitle().toString());

        // With one item already selected, a plain click adds to the selection instead of opening
        // the clip, so the title counts 2.
        item(gallery, 1).performClick();
        assertEquals("Selected : 2", toolbar.getTitle().toString());
        gallery.findViewById(R.id.btn_share).performClick();
        // The share button starts a chooser; the send intent itself is the one wrapped in its
        // EXTRA_INTENT.
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertTrue(uris.toString().contains("one_b.mp4") && uris.toString().contains("two_b.mp4"));

        gallery.findViewById(R.id.btn_delete).performClick();
        // Confirming removes both files and finishes the prompt; with no clips left the gallery
        // shows its empty view.
        assertTrue(confirm(gallery, null).isFinishing());
        assertFalse(files[0].exists() || files[1].exists());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.noApps).getVisibility());
    }

    @Test
    public void itemMenuRenamesDownloadsAndDeletes() throws Exception {
        File clip = clips("first_c.mp4")[0];
        GalleryActivity gallery = gallery(1);
        popup(gallery, 0, R.id.action_rename);
        // Only the base name is typed and the file gets ".mp4", so "renamed_c" becomes
        // renamed_c.mp4 and the item's label follows.
        confirm(gallery, "renamed_c");
        File renamed = new File(DIR, "renamed_c.mp4");
        assertTrue(renamed.exists() && !clip.exists());
        assertEquals("renamed_c.mp4", ((TextView) item(gallery, 0).findViewById(R.id.videoName)).getText().toString());

        File download = new File(AppUtils.downloadFile(gallery), "renamed_c.mp4");
        // A copy left from an earlier run is removed first, so equal lengths below can only come
        // from this download.
        download.delete();
        popup(gallery, 0, R.id.action_download);
        assertEquals(renamed.length(), download.length());

        // A single delete outside selection mode keeps the gallery open on its empty view.
        popup(gallery, 0, R.id.action_delete);
        confirm(gallery, null);
        assertFalse(renamed.exists() || gallery.isFinishing());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.noApps).getVisibility());
    }

    private static PreviewActivity preview(File clip) {
        Intent intent = new Intent().putExtra(Constants.EXTRA_PREVIEW_VIDEO, clip.getAbsolutePath());
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    @Test
    public void previewPlaysPausesAndShowsTimes() throws Exception {
        File clip = clips("play_d.mp4")[0];
        // Registers a 65000 ms duration and zero preparation delay for the clip's path, so
        // prepare() returns at once and the end label reads 1:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        PreviewActivity preview = preview(clip);
        VideoView video = preview.findViewById(R.id.video);
        // Robolectric's VideoView makes no player: hand it one prepared from its uri, as the real view does.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(preview, Uri.parse(shadowOf(video).getVideoURIString()));
        player.prepare();
        // Calling the view's listener by hand runs the activity's prepared handling, after which
        // the play button is selected.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        View play = preview.findViewById(R.id.recording_player_play);
        assertTrue(play.isSelected());

        play.performClick();
        assertTrue(player.isPlaying());
        // 2550 ms of looper time lets the player advance and the labels refresh: 2550 ms shows as
        // 0:02, the 65000 ms duration as 1:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2550));
        assertEquals("1:05", ((TextView) preview.findViewById(R.id.recording_player_end)).getText().toString());
        assertEquals("0:02", ((TextView) preview.findViewById(R.id.recording_player_start)).getText().toString());
        play.performClick();
        assertFalse(player.isPlaying());
        assertFalse(play.isSelected());
    }

    @Test
    public void previewRenameAndDeleteGoThroughThePrompt() throws Exception {
        File clip = clips("name_e.mp4")[0];
        PreviewActivity preview = preview(clip);
        ((Toolbar) preview.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_rename, 0);
        // An empty name keeps the prompt open with its error.
        CustomPromptActivity prompt = confirm(preview, "");
        assertFalse(prompt.isFinishing());
        assertEquals("Please Enter Text", ((EditText) prompt.findViewById(R.id.edit1)).getError().toString());
        // The extension is shown apart from the editable field, so only the base name is typed.
        assertEquals(".mp4", ((TextView) prompt.findViewById(R.id.subtext)).getText().toString());
        ((EditText) prompt.findViewById(R.id.edit1)).setText("new_e");
        prompt.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File renamed = new File(DIR, "new_e.mp4");
        // A successful rename finishes the preview along with the prompt.
        assertTrue(renamed.exists() && !clip.exists() && preview.isFinishing());

        PreviewActivity second = preview(renamed);
        ((Toolbar) second.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete, 0);
        confirm(second, null);
        assertFalse(renamed.exists());
        assertTrue(second.isFinishing());
    }

    @Test
    public void timerHelpersGiveTheValuesTheirCommentsState() throws Exception {
        PreviewActivity preview = preview(clips("time_f.mp4")[0]);
        // 3725000 ms is 1 h 2 min 5 s, written 1:2:05 with hours and minutes unpadded; 65000 ms
        // has no hours and gives 1:05.
        assertEquals("1:2:05", preview.milliSecondsToTimer(3725000));
        assertEquals("1:05", preview.milliSecondsToTimer(65000));
        // The exact ratio is 38.25 percent, yet 37 is expected, as when both times are first cut
        // to whole seconds: 45 of 120 is 37.5, truncated to 37. Likewise 300 of 900 ms is a third,
        // but 0 is expected.
        assertEquals(37, preview.getProgressPercentage(45900, 120000));
        assertEquals(0, preview.getProgressPercentage(300, 900));
        // Half of 95400 ms is 47700, but 47000 is expected, again matching whole seconds: 50
        // percent of 95 s is 47.5, cut to 47 s.
        assertEquals(47000, preview.progressToTimer(50, 95400));
    }
}
