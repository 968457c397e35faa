/*
 * Drives the Alef activity under Robolectric and judges it only by what can be observed: view
 * visibility, public fields such as level and sublevel, the raw resource each MediaPlayer was
 * created from, and the pixels MyView draws. launch and play build the activity, and play also
 * skips the intro. idle and idleAfter pump the main looper, so that work posted meanwhile runs
 * before an assertion. Tracing finds the centroid of the GREEN start zone and the RED end zone in
 * a rendered bitmap and feeds evenly spaced touch events between them. controller keeps the last
 * launched activity so lifecycle tests can drive it.
 */
package com.ralvivel.WriteABC_Iw;

import static android.graphics.Color.GREEN;
import static android.graphics.Color.RED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class AlefTest {
    /**
     * Device qualifier for a 480dp-wide screen. At the default 320 px width the colour buttons are
     * GONE, so tests that press them or expect them shown use this qualifier.
     */
    static final String WIDE = "w480dp-h800dp";

    /**
     * Reassigned by every launch, so after several launches it drives only the newest activity.
     */
    ActivityController<Alef> controller;

    /**
     * MediaInfo(300, 0) gives every data source a 300 ms duration and no preparation delay.
     */
    @Before
    public void mediaPlays() {
        // The host's player knows every clip, so MediaPlayer.create hands back a player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * setup runs create, start, postCreate, resume and visible in order. The idle that follows
     * runs whatever those steps posted, so the intro state is in place before any assertion.
     */
    Alef launch() {
        controller = Robolectric.buildActivity(Alef.class).setup();
        idle();
        return controller.get();
    }

    /**
     * Clicking skip moves straight to the game, so these tests need not wait out the intro.
     */
    Alef play() {
        Alef a = launch();
        a.skip.performClick();
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The test thread sleeps in real time, then the main looper runs whatever was posted to it
     * during that time.
     */
    static void idleAfter(long millis) throws InterruptedException {
        Thread.sleep(millis);
        idle();
    }

    /**
     * The shadow records the resource id passed to MediaPlayer.create, which tells apart players
     * that hold different clips.
     */
    static int clip(MediaPlayer player) {
        return shadowOf(player).getSourceResId();
    }

    /**
     * Down time, event time and meta state are all 0. The event goes straight to myview and
     * bypasses the rest of the view tree.
     */
    static void touch(Alef a, int action, float x, float y) {
        a.myview.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** What MyView shows, ink included. */
    static Bitmap shown(Alef a) {
        // The height is 1.17 times the width, truncated: a width of 320 gives 374.4, so the bitmap
        // is 374 px tall.
        Bitmap b = Bitmap.createBitmap(a.width, (int) (a.width * 1.17), Bitmap.Config.ARGB_8888);
        a.myview.draw(new Canvas(b));
        return b;
    }

    /**
     * Averages the coordinates of pixels exactly equal to colour, so blended edge pixels are left
     * out. It returns null when no pixel matches. For example, matches at (10,5), (12,5) and
     * (14,7) give x 36/3 = 12 and y 17/3, truncated to 5.
     */
    static Point centre(Bitmap b, int colour) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        long x = 0, y = 0, n = 0;
        for (int i = 0; i < px.length; i++) {
            if (px[i] == colour) {
                x += i % b.getWidth();
                y += i / b.getWidth();
                n++;
            }
        }
        // Integer division truncates the averages toward zero.
        return n == 0 ? null : new Point((int) (x / n), (int) (y / n));
    }

    /** Traces the shown stroke from its green zone to its red zone in even moves. */
    static void trace(Alef a, int moves) {
        // Each step uses integer division: from x 100 to x 180 in 8 moves gives 110, 120 and so on
        // up to 180. The last move therefore lands exactly on the red centre, where the up event
        // is sent.
        Bitmap b = shown(a);
        Point from = centre(b, GREEN), to = centre(b, RED);
        touch(a, MotionEvent.ACTION_DOWN, from.x, from.y);
        for (int i = 1; i <= moves; i++) {
            touch(a, MotionEvent.ACTION_MOVE, from.x + (to.x - from.x) * i / moves, from.y + (to.y - from.y) * i / moves);
        }
        touch(a, MotionEvent.ACTION_UP, to.x, to.y);
    }

    static void goForward(Alef a, int letters) {
        for (int i = 0; i < letters; i++) {
            a.forward.performClick();
        }
    }

    /**
     * Load failures are read back as the number of log entries under this tag. Tests compare the
     * count before and after an action, not its absolute value.
     */
    static int unityFailures() {
        return ShadowLog.getLogsForTag("UnityAdsExample").size();
    }

    @Test
    public void startShowsTheIntroThenTheGameAfter13Seconds() throws InterruptedException {
        Alef a = launch();
        assertEquals(View.VISIBLE, a.videoView.getVisibility());
        ShadowVideoView video = shadowOf(a.videoView);
        assertEquals("android.resource://com.ralvivel.WriteABC_Iw/raw/video", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(R.raw.intro, clip(a.mp_intro));
        assertEquals(View.VISIBLE, a.skip.getVisibility());
        assertEquals(View.GONE, a.ad.getVisibility());
        assertEquals(View.GONE, a.forward.getVisibility());
        assertEquals(View.GONE, a.c1.getVisibility());
        assertEquals(-1, a.level);

        // The wait runs past the 13 seconds in the test name so the switch to the game has fired.
        // level stays -1 until then.
        idleAfter(14000);
        assertEquals(View.GONE, a.videoView.getVisibility());
        assertEquals(View.VISIBLE, a.forward.getVisibility());
        assertSame(a.findViewById(R.id.MainView), a.myview.getParent());
        assertEquals(0, a.level);
        assertEquals(0, a.sublevel);
    }

    @Test
    @Config(qualifiers = WIDE)
    public void skipOpensTheGameAtOnce() {
        Alef a = play();
        assertEquals(View.GONE, a.videoView.getVisibility());
        assertEquals(View.GONE, a.skip.getVisibility());
        assertEquals(View.VISIBLE, a.ad.getVisibility());
        for (View v : new View[] {a.c1, a.c6, a.forward, a.back, a.speak, a.letterSet}) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
        assertSame(a.findViewById(R.id.MainView), a.myview.getParent());
        assertEquals(0, a.level);
        assertEquals(0, a.sublevel);
        assertEquals(R.raw.a001, clip(a.mp_letter));
        assertNotNull(centre(shown(a), GREEN));
    }

    @Test
    public void tracingAStrokeShowsTheNextOne() {
        Alef a = play();
        // The next stroke's start zone is expected to lie lower than the first one's, which shows
        // that a new stroke is drawn.
        Point firstStart = centre(shown(a), GREEN);
        trace(a, 16);
        assertEquals(1, a.sublevel);
        assertEquals(R.raw.partfinished, clip(a.mp_sounds1));
        assertEquals(R.raw.going, clip(a.mp_sounds));
        assertTrue(centre(shown(a), GREEN).y > firstStart.y);
    }

    @Test
    public void aStrokeMustStartOnGreenAndStayOnTheBand() {
        Alef a = play();
        Bitmap b = shown(a);
        Point green = centre(b, GREEN), red = centre(b, RED);
        // A down away from green starts nothing: the moves that follow are dropped.
        touch(a, MotionEvent.ACTION_DOWN, green.x, green.y + 40);
        touch(a, MotionEvent.ACTION_MOVE, red.x, red.y);
        assertEquals(0, a.sublevel);
        touch(a, MotionEvent.ACTION_UP, red.x, red.y);
        // A move over the ground is refused: no ink is drawn there.
        touch(a, MotionEvent.ACTION_DOWN, green.x, green.y);
        touch(a, MotionEvent.ACTION_MOVE, green.x, green.y + 40);
        // An unchanged pixel at the probe point means the refused move left no ink.
        assertEquals(b.getPixel(green.x, green.y + 40), shown(a).getPixel(green.x, green.y + 40));
    }

    // Letter 11 also leads to the interstitial branch.
    @Test
    public void finishingALetterShowsItsPicturesThenTheNextLetter() throws InterruptedException {
        Alef a = play();
        // Ten forward clicks from letter 0 reach letter 10. Its strokes are finished by one trace,
        // which sets level_to_solve to 11.
        goForward(a, 10);
        int unity = unityFailures();
        trace(a, 8);
        assertEquals(11, a.level_to_solve);
        // forward and back are not clickable while the reward runs, so the letter cannot change
        // mid-reward.
        assertFalse(a.forward.isClickable());
        assertFalse(a.back.isClickable());
        assertEquals(R.raw.a020, clip(a.mp_intro));
        assertNotNull(centre(shown(a), 0xFF2050C0));
        // Speak during the reward: the reward thread releases its own clip, not the spoken one.
        MediaPlayer letterClip = a.mp_intro;
        a.speak.performClick();
        MediaPlayer spoken = a.mp_intro;

        // By 2.5 s the word pictures are drawn. After 4.5 s more the next letter is open, its clip
        // plays, and one more Unity load failure has been logged.
        idleAfter(2500);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(letterClip).getState());
        assertTrue(spoken.isPlaying());
        assertEquals(R.raw.s011, clip(a.mp_intro));
        Bitmap word = shown(a);
        assertNotNull(centre(word, 0xFFFF9900));
        assertNotNull(centre(word, 0xFF8030A0));

        idleAfter(4500);
        assertEquals(11, a.level);
        assertEquals(0, a.sublevel);
        assertTrue(a.forward.isClickable());
        assertEquals(R.raw.a020_end, clip(a.mp_intro));
        assertEquals(unity + 1, unityFailures());
    }

    @Test
    @Config(qualifiers = WIDE)
    public void colourButtonsAndColorChangedSetTheInk() {
        Alef a = play();
        Bitmap b = shown(a);
        Point green = centre(b, GREEN), red = centre(b, RED);
        // The probe point is the midpoint between the zones at the green centre's height. The move
        // stops 10 px short of it and no up event is sent, so each colour change must recolour the
        // stroke still being drawn. The check relies on the stroke's drawn width reaching the
        // probe point.
        Point ink = new Point((green.x + red.x) / 2, green.y);
        touch(a, MotionEvent.ACTION_DOWN, green.x, green.y);
        touch(a, MotionEvent.ACTION_MOVE, ink.x - 10, ink.y);
        View[] buttons = {a.c1, a.c2, a.c3, a.c4, a.c5, a.c6};
        int[] colours = {0xFFFF0000, 0xFFFF00FF, 0xFF4400FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            assertEquals(colours[i], shown(a).getPixel(ink.x, ink.y));
        }
        a.colorChanged(0xFF123456);
        assertEquals(0xFF123456, shown(a).getPixel(ink.x, ink.y));
    }

    @Test
    public void forwardAndBackWrapAroundAndSpeakSaysTheLetter() throws InterruptedException {
        Alef a = play();
        a.back.performClick();
        assertEquals(26, a.level);
        assertEquals(0, a.sublevel);
        assertEquals(R.raw.a400, clip(a.mp_intro));
        a.forward.performClick();
        assertEquals(0, a.level);
        a.forward.performClick();
        assertEquals(1, a.level);
        MediaPlayer before = a.mp_intro;
        assertEquals(R.raw.a002, clip(before));
        a.speak.performClick();
        assertNotSame(before, a.mp_intro);
        assertEquals(R.raw.a002, clip(a.mp_intro));
        // A letter chosen while a clip plays stops that clip and plays its own.
        MediaPlayer spoken = a.mp_intro;
        idleAfter(700);
        assertTrue(spoken.isPlaying());
        // Choosing a letter while a clip plays must end the old player, not only replace the field
        // that refers to it.
        a.forward.performClick();
        idleAfter(1500);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(spoken).getState());
        assertTrue(a.mp_intro.isPlaying());
    }

    // The first letter has three strokes in one set and two in the other.
    @Test
    public void theLetterSetButtonSwitchesImageSets() {
        // With the second set chosen, two traces finish the first letter, so forward is locked for
        // the reward. Switching back resets sublevel to 0, and two traces leave it at 2 of 3
        // strokes, so forward stays clickable.
        Alef a = play();
        a.letterSet.performClick();
        assertTrue(a.lowerCase);
        assertEquals(R.drawable.k1_1, shadowOf(a.letterSet.getDrawable()).getCreatedFromResId());
        assertEquals(0, a.level);
        trace(a, 8);
        trace(a, 8);
        assertFalse(a.forward.isClickable());

        a.letterSet.performClick();
        assertFalse(a.lowerCase);
        assertEquals(R.drawable.k1, shadowOf(a.letterSet.getDrawable()).getCreatedFromResId());
        assertEquals(0, a.sublevel);
        trace(a, 8);
        trace(a, 8);
        assertEquals(2, a.sublevel);
        assertTrue(a.forward.isClickable());
    }

    @Test
    public void helpFramesShowOnTheFirstLetterThenHide() throws InterruptedException {
        Alef a = play();
        assertEquals(View.GONE, a.hv2.getVisibility());
        idleAfter(9000);
        assertEquals(View.VISIBLE, a.hv2.getVisibility());
        assertNotNull(a.hv2.getDrawable());
        idleAfter(3600);
        assertEquals(View.GONE, a.hv2.getVisibility());
    }

    @Test
    public void aTouchCancelsTheHelp() throws InterruptedException {
        // A down event at (1,1) within the first second is enough, whether or not it lands on the
        // stroke.
        Alef a = play();
        idleAfter(1000);
        touch(a, MotionEvent.ACTION_DOWN, 1, 1);
        idleAfter(8500);
        assertEquals(View.GONE, a.hv2.getVisibility());
    }

    @Test
    public void menuOpensAboutAndPrivacyPolicy() {
        // Menu items use ids 1 and 2. The about dialog's body must carry link spans and a
        // LinkMovementMethod so that its links can be clicked.
        Alef a = play();
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        assertEquals("About", menu.findItem(1).getTitle().toString());
        assertEquals("Privacy policy", menu.findItem(2).getTitle().toString());

        shadowOf(a).clickMenuItem(1);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertTrue(((TextView) about.findViewById(R.id.Version)).getText().toString().endsWith("Version 1.0"));
        TextView body = about.findViewById(R.id.license_body);
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((android.text.Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class);
        assertTrue(links.length > 0);

        shadowOf(a).clickMenuItem(2);
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://www.iubenda.com/privacy-policy/"));
    }

    @Test
    public void pauseAndResumeKeepTheLetterAndReplayItsClip() {
        Alef a = play();
        goForward(a, 3);
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(3, a.level);
        assertEquals(0, a.sublevel);
        assertEquals(R.raw.a004, clip(a.mp_letter));
        assertEquals(View.GONE, a.skip.getVisibility());
    }

    @Test
    public void lifecycleRules() {
        Alef a = play();
        // Letter 10 is finished, and a pause and resume come before the reward delay runs. Resume
        // must still move play on to letter 11.
        goForward(a, 10);
        // A letter finished just before a pause is caught up on resume.
        trace(a, 8);
        controller.pause().resume();
        assertEquals(11, a.level);
        assertEquals(0, a.sublevel);
        // A configuration change rebuilds the tables in the same activity, keeping the letter.
        Configuration landscape = new Configuration(a.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertSame(a, controller.get());
        assertEquals(11, a.level);
        ((android.view.OrientationEventListener) a.listener).onOrientationChanged(90);
        assertEquals(11, a.level);
        // Focus regained hides the system bars again.
        View decor = a.getWindow().getDecorView();
        decor.setSystemUiVisibility(0);
        controller.windowFocusChanged(true);
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility());
        // Opening the menu hides the banner.
        a.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(a));
        assertEquals(View.INVISIBLE, a.ad.getVisibility());
    }

    @Test
    public void adsRunIntoTheStandIns() {
        // At launch, the AdMob interstitial load on this classpath calls onAdFailedToLoad at once,
        // and UnityAds.load calls onUnityAdsFailedToLoad. Alef's log entries for those failures
        // are counted.
        Alef a = launch();
        assertTrue(a.findViewById(R.id.ad) instanceof AdView);
        assertEquals(2, ShadowLog.getLogsForTag("InterLoadStat").size());
        assertEquals(1, unityFailures());
    }

    // Rules that tracing rests on
    @Test
    public void isCleanPathProbesBetweenTheTwoPoints() {
        // Offsets such as 15 px and 80 px below the green centre were picked to fall under and
        // over the length that isCleanPath probes.
        Alef a = play();
        Bitmap b = shown(a);
        Point green = centre(b, GREEN), red = centre(b, RED);
        Alef.MyView v = a.myview;
        // Short moves are not probed, even over the ground.
        assertTrue(v.isCleanPath(green.x, green.y, green.x, green.y + 15));
        // Long moves along the band pass either way; across the ground they fail.
        assertTrue(v.isCleanPath(green.x, green.y, red.x, red.y));
        assertTrue(v.isCleanPath(red.x, red.y, green.x, green.y));
        assertFalse(v.isCleanPath(green.x, green.y, green.x, green.y + 80));
        // A probe off the bitmap fails.
        assertFalse(v.isCleanPath(green.x, 5, green.x, -60));
    }

    @Test
    public void colorMatchedLooksAroundTheTouchAndSkipsOffBitmapSamples() {
        Alef a = play();
        Bitmap b = shown(a);
        Point green = centre(b, GREEN);
        // Walks right from the green centre to the last GREEN pixel in that row. The match must
        // reach 10 px past this edge but not 20 px.
        int edge = green.x;
        while (b.getPixel(edge + 1, green.y) == GREEN) {
            edge++;
        }
        assertTrue(a.myview.color_matched(edge + 10, green.y, GREEN));
        assertFalse(a.myview.color_matched(edge + 20, green.y, GREEN));
        assertFalse(a.myview.color_matched(0, 0, GREEN));
        // At the top-right corner some samples fall outside the bitmap. They are skipped, so the
        // colour at the corner itself still matches.
        assertTrue(a.myview.color_matched(a.width - 1, 0, b.getPixel(a.width - 1, 0)));
    }

    @Test
    public void nextLevelAdvancesStrokesThenLetters() {
        // The first letter has three strokes: two calls raise sublevel, and the third moves to
        // letter 1 at stroke 0. Finishing the last letter wraps to 0 and logs a second Unity
        // failure.
        Alef a = play();
        a.myview.next_level();
        assertEquals(1, a.sublevel);
        a.myview.next_level();
        assertEquals(2, a.sublevel);
        a.myview.next_level();
        assertEquals(1, a.level);
        assertEquals(0, a.sublevel);
        assertEquals(1, a.level_to_solve);
        // After the last letter play wraps to the first and Unity Ads is initialized, handing
        // back to unityInterstitial, which loads again.
        a.level = 26;
        a.sublevel = 1;
        a.myview.next_level();
        assertEquals(0, a.level);
        assertEquals(0, a.sublevel);
        assertEquals(2, unityFailures());
    }

    @Test
    public void sizeTiersSetTheTolerances() {
        // Each launch after setQualifiers builds a new activity at that screen size. The expected
        // tolerances and row count for each width tier are then checked.
        Alef a = play();
        assertEquals(320, a.width);
        assertEquals(View.GONE, a.c1.getVisibility());
        assertTiers(a, 10, 10, 15, 30, 7);
        RuntimeEnvironment.setQualifiers("w400dp-h700dp");
        assertTiers(launch(), 20, 10, 5, 65, 7);
        RuntimeEnvironment.setQualifiers("w600dp-h1000dp");
        assertTiers(launch(), 30, 15, 25, 90, 8);
        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp");
        assertTiers(launch(), 50, 25, 45, 150, 9);
    }

    /**
     * The float tolerances are compared within 0.01. Ncy must match exactly.
     */
    static void assertTiers(Alef a, float wall, float move, float touch, float draw, int rows) {
        assertEquals(wall, a.maxWallWidth, 0.01);
        assertEquals(move, a.MOVE_TOLERANCE, 0.01);
        assertEquals(touch, a.TOUCH_TOLERANCE, 0.01);
        assertEquals(draw, a.DRAW_WIDTH, 0.01);
        assertEquals(rows, a.Ncy);
    }
}
