package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.mnqst.mnqst.R;

import org.cocos2dx.javascript.csjapi.CSJSplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The start, and the README's start command: launcher → splash ad → countdown → the game. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsTheSplashAdThenStartsTheGame() throws Exception {
        ShadowLog.stream = System.out;
        Activity splash = Game.launch().get();
        assertTrue(splash instanceof CSJSplashActivity);
        Game.idle();
        FrameLayout container = splash.findViewById(R.id.splash_container);
        assertEquals("the splash ad is shown", 1, container.getChildCount());
        assertNotNull(TTAdManagerHolder.get());

        // TTSplashAd posts onAdTimeOver 3000 ms after its listener is set, so idling 3 s fires it
        // and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue("the splash leaves after its countdown", splash.isFinishing());
        assertEquals("its events come before the script exists", 0, Game.js().size());

        AppActivity game = Game.startNext(splash, AppActivity.class).get();
        assertSame(game, AppActivity.getInstance());
        assertSame(game, AppHelp.mAppContent);
        assertNotNull(WechatHelp.getInstance());
        assertNotNull(game.getAdMgr());
        assertEquals("default", AppHelp.getChannelCfgByKey("channel"));
        System.out.println("JS received: " + Game.js());
    }
}
