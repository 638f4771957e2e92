/*
 * Tests the MRAID full-screen video activity, the base video player's callbacks, the choice of
 * VAST media file and the VAST player controls. MRAID tests launch MraidVideoActivity through its
 * static startMraid, take the recorded intent from the application's shadow, build the activity
 * from it, and locate the video view inside the content layout. Media events are fired by calling
 * the listeners that the shadow video view captured. The VAST choice tests nest MediaFiles inside
 * an InLine and ask VASTUtils for the best URI for a given screen size. The control tests attach
 * VASTLinearCreativeController to FakePlayer, which writes each call into the same heard list that
 * the player callbacks use.
 */
package com.syrodex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.syrodex.sdk.vast.elements.Creatives;
import com.syrodex.sdk.vast.elements.InLine;
import com.syrodex.sdk.vast.elements.Linear;
import com.syrodex.sdk.vast.elements.LinearCreative;
import com.syrodex.sdk.vast.elements.MediaFile;
import com.syrodex.sdk.vast.elements.MediaFiles;
import com.syrodex.sdk.vast.views.VASTLinearCreativeController;
import com.syrodex.sdk.vast.views.VASTUtils;
import com.syrodex.sdk.video.BaseVideoPlayer;
import com.syrodex.sdk.video.VideoPlayer;
import com.zenrolio.period.AppProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/**
 * J7 (MRAID full-screen video) and J8 (VAST media-file choice and player controls), then the rules
 * they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAndVastTest {
    /**
     * The URL that startMraid is given and that the video view must end up loading.
     */
    private static final String VIDEO = "http://ads.example/video.mp4";
    /** The controller's own control ids (private constants in VASTLinearCreativeController). */
    private static final int PLAY_PAUSE = 0x2712, FULLSCREEN = 0x2716, SEEK_BAR = 0x2717;

    /**
     * Fresh for each test; filled by the player callbacks and by FakePlayer.
     */
    private final List<String> heard = new ArrayList<>();

    @After
    public void endProcess() throws Exception {
        AppProcess.end();
    }

    @Test
    public void anMraidVideoOpensFullScreenPlaysItsUrlAndFinishesWhenDone() {
        ActivityController<MraidVideoActivity> player = startMraid();
        MraidVideoView video = videoOf(player.get());

        // The activity hands the intent's URL to the view and starts playback during setup.
        assertEquals(VIDEO, shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // Firing the completion listener by hand stands in for the video reaching its end.
        shadowOf(video).getOnCompletionListener().onCompletion(null);

        assertTrue(player.get().isFinishing());
    }

    @Test
    public void theMraidPlayerFollowsTheActivityAndItsCloseButtonOrAnErrorEndsIt() {
        ActivityController<MraidVideoActivity> player = startMraid();
        MraidVideoView video = videoOf(player.get());
        // Pausing and resuming the activity pauses and restarts the video view.
        player.pause();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        player.resume();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // The close button is the second child of the layout that holds the video view.
        ImageButton close = (ImageButton) ((ViewGroup) video.getParent()).getChildAt(1);
        assertEquals(Color.WHITE, ((ColorDrawable) close.getBackground()).getColor());
        close.performClick();
        assertTrue(player.get().isFinishing());

        MraidVideoView failing = videoOf(startMraid().get());
        // The error listener reports the error as handled by returning true, and it also finishes
        // the activity.
        assertTrue(shadowOf(failing).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertTrue(((Activity) failing.getContext()).isFinishing());
    }

    @Test
    public void thePlayerReportsItsMediaEventsAndAStartAfterAPauseAsAResume() {
        // Built on the application context; the prepared, error and completion listeners it
        // registers are read back through its shadow.
        BaseVideoPlayer video = new BaseVideoPlayer(RuntimeEnvironment.getApplication());
        video.addPlayerCallback(new VideoPlayer.PlayerCallback() {
            public void onCompleted() { heard.add("completed"); }
            public void onError(int what, int extra) { heard.add("error " + what + "," + extra); }
            public void onInfo(int what, int extra) { heard.add("info " + what + "," + extra); }
            public void onPause() { heard.add("pause"); }
            public void onPlay() { heard.add("play"); }
            public void onPrepared() { heard.add("prepared"); }
            public void onResume() { heard.add("resume"); }
        });

        shadowOf(video).getOnPreparedListener().onPrepared(null);
        video.start();
        video.pause();
        // This second start comes after a pause, so it is reported as "resume" rather than another
        // "play".
        video.start();
        // The info listener is read from the player's mOnInfoListener field by reflection; the
        // codes must reach the callback unchanged.
        ReflectionHelpers.<MediaPlayer.OnInfoListener>getField(video, "mOnInfoListener").onInfo(null, 701, 0);
        shadowOf(video).getOnErrorListener().onError(null, 1, -1004);
        shadowOf(video).getOnCompletionListener().onCompletion(null);

        assertEquals(Arrays.asList("prepared", "play", "pause", "resume", "info 701,0", "error 1,-1004", "completed"), heard);
    }

    @Test
    public void vastPicksTheMediaFileClosestToTheScreensShape() {
        InLine inLine = inLine(file("sd.mp4", "video/mp4", 640, 480), file("hd.mp4", "video/mp4", 1920, 1080),
                file("tall.webm", "video/webm", 320, 480));

        // A 1280x720 screen has a ratio of about 1.78; hd (1920x1080) matches it exactly, while sd
        // is 1.33 and tall is 0.67.
        assertEquals("http://ads.example/hd.mp4", VASTUtils.getBestMatchedMediaFileUri(inLine, 1280, 720).toString());
        // A 480x720 screen has a ratio of 0.67, which equals the 320x480 webm, so type alone does
        // not decide.
        assertEquals("http://ads.example/tall.webm", VASTUtils.getBestMatchedMediaFileUri(inLine, 480, 720).toString());
    }

    @Test
    public void vastChoosesOnlyMp4OrWebmAndKeepsTheEarlierFileOnATieOrAZeroHeight() {
        MediaFile flash = file("ad.swf", "application/x-shockwave-flash", 1280, 720);
        MediaFile untyped = file("untyped", null, 1280, 720);
        MediaFile sd = file("sd.mp4", "video/mp4", 640, 480);
        MediaFile otherSd = file("sd.webm", "video/webm", 320, 240);
        MediaFile flat = file("flat.mp4", "video/mp4", 640, 0);

        // Neither a flash type nor a missing type is eligible, so no URI is returned.
        assertNull(VASTUtils.getBestMatchedMediaFileUri(inLine(flash, untyped), 1280, 720));
        // Ineligible files before sd are skipped, not chosen.
        assertEquals("http://ads.example/sd.mp4", VASTUtils.getBestMatchedMediaFileUri(inLine(untyped, flash, sd), 1280, 720).toString());
        // sd (640x480) and sd.webm (320x240) share the ratio 1.33; the one listed first wins.
        assertEquals("http://ads.example/sd.mp4", VASTUtils.getBestMatchedMediaFileUri(inLine(sd, otherSd), 1280, 720).toString());
        // A file with a height of zero does not displace sd, whichever order the two are listed
        // in.
        assertEquals("http://ads.example/sd.mp4", VASTUtils.getBestMatchedMediaFileUri(inLine(flat, sd), 1280, 720).toString());
        assertEquals("http://ads.example/sd.mp4", VASTUtils.getBestMatchedMediaFileUri(inLine(sd, flat), 1280, 720).toString());
        // With a screen height of zero, the flat file listed first is kept.
        assertEquals("http://ads.example/flat.mp4", VASTUtils.getBestMatchedMediaFileUri(inLine(flat, sd), 1280, 0).toString());
    }

    @Test
    public void vastControlsPlayAndPauseTheirPlayer() {
        FakePlayer media = new FakePlayer();
        VASTLinearCreativeController controls = controls(media, false, false);
        ImageButton playPause = (ImageButton) controls.findViewById(PLAY_PAUSE);
        // The play/pause button has a transparent background.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) playPause.getBackground()).getColor());

        // While the player is not playing, a click calls start; once playing is set, the same
        // click calls pause.
        playPause.performClick();
        media.playing = true;
        playPause.performClick();

        assertEquals(Arrays.asList("start", "pause"), heard);
    }

    @Test
    public void vastControlsSeekOnTheUsersDragAndTheMediaKeysActOnce() {
        FakePlayer media = new FakePlayer();
        VASTLinearCreativeController controls = controls(media, false, false);
        SeekBar seekBar = (SeekBar) controls.findViewById(SEEK_BAR);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();

        // A user drag to 250 seeks to 7500, which is 250 thousandths of FakePlayer's 30000 ms
        // duration.
        drag.onProgressChanged(seekBar, 250, true);
        // A change not made by the user does not seek.
        drag.onProgressChanged(seekBar, 500, false);
        media.seekable = false;
        // Once the player can seek neither way, even a user drag does not seek.
        drag.onProgressChanged(seekBar, 750, true);
        // The play key starts a player that is not playing; pressed again while playing, it does
        // nothing.
        controls.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
        media.playing = true;
        controls.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
        // A repeated pause-key event (repeat count 1) is ignored, and only the fresh press pauses,
        // which gives the single "pause".
        controls.dispatchKeyEvent(KeyEvent.changeTimeRepeat(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE), 0, 1));
        controls.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));

        assertEquals(Arrays.asList("seekTo 7500", "start", "pause"), heard);
    }

    @Test
    public void vastFullScreenIsAButtonOnlyWhenAllowedAndNotAutomatic() {
        VASTLinearCreativeController manual = controls(new FakePlayer(), true, false);
        View button = manual.findViewById(FULLSCREEN);
        // With full screen allowed and not automatic, the button shows and a click calls
        // toggleFullScreen with false.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(Arrays.asList("fullScreen false"), heard);

        heard.clear();
        // With automatic full screen, the button is hidden and toggleFullScreen(true) is called
        // during setup alone; with full screen not allowed, the button is hidden too.
        assertEquals(View.GONE, controls(new FakePlayer(), true, true).findViewById(FULLSCREEN).getVisibility());
        assertEquals(Arrays.asList("fullScreen true"), heard);
        assertEquals(View.GONE, controls(new FakePlayer(), false, false).findViewById(FULLSCREEN).getVisibility());
    }

    private static ActivityController<MraidVideoActivity> startMraid() {
        // startMraid only records an intent in Robolectric; the activity is built from that intent
        // below, and setup runs it through create, start and resume.
        MraidVideoActivity.startMraid(RuntimeEnvironment.getApplication(), VIDEO);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MraidVideoActivity.class, started).setup();
    }

    private static MraidVideoView videoOf(Activity activity) {
        // The video view is the first child of the first view under the activity's content root.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (MraidVideoView) layout.getChildAt(0);
    }

    private static MediaFile file(String name, String type, int width, int height) {
        // Every file shares the same URL prefix, so the assertions compare full URLs.
        return new MediaFile("http://ads.example/" + name, type, width, height);
    }

    private static InLine inLine(MediaFile... files) {
        // Wraps the files in a single linear creative, in the order given.
        return new InLine(new Creatives(new LinearCreative(new Linear(new MediaFiles(Arrays.asList(files))))));
    }

    /** Controls on a player, as the VAST player would set them up: player first, then the anchor. */
    private static VASTLinearCreativeController controls(FakePlayer media, boolean fullScreenAllowed, boolean autoFullScreen) {
        VASTLinearCreativeController controls =
                new VASTLinearCreativeController(RuntimeEnvironment.getApplication(), fullScreenAllowed, autoFullScreen);
        controls.setMediaPlayer(media);
        controls.setAnchorView(new FrameLayout(RuntimeEnvironment.getApplication()));
        return controls;
    }

    /** Records the calls the controls make; reports a 30 s video. */
    private class FakePlayer implements VASTLinearCreativeController.MediaPlayerControl {
        /**
         * Set by the tests to steer whether a play/pause action starts or pauses.
         */
        boolean playing;
        /**
         * Drives both canSeekBackward and canSeekForward, so clearing it blocks seeking in either
         * direction.
         */
        boolean seekable = true;

        public void start() { heard.add("start"); }
        public void pause() { heard.add("pause"); }
        public int getDuration() { return 30000; }
        public int getCurrentPosition() { return 0; }
        public void seekTo(int pos) { heard.add("seekTo " + pos); }
        public boolean isPlaying() { return playing; }
        public int getBufferPercentage() { return 0; }
        public boolean canPause() { return true; }
        public boolean canSeekBackward() { return seekable; }
        public boolean canSeekForward() { return seekable; }
        public void toggleFullScreen(boolean isFullScreen) { heard.add("fullScreen " + isFullScreen); }
        /**
         * Always reports not full screen.
         */
        public boolean isFullScreen() { return false; }
    }
}
