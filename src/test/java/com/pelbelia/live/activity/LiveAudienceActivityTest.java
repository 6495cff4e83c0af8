/*
 * Drives LiveAudienceActivity under Robolectric against ZegoLiveRoom, whose live streams come from
 * the zego.streams property, and checks what the room records (room id, streams played and their
 * views, the published stream, preview, paused modules) together with the layout, the cover and
 * toasts. Each test starts the screen with start(), then moves time on with idle() so the
 * callbacks the room posted run.
 */
package com.pelbelia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.live.R;
import com.pelbelia.live.zego.LivePlayZegoViewHolder;
import com.pelbelia.live.zego.ZegoUtil;
import com.zego.zegoliveroom.ZegoLiveRoom;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveAudienceActivityTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();
    private ActivityController<LiveAudienceActivity> mController;
    private LiveAudienceActivity mActivity;

    /**
     * Clearing ZegoUtil's sInstance by reflection gives each test a new ZegoLiveRoom with no room,
     * streams or paused modules left from the last one. Uid 1001 makes the published id 1001_s1;
     * s1 is landscape 1280x720, tall portrait, and co a smaller portrait stream, the spaces being
     * trimmed by the room.
     */
    @Before
    public void setUp() throws Exception {
        Field instance = ZegoUtil.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        CommonAppConfig.getInstance().setUid("1001");
        System.setProperty("zego.streams", "s1:1280x720, tall:720x1280, co:360x640");
    }

    /**
     * setup() runs create, start and resume; idle(0) then runs the login and play callbacks
     * already posted, so the layout reflects the stream's size. The extras not given here,
     * curStream and anchorLinkMic, fall back to the stream and false.
     */
    private LivePlayZegoViewHolder start(String roomId, String stream, String cover) {
        Intent intent = new Intent().putExtra("roomId", roomId).putExtra("stream", stream).putExtra("cover", cover);
        mController = Robolectric.buildActivity(LiveAudienceActivity.class, intent).setup();
        mActivity = mController.get();
        idle(0);
        return (LivePlayZegoViewHolder) mActivity.mLivePlayViewHolder;
    }

    /**
     * Advances the paused main looper by millis and runs what falls due; 0 runs only what is due
     * now, including tasks those tasks post.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ZegoLiveRoom zego() {
        return ZegoUtil.getInstance().getZegoLiveRoom();
    }

    private <T extends View> T view(int id) {
        return mActivity.findViewById(id);
    }

    private FrameLayout.LayoutParams videoParams() {
        return (FrameLayout.LayoutParams) view(R.id.video_view).getLayoutParams();
    }

    /**
     * The toast text expected when a stream can't be played.
     */
    private String playError() {
        return mActivity.getString(R.string.live_play_error);
    }

    /**
     * A known room and stream: the room is logged in, s1 draws into video_view, and after one
     * second the cover's fade has reached alpha 0.
     */
    @Test
    public void watchLogsInPlaysAndFadesTheCover() {
        start("r1", "s1", null);
        assertEquals("r1", zego().getRoomId());
        assertSame(view(R.id.video_view), zego().getPlaying().get("s1"));
        idle(1000);
        assertEquals(0f, view(R.id.cover).getAlpha(), 0f);
    }

    /**
     * An empty room id fails login: nothing plays, the cover stays opaque and no toast appears. A
     * stream the room doesn't list gives the play-error toast and isn't recorded as playing.
     */
    @Test
    public void watchFailuresKeepTheCoverOrToast() {
        start("", "s1", null);
        idle(1000);
        assertNull(zego().getRoomId());
        assertTrue(zego().getPlaying().isEmpty());
        assertEquals(1f, view(R.id.cover).getAlpha(), 0f);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Destroying releases the first screen's player before a second starts on the same
        // ZegoLiveRoom.
        mController.destroy();

        start("r1", "gone", null);
        assertEquals(playError(), ShadowToast.getTextOfLatestToast());
        assertFalse(zego().getPlaying().containsKey("gone"));
    }

    /**
     * A 1280x720 stream fills the width at 16:9: a root 720 px wide gives 720 * 720 / 1280 = 405
     * px of height. The full-screen button sits 45 dp above the bottom of the vertically centred
     * video, at root height / 2 + height / 2 - dp2px(45).
     */
    @Test
    public void landscapeFitsTheWidthAndShowsTheFullScreenButton() {
        start("r1", "s1", null);
        View root = view(R.id.root);
        int height = root.getWidth() * 720 / 1280;
        assertEquals(height, videoParams().height);
        View btnFull = view(R.id.btn_full);
        assertEquals(View.VISIBLE, btnFull.getVisibility());
        assertEquals(root.getHeight() / 2 + height / 2 - DpUtil.dp2px(45), btnFull.getY(), 0f);
    }

    /**
     * A portrait stream fills the height and the full-screen button stays hidden.
     */
    @Test
    public void portraitFills() {
        start("r1", "tall", null);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, videoParams().height);
        assertEquals(View.GONE, view(R.id.btn_full).getVisibility());
    }

    /**
     * Full screen rotates the video 90 degrees, sets FLAG_FULLSCREEN and swaps the box: width
     * becomes the root's height and height the screen height over 16:9, so 1280 px gives (int)
     * (1280 / 1.7777778) = 720. A second click undoes each of these.
     */
    @Test
    public void fullScreenButtonRotatesAndTogglesBack() {
        LivePlayZegoViewHolder player = start("r1", "s1", null);
        int smallHeight = videoParams().height;
        View root = view(R.id.root);
        View video = view(R.id.video_view);
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;

        view(R.id.btn_full).performClick();
        assertEquals(90f, video.getRotation(), 0f);
        assertEquals(flags, mActivity.getWindow().getAttributes().flags & flags);
        assertEquals(root.getHeight(), videoParams().width);
        int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
        assertEquals((int) (screenHeight / (1280f / 720f)), videoParams().height);

        view(R.id.btn_full).performClick();
        assertEquals(0f, video.getRotation(), 0f);
        assertEquals(0, mActivity.getWindow().getAttributes().flags & flags);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, videoParams().width);
        assertEquals(smallHeight, videoParams().height);

        // After another uid switches to the portrait stream, full screen swaps the root's width
        // and height instead.
        player.onZegoLinkMicChanged("tall", "2002", 0, 0);
        idle(0);
        view(R.id.btn_full).performClick();
        assertEquals(root.getHeight(), videoParams().width);
        assertEquals(root.getWidth(), videoParams().height);
    }

    /**
     * A change from uid 2002 with 1 in the last two arguments moves the video into a 250 dp box
     * 130 dp from the top and swaps s1 for co. The same kind of call carrying the signed-in uid
     * 1001 changes neither the layout nor the stream.
     */
    @Test
    public void anchorLinkMicSwitchesLayoutAndStreamButNotForOwnUid() {
        LivePlayZegoViewHolder player = start("r1", "s1", null);
        player.onZegoLinkMicChanged("co", "2002", 1, 1);
        idle(0);
        assertEquals(DpUtil.dp2px(250), videoParams().height);
        assertEquals(DpUtil.dp2px(130), videoParams().topMargin);
        assertTrue(zego().getPlaying().containsKey("co"));
        assertFalse(zego().getPlaying().containsKey("s1"));

        player.onZegoLinkMicChanged("s1", "1001", 0, 0);
        idle(0);
        assertEquals(DpUtil.dp2px(250), videoParams().height);
        assertTrue(zego().getPlaying().containsKey("co"));
        assertFalse(zego().getPlaying().containsKey("s1"));
    }

    /**
     * The cover is 64x64, black on the left half and white on the right; ImgLoader quarters it to
     * 16x16 and blurs with radius 4. Column 0 averages only black columns 0 to 4 and column 15
     * only white 11 to 15, while column 8 mixes columns 4 to 12, four black and five white, about
     * 5 * 255 / 9 = 141 red, within the bounds.
     */
    @Test
    public void coverShowsABlurredImageAndFadesInAndOut() throws Exception {
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 64; y++) {
                image.setPixel(x, y, Color.BLACK);
            }
        }
        File file = mTemp.newFile("cover.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LivePlayZegoViewHolder player = start("r1", "s1", file.toURI().toString());
        ImageView cover = view(R.id.cover);
        // Waits up to 5 seconds for the background load, idling so its posted bitmap is set.
        for (int i = 0; i < 100 && cover.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle(0);
        }
        Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        assertEquals(16, shown.getWidth());
        assertEquals(Color.BLACK, shown.getPixel(0, 8));
        assertEquals(Color.WHITE, shown.getPixel(15, 8));
        int edge = Color.red(shown.getPixel(8, 8));
        assertTrue("blurred edge " + edge, edge > 40 && edge < 215);

        // showCover makes the cover opaque at once; hideCover fades it to 0 within a second.
        player.showCover();
        assertEquals(1f, cover.getAlpha(), 0f);
        player.hideCover();
        idle(1000);
        assertEquals(0f, cover.getAlpha(), 0f);
    }

    /**
     * Module 12 runs only while neither pausePlay nor the paused activity holds it: resumePlay
     * during an activity pause leaves it paused until onResume, and a pausePlay made during the
     * activity pause outlasts onResume. pausePlay also shows the cover.
     */
    @Test
    public void pausePlayAndTheActivityLifecycleShareTheModule() {
        LivePlayZegoViewHolder player = start("r1", "s1", null);
        player.pausePlay();
        assertTrue(zego().isModulePaused(12));
        assertEquals(1f, view(R.id.cover).getAlpha(), 0f);
        player.resumePlay();
        assertFalse(zego().isModulePaused(12));

        player.pausePlay();
        mController.pause();
        player.resumePlay();
        assertTrue(zego().isModulePaused(12));
        mController.resume();
        assertFalse(zego().isModulePaused(12));

        mController.pause();
        player.pausePlay();
        mController.resume();
        assertTrue(zego().isModulePaused(12));
    }

    /**
     * changeToLeft halves the video's width inside the same 250 dp box 130 dp down and moves the
     * loading view into left_container; changeToBig restores full size, zero margin and the
     * loading view's place in root.
     */
    @Test
    public void pkLayoutMovesToTheLeftAndBack() {
        LivePlayZegoViewHolder player = start("r1", "s1", null);
        int width = view(R.id.video_view).getWidth();
        player.changeToLeft();
        assertEquals(width / 2, videoParams().width);
        assertEquals(DpUtil.dp2px(250), videoParams().height);
        assertEquals(DpUtil.dp2px(130), videoParams().topMargin);
        assertSame(view(R.id.left_container), view(R.id.loading).getParent());

        player.changeToBig();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, videoParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, videoParams().height);
        assertEquals(0, videoParams().topMargin);
        assertSame(view(R.id.root), view(R.id.loading).getParent());
    }

    /**
     * After a link-mic switch, stopPlay shows the cover, stops every stream and logs out; playing
     * a new room then draws s1 into video_view at top margin 0 again. Going through pause, stop
     * and destroy stops playing and logs out.
     */
    @Test
    public void stopPlayShowsTheCoverAndLeavesAndDestroyReleases() {
        LivePlayZegoViewHolder player = start("r1", "s1", null);
        player.onZegoLinkMicChanged("co", "2002", 1, 1);
        idle(1000);
        player.stopPlay();
        assertEquals(1f, view(R.id.cover).getAlpha(), 0f);
        assertTrue(zego().getPlaying().isEmpty());
        assertNull(zego().getRoomId());

        player.play("r2", "s1", "s1", false);
        idle(0);
        assertSame(view(R.id.video_view), zego().getPlaying().get("s1"));
        assertEquals(0, videoParams().topMargin);
        mController.pause().stop().destroy();
        assertTrue(zego().getPlaying().isEmpty());
        assertNull(zego().getRoomId());
    }

    /**
     * startLinkMicPlay puts one window into small_container that plays co, and the activity's
     * pause and resume pause and resume module 12. Its close button detaches the window and stops
     * co; an unknown stream gives the play-error toast.
     */
    @Test
    public void linkMicPlayShowsCoHostClosesAndPauses() {
        start("r1", "s1", null);
        ViewGroup small = view(R.id.small_container);
        mActivity.startLinkMicPlay("co");
        idle(0);
        assertTrue(zego().getPlaying().containsKey("co"));
        assertEquals(1, small.getChildCount());
        mController.pause();
        assertTrue(zego().isModulePaused(12));
        mController.resume();
        assertFalse(zego().isModulePaused(12));

        View close = small.findViewById(R.id.btn_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals(0, small.getChildCount());
        assertFalse(zego().getPlaying().containsKey("co"));

        mActivity.startLinkMicPlay("gone");
        idle(0);
        assertEquals(playError(), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The window previews the camera, and once the preview's first frame is posted it publishes
     * 1001_s1; one idle(0) runs both steps. Destroying the activity stops publishing and the
     * preview.
     */
    @Test
    public void linkMicPushPreviewsThenPublishesAndCloses() {
        start("r1", "s1", null);
        ViewGroup small = view(R.id.small_container);
        mActivity.startLinkMicPush();
        idle(0);
        assertTrue(zego().isPreviewing());
        assertEquals("1001_s1", zego().getPublishing());
        assertEquals(1, small.getChildCount());

        mController.pause().stop().destroy();
        assertNull(zego().getPublishing());
        assertFalse(zego().isPreviewing());
    }

    /**
     * Listing 1001_s1 as a live stream makes publishing that id fail, so onPushFailed closes the
     * window: nothing is published, the preview stops and small_container is empty.
     */
    @Test
    public void linkMicPushOfALiveIdFailsAndClosesTheWindow() {
        System.setProperty("zego.streams", "s1:1280x720,1001_s1:720x1280");
        start("r1", "s1", null);
        mActivity.startLinkMicPush();
        idle(0);
        assertNotEquals("1001_s1", zego().getPublishing());
        assertFalse(zego().isPreviewing());
        assertEquals(0, ((ViewGroup) view(R.id.small_container)).getChildCount());
    }
}
