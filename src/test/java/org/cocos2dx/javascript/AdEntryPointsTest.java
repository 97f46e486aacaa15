/*
 * Drives AppActivity's ad entry points as the script would, on a game started through the launcher
 * and splash by Game.start, and checks the exact sequence of AdMgrInst calls the script receives.
 * Game.js() grows over a test, so later checks slice it with since from a recorded size.
 * Main-looper work runs through Game.idle, or through idleUntil where other threads post to it.
 * One test switches the ad SDK to no fill, and fillAgain restores fill after every test.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.mnqst.mnqst.R;

import org.cocos2dx.javascript.csjapi.CSJNativeActivity;
import org.cocos2dx.javascript.csjapi.CSJNativeBtnActivity;
import org.cocos2dx.javascript.csjapi.CSJNativeBtnDiamondActivity;
import org.cocos2dx.javascript.csjapi.CSJNativeDiamondActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/** The script's ad entry points, as the script calls them on the started game. */
@RunWith(RobolectricTestRunner.class)
public class AdEntryPointsTest {
    /**
     * The game activity each test starts from; the feed-ad screens are started from it.
     */
    private AppActivity game;

    @Before
    public void startGame() throws Exception {
        game = Game.start();
    }

    @After
    public void fillAgain() {
        // Runs after every test, including a failing one, so no fill never carries into the next
        // test.
        TTAdNative.setNoFillForTest(false);
    }

    /**
     * Returns the script calls received after the first from entries; from is a size recorded
     * earlier, so 0 returns the whole log.
     */
    private static List<String> since(int from) {
        List<String> js = Game.js();
        return js.subList(from, js.size());
    }

    @Test
    public void rewardVideoAskedBeforeItsLoadEndsPlaysOnceLoadedAndTheNextIsPreloaded() {
        AppActivity.showVideoAd(101, 7);
        // Before the looper runs, only the request has gone out; the load and the show are still
        // queued.
        assertEquals(Arrays.asList("AdMgrInst.onAdReq('video')"), Game.js());
        Game.idle();
        // After idling, the ad loads, plays, rewards and closes. The close then requests and loads
        // the next ad, which is why onAdReq and onLoad each appear twice.
        assertEquals(Arrays.asList(
                "AdMgrInst.onAdReq('video')",
                "AdMgrInst.onLoad('video')",
                "AdMgrInst.onShow('video', 7)",
                "AdMgrInst.onVerify('video', 'reward', 1, 'true')",
                "AdMgrInst.onClose('video')",
                "AdMgrInst.onAdReq('video')",
                "AdMgrInst.onLoad('video')"), Game.js());

        int before = Game.js().size();
        // The same id 101 lets AdMgr keep its preloaded object, so no new onLoad appears and
        // module 8 reaches onShow. Without an idle, the next preload has only been requested.
        AppActivity.showVideoAd(101, 8);
        assertEquals("the preloaded ad plays at once", Arrays.asList(
                "AdMgrInst.onShow('video', 8)",
                "AdMgrInst.onVerify('video', 'reward', 1, 'true')",
                "AdMgrInst.onClose('video')",
                "AdMgrInst.onAdReq('video')"), since(before));
    }

    @Test
    public void fullScreenVideoLoadsShowsClosesAndTheNextIsPreloaded() {
        AppActivity.showFullAd(201);
        Game.idle();
        // Full-screen ads report onShow with module 0 and send no onAdReq, unlike the reward
        // video.
        assertEquals(Arrays.asList(
                "AdMgrInst.onLoad('full')",
                "AdMgrInst.onShow('full', 0)",
                "AdMgrInst.onClose('full')",
                "AdMgrInst.onLoad('full')"), Game.js());

        int before = Game.js().size();
        AppActivity.showFullAd(201);
        // There is no idle here, so the preload started by this close has not reported onLoad yet.
        assertEquals(Arrays.asList("AdMgrInst.onShow('full', 0)", "AdMgrInst.onClose('full')"), since(before));
    }

    @Test
    public void interstitialLoadsShowsClosesAndTheNextIsPreloaded() {
        AppActivity.showInsertAd(301);
        Game.idle();
        assertEquals(Arrays.asList(
                "AdMgrInst.onLoad('insert')",
                "AdMgrInst.onShow('insert', 0)",
                "AdMgrInst.onClose('insert')",
                "AdMgrInst.onLoad('insert')"), Game.js());

        int before = Game.js().size();
        AppActivity.showInsertAd(301);
        // This time the looper is idled, so the preload after the close finishes and its onLoad is
        // included.
        Game.idle();
        assertEquals(Arrays.asList(
                "AdMgrInst.onShow('insert', 0)",
                "AdMgrInst.onClose('insert')",
                "AdMgrInst.onLoad('insert')"), since(before));
    }

    @Test
    public void aFailedInterstitialPreloadIsReportedButNeitherShownNorRetriedByItself() {
        AppActivity.showInsertAd(301);
        Game.idle();
        // From here the SDK has nothing to fill, so the preload that follows the next close fails.
        TTAdNative.setNoFillForTest(true);
        int before = Game.js().size();
        AppActivity.showInsertAd(301);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 10 tasks run instead of a full idle, so a load that kept rescheduling itself
        // leaves the looper busy and fails the next assertion rather than hanging.
        for (int task = 0; task < 10 && !looper.isIdle(); task++) {
            looper.runOneTask();
        }
        assertTrue("no load is left running", looper.isIdle());
        // The already-loaded ad still shows. Only the preload after it fails, and its error is
        // reported once with no retry.
        assertEquals(Arrays.asList(
                "AdMgrInst.onShow('insert', 0)",
                "AdMgrInst.onClose('insert')",
                "AdMgrInst.onError('insert', 'no fill')"), since(before));

        TTAdNative.setNoFillForTest(false);
        before = Game.js().size();
        // With fill restored, the same id begins with onLoad: the failed preload left nothing to
        // show, so a fresh load runs before the ad plays.
        AppActivity.showInsertAd(301);
        Game.idle();
        assertEquals(Arrays.asList(
                "AdMgrInst.onLoad('insert')",
                "AdMgrInst.onShow('insert', 0)",
                "AdMgrInst.onClose('insert')",
                "AdMgrInst.onLoad('insert')"), since(before));
    }

    /** The ad lands in the container, the countdown runs, and the close button after it ends the screen. */
    private void checkNativeScreen(Class<? extends Activity> screen, String type) throws Exception {
        // startNext fails unless the last activity started from the game is this screen; setup
        // then creates and resumes it.
        ActivityController<? extends Activity> controller = Game.startNext(game, screen);
        Activity activity = controller.get();
        Game.idle();
        FrameLayout container = activity.findViewById(R.id.express_container);
        // After idling, the feed ad sits in the container as exactly one child view.
        assertEquals(1, container.getChildCount());
        // labNum shows the num extra unchanged.
        assertEquals("30", ((TextView) activity.findViewById(R.id.labNum)).getText().toString());

        final TextView countdown = activity.findViewById(R.id.labCountTime);
        final View close = activity.findViewById(R.id.btnClose);
        // idleUntil polls until the countdown reads 1, and the close button must still be hidden
        // at that point.
        Game.idleUntil(() -> "1".contentEquals(countdown.getText()));
        assertEquals(View.GONE, close.getVisibility());
        // When the countdown ends, the close button appears and the countdown text is hidden.
        Game.idleUntil(() -> close.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, countdown.getVisibility());

        int before = Game.js().size();
        close.performClick();
        assertTrue(activity.isFinishing());
        // The click finishes the screen and sends onClickCancel, while onClose with the screen's
        // type arrives on destroy, so the lifecycle is run out before the check.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("AdMgrInst.onClickCancel()", "AdMgrInst.onClose('" + type + "')"), since(before));
    }

    /** The video button starts the reward video with the screen's module and video ids. */
    private void checkVideoButton(Class<? extends Activity> screen, String type) {
        ActivityController<? extends Activity> controller = Game.startNext(game, screen);
        int before = Game.js().size();
        // The video request goes out on the click, before the screen's onClose that destroy sends;
        // the video then loads and shows with module 5 taken from inModuleId.
        controller.get().findViewById(R.id.buttonVideo).performClick();
        controller.pause().stop().destroy();
        Game.idle();
        List<String> js = since(before);
        // Only the first four calls are compared; later ones from the playing video are left
        // unchecked.
        assertEquals(Arrays.asList("AdMgrInst.onAdReq('video')", "AdMgrInst.onClose('" + type + "')",
                "AdMgrInst.onLoad('video')", "AdMgrInst.onShow('video', 5)"), js.subList(0, 4));
    }

    @Test
    public void nativeScreen() throws Exception {
        AppActivity.showNativeAd("401", "30");
        checkNativeScreen(CSJNativeActivity.class, "native");
    }

    @Test
    public void nativeDiamondScreen() throws Exception {
        AppActivity.showNativeDiamondAd("402", "30");
        checkNativeScreen(CSJNativeDiamondActivity.class, "nativediamond");
    }

    @Test
    public void nativeButtonScreen() throws Exception {
        AppActivity.showNativeBtnAd("403", "30", "5", "101");
        checkNativeScreen(CSJNativeBtnActivity.class, "nativebtn");
        // The screen is opened a second time because checkNativeScreen finished the first one.
        AppActivity.showNativeBtnAd("403", "30", "5", "101");
        checkVideoButton(CSJNativeBtnActivity.class, "nativebtn");
    }

    @Test
    public void nativeButtonDiamondScreen() throws Exception {
        AppActivity.showNativeBtnDiamondAd("404", "30", "5", "101");
        checkNativeScreen(CSJNativeBtnDiamondActivity.class, "nativebtndiamond");
        AppActivity.showNativeBtnDiamondAd("404", "30", "5", "101");
        checkVideoButton(CSJNativeBtnDiamondActivity.class, "nativebtndiamond");
    }

    @Test
    public void nativeScreenWithoutAnAdIdReportsAnErrorAndStaysEmpty() {
        // A null ad id must make the screen report an error and add no view.
        AppActivity.showNativeAd(null, "30");
        ActivityController<CSJNativeActivity> controller = Game.startNext(game, CSJNativeActivity.class);
        Game.idle();
        // Game.js() is the whole log here, so the error must be the only call since the game
        // started.
        assertEquals(Arrays.asList("AdMgrInst.onError('native', 'no code id')"), Game.js());
        assertEquals(0, ((FrameLayout) controller.get().findViewById(R.id.express_container)).getChildCount());
        controller.pause().stop().destroy();
    }
}
