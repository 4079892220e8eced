/*
 * Robolectric tests that drive the creator screens end to end. They build activities, click views,
 * answer picker requests with file uris and follow each started activity through the TestSupport
 * helpers. The conversions leave real files in VIDEO_FOLDER_PATH, and the tests measure their
 * durations and the stream lengths that ffprobe reports. setUp makes the input folder that each
 * test writes its sample media into. The private helpers chain: edit opens EditActivity on a path,
 * start picks a speed step and presses create, convert waits for the progress prompt to finish and
 * takes the complete prompt, and created checks the file that prompt was given.
 */
package com.melsanor.vidmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.melsanor.vidmaker.activity.EditActivity;
import com.melsanor.vidmaker.activity.GalleryActivity;
import com.melsanor.vidmaker.activity.ImagePreviewActivity;
import com.melsanor.vidmaker.activity.MainDashboardActivity;
import com.melsanor.vidmaker.activity.PreviewActivity;
import com.melsanor.vidmaker.activity.TrimmerActivity;
import com.melsanor.vidmaker.custom_prompt.CompletePromptActivity;
import com.melsanor.vidmaker.custom_prompt.ProgressPromptActivity;
import com.melsanor.vidmaker.statusDownloader.Activity.StoryShowCaseActivity;
import com.melsanor.vidmaker.statusDownloader.utils.AppUtils;
import com.melsanor.vidmaker.utils.Constants;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J4-J7 and J15: creator home, speed change, trim, movie from images, status slider. */
@RunWith(RobolectricTestRunner.class)
public class CreatorTest {

    /**
     * Folder under external storage that holds each test's source clips, images and audio.
     */
    private File input;

    @Before
    public void setUp() throws Exception {
        TestSupport.app();
        input = new File(Environment.getExternalStorageDirectory(), "In");
        input.mkdirs();
    }

    @Test
    public void creatorHomeSendsPickedVideoToEditAndOpensItsScreens() throws Exception {
        File clip = TestSupport.clip(new File(input, "clip.mp4"), 2, true);
        MainDashboardActivity home = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        View view = home.getSupportFragmentManager().findFragmentByTag("MainActivity").getView();

        view.findViewById(R.id.btn_pick_video).performClick();
        // The pick button starts a request for a result, so the test answers it with the clip's
        // file uri as if a picker had returned it.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        EditActivity edit = TestSupport.startNext(home, EditActivity.class);
        // The uri that was handed back reaches EditActivity as the plain file path in
        // EXTRA_EDIT_VIDEO.
        assertEquals(clip.getPath(), edit.getIntent().getStringExtra(Constants.EXTRA_EDIT_VIDEO));

        view.findViewById(R.id.btn_my_creations).performClick();
        // getNextStartedActivity consumes the started intents in order, so each click is checked
        // against the one intent it started.
        assertEquals(GalleryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        view.findViewById(R.id.btn_image_movie).performClick();
        assertEquals(ImagePreviewActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editRefusesGifWithItsPrompt() {
        // The gif is never written to disk; EditActivity refuses it on the path alone.
        EditActivity edit = edit(new File(input, "anim.gif").getPath());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sorry not supported Gifs files",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's click only takes effect after the main looper has run, so the looper is
        // idled before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void speedButtonsMakeShorterAndLongerClipsThatTheCompletePromptActsOn() throws Exception {
        File clip = TestSupport.clip(new File(input, "clip.mp4"), 4, true);
        EditActivity edit = edit(clip.getPath());
        edit.findViewById(R.id.btnCreateVideo).performClick();
        // With no speed step chosen, create only shows a toast and starts no screen.
        assertEquals("You have not selected slow or fast speed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).peekNextStartedActivity());

        CompletePromptActivity fast = convert(edit, R.id.fastRL, 3);
        File faster = created(fast);
        // One fast step on a 4 s clip has to come out below 3.5 s.
        assertTrue(TestSupport.duration(faster) < 3.5);
        inStep(faster);
        fast.findViewById(R.id.btn_share).performClick();
        // The started intent is the chooser, and the real ACTION_SEND sits inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(fast).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a FileProvider content uri, so only its ending can be matched against the
        // file name.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(faster.getName()));
        fast.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(faster.exists());
        assertTrue(fast.isFinishing());

        // A new EditActivity is built for the slow run, and one slow step must be reported with
        // type 2.
        CompletePromptActivity slow = convert(edit(clip.getPath()), R.id.slowRL, 2);
        File slower = created(slow);
        // One slow step on the same 4 s clip has to last longer than 6 s.
        assertTrue(TestSupport.duration(slower) > 6);
        slow.findViewById(R.id.videoRL).performClick();
        Intent preview = shadowOf(slow).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Tapping the video opens PreviewActivity on the created file's path.
        assertEquals(slower.getPath(), preview.getStringExtra(Constants.EXTRA_PREVIEW_VIDEO));

        // The slowest step, three steps down, keeps picture and sound in step too.
        EditActivity slowest = edit(TestSupport.clip(new File(input, "short.mp4"), 1, true).getPath());
        // These two clicks and the one inside convert make three slow steps before create is
        // pressed.
        slowest.findViewById(R.id.slowRL).performClick();
        slowest.findViewById(R.id.slowRL).performClick();
        inStep(created(convert(slowest, R.id.slowRL, 2)));
    }

    /** The video and audio streams of a speed-changed clip last equally long. */
    private static void inStep(File clip) throws Exception {
        // ffprobe prints one bare duration per stream, one per line, with no keys or section
        // headers.
        String[] streams = TestSupport.run("ffprobe", "-v", "error", "-show_entries", "stream=duration",
                "-of", "default=nw=1:nk=1", clip.getPath()).trim().split("\n");
        // Exactly two streams means the audio survived the speed change next to the video.
        assertEquals(2, streams.length);
        assertEquals(Double.parseDouble(streams[0]), Double.parseDouble(streams[1]), 0.1);
    }

    @Test
    public void crossKillsTheRunningConversion() throws Exception {
        // A 20 s clip keeps the conversion running long enough for the cross to stop it part way
        // through.
        File clip = TestSupport.clip(new File(input, "long.mp4"), 20, true);
        ProgressPromptActivity progress = start(edit(clip.getPath()), R.id.slowRL, 2);
        progress.findViewById(R.id.cross_icon).performClick();
        assertTrue(progress.isFinishing());
        // The stopped run ends in the failure path, whose toast can take up to 60 s to arrive.
        TestSupport.idleUntil(() -> "Something went wrong, please try again".equals(ShadowToast.getTextOfLatestToast()), 60000);
        assertNull(shadowOf(progress).peekNextStartedActivity());
        // The failure path deletes its half-written output, so the creations folder must hold no
        // file at all.
        assertEquals(0, new File(Constants.VIDEO_FOLDER_PATH).listFiles(File::isFile).length);
    }

    @Test
    public void trimmerCutsTheChosenRangeIntoANewClip() throws Exception {
        File clip = TestSupport.clip(new File(input, "clip.mp4"), 4, true);
        // The shadow retriever only answers with registered metadata, so the clip's 4000 ms
        // duration is registered here for the trimmer.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        EditActivity edit = edit(clip.getPath());
        edit.findViewById(R.id.btn_trim).performClick();
        TrimmerActivity trimmer = TestSupport.startNext(edit, TrimmerActivity.class);
        assertEquals(clip.getPath(), trimmer.getIntent().getStringExtra(Constants.EXTRA_TRIM_VIDEO));

        View root = trimmer.getWindow().getDecorView();
        ((SeekBar) root.findViewWithTag("trim_start")).setProgress(1000);
        ((SeekBar) root.findViewWithTag("trim_end")).setProgress(3000);
        root.findViewWithTag("trim_save").performClick();
        TestSupport.idleUntil(trimmer::isFinishing, 60000);
        File trimmed = created(TestSupport.startNext(trimmer, CompletePromptActivity.class));
        // The cut should last 3000 − 1000 = 2000 ms, which is 2 s, within 0.3 s.
        assertEquals(2, TestSupport.duration(trimmed), 0.3);
    }

    @Test
    public void movieFromPickedImagesAndAudioThenWorkFolderEmptied() throws Exception {
        File red = TestSupport.jpeg(new File(input, "a.jpg"), Color.RED);
        File blue = TestSupport.jpeg(new File(input, "b.jpg"), Color.BLUE);
        // A 5 s sine tone from ffmpeg's lavfi source, encoded as AAC, serves as the movie's audio
        // track.
        File tone = ffmpeg(new File(input, "tone.m4a"), "-f", "lavfi", "-i", "sine=duration=5", "-c:a", "aac");
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class).setup().get();
        preview.findViewById(R.id.btn_create_movie).performClick();
        // Creating a movie before any images or audio are picked only shows a toast.
        assertEquals("Please select images and an audio track", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(preview).peekNextStartedActivity());

        preview.findViewById(R.id.btn_pick_images).performClick();
        // Several picked images come back as ClipData items rather than as the intent's data uri.
        ClipData images = ClipData.newRawUri("images", Uri.fromFile(red));
        images.addItem(new ClipData.Item(Uri.fromFile(blue)));
        Intent picked = new Intent();
        picked.setClipData(images);
        answer(preview, picked);
        preview.findViewById(R.id.btn_pick_audio).performClick();
        answer(preview, new Intent().setData(Uri.fromFile(tone)));
        assertEquals(2, ((GridView) preview.findViewById(R.id.grid_images)).getAdapter().getCount());

        preview.findViewById(R.id.btn_create_movie).performClick();
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("type_video", 0));
        // Both images are copied into the hidden work folder before the progress prompt starts.
        assertEquals(2, new File(Constants.TRIM_PATH).list().length);
        ActivityController<ProgressPromptActivity> progress = Robolectric.buildActivity(ProgressPromptActivity.class, next).setup();
        TestSupport.idleUntil(progress.get()::isFinishing, 60000);
        File movie = created(TestSupport.startNext(progress.get(), CompletePromptActivity.class));
        // Two images at 2 s each make 4 s, and -shortest cuts the 5 s tone down to that length.
        assertEquals(4, TestSupport.duration(movie), 0.5);
        // Destroying the progress prompt empties the work folder. The list is null when the folder
        // itself is gone.
        progress.pause().stop().destroy();
        String[] left = new File(Constants.TRIM_PATH).list();
        assertTrue(left == null || left.length == 0);
    }

    @Test
    public void statusSliderShowsBannerOrOpensTheStatus() throws Exception {
        // WhatsApp's status folder is empty at first, so the slider's single page is the banner,
        // and tapping it sends ACTION_VIEW.
        File statuses = new File(AppUtils.WHATSAPP_STATUS_DIR);
        MainDashboardActivity home = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.status_pager);
        assertEquals(1, pager.getAdapter().getCount());
        page(pager).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());

        File status = TestSupport.jpeg(new File(statuses, "status.jpg"), Color.GREEN);
        // A new home screen is built because the slider reads the status folder only while the
        // screen is being set up.
        home = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        page(home.findViewById(R.id.status_pager)).performClick();
        Intent show = shadowOf(home).getNextStartedActivity();
        assertEquals(StoryShowCaseActivity.class.getName(), show.getComponent().getClassName());
        // The status's own path reaches StoryShowCaseActivity in the "imageuri" extra.
        assertEquals(status.getPath(), show.getStringExtra("imageuri"));
    }

    private static EditActivity edit(String path) {
        Intent intent = new Intent().putExtra(Constants.EXTRA_EDIT_VIDEO, path);
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    /** A speed step on EditActivity, then its create button: the progress prompt it starts. */
    private static ProgressPromptActivity start(EditActivity edit, int stepId, int type) {
        edit.findViewById(stepId).performClick();
        edit.findViewById(R.id.btnCreateVideo).performClick();
        ProgressPromptActivity progress = TestSupport.startNext(edit, ProgressPromptActivity.class);
        // The type checks which builder ran: 3 for fast, 2 for slow, as MovieFast and MovieSlow
        // report.
        assertEquals(type, progress.getIntent().getIntExtra("type_video", 0));
        return progress;
    }

    private static CompletePromptActivity convert(EditActivity edit, int stepId, int type) {
        ProgressPromptActivity progress = start(edit, stepId, type);
        // The progress prompt closes itself when ffmpeg ends; the wait is capped at 60 s.
        TestSupport.idleUntil(progress::isFinishing, 60000);
        return TestSupport.startNext(progress, CompletePromptActivity.class);
    }

    /** The complete prompt's file: a new creation in VIDEO_FOLDER_PATH. */
    private static File created(CompletePromptActivity complete) {
        File file = new File(complete.getIntent().getStringExtra(Constants.EXTRA_COMPLETE_PROMPT));
        // The parent path must equal the constant string exactly, not merely point to the same
        // folder.
        assertEquals(Constants.VIDEO_FOLDER_PATH, file.getParent());
        assertTrue(file.getName().endsWith(".mp4") && file.length() > 0);
        return file;
    }

    private static void answer(Activity activity, Intent data) {
        // Answers the most recent request for a result with RESULT_OK and the given data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, data);
    }

    private static View page(ViewPager pager) {
        // The pager lays out its pages only once the main looper has run, and before that
        // getChildAt(0) would find no page.
        shadowOf(Looper.getMainLooper()).idle();
        return pager.getChildAt(0).findViewById(R.id.iv);
    }

    private static File ffmpeg(File out, String... args) throws Exception {
        // -y overwrites an existing output and -v error keeps ffmpeg quiet; the output path goes
        // last, after the caller's arguments.
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList("ffmpeg", "-y", "-v", "error"));
        cmd.addAll(java.util.Arrays.asList(args));
        cmd.add(out.getPath());
        TestSupport.run(cmd.toArray(new String[0]));
        return out;
    }
}
