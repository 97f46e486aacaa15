/*
 * Exercises the Java entry points the script calls for Alipay and for WeChat login, share and pay.
 * Each test checks what the call hands back: toasts, started intents, and the script statements
 * listed by Game.js(). A fresh game is started before each test. WeChat's answers are sent through
 * the SDK's MMessageActV2 channel to the entry activities, as the WeChat app sends them. The tips
 * checked are the ones shown where WeChat is not installed, as on the Robolectric device.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.mnqst.mnqst.R;
import com.mnqst.mnqst.wxapi.WXEntryActivity;
import com.mnqst.mnqst.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

/** Alipay, and WeChat login, share, pay and its answers, as the script calls them. */
@RunWith(RobolectricTestRunner.class)
public class WechatAndPayTest {
    /**
     * The running game activity, whose shadow records the activities it starts.
     */
    private AppActivity game;

    @Before
    public void startGame() throws Exception {
        game = Game.start();
    }

    @After
    public void unpaidAgain() {
        // PayTask keeps its answer in a static field, so a paid status set by one test would
        // otherwise carry into the next; null puts back the unpaid 6001.
        PayTask.setResultStatusForTest(null);
    }

    @Test
    public void alipayUnpaidFailsAndPaidSucceeds() throws Exception {
        // With the stub's default 6001 the payment reads as cancelled, giving
        // onPayFail('用户取消[code:6001]'). The answer reaches the script only after alipay returns,
        // so the test idles until it appears.
        AppHelp.alipay("order=1");
        Game.idleUntil(() -> !Game.js().isEmpty());
        assertEquals(Arrays.asList("OSUtilsInst.onPayFail('用户取消[code:6001]')"), Game.js());

        // Status 9000 turns the same path into onPaySuccess, appended as the second statement.
        PayTask.setResultStatusForTest("9000");
        AppHelp.alipay("order=2");
        Game.idleUntil(() -> Game.js().size() == 2);
        assertEquals("OSUtilsInst.onPaySuccess()", Game.js().get(1));
    }

    /** Sends a response the way WeChat does, through the SDK's own channel, and lets the entry activity take it. */
    private void deliver(BaseResp resp, Class<? extends Activity> entry) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The response writes its fields into the bundle, and the token marks the bundle as a
        // message from WeChat.
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        // The content names the app's own WeChat app id, as a response from WeChat does.
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.wx_app_id);
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        // send starts the entry activity through the application, so Robolectric records the
        // intent instead of launching it. Building the activity from that intent lets it handle
        // the response, after which it finishes itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(entry, intent).setup().get().isFinishing());
    }

    /**
     * Builds a login answer; code-1 is the auth code passed on to the script on success.
     */
    private static SendAuth.Resp login(int errCode, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.state = state;
        resp.code = "code-1";
        return resp;
    }

    @Test
    public void loginTipsToInstallWechatAndItsAnswersReachTheScript() {
        // With no WeChat installed the request stops at a tip to install it.
        WechatHelp.reqWeChatLogin();
        assertEquals("您还没有安装微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        // Only an OK answer carrying WX_REQ_STATE counts as success. An OK answer with another
        // state fails with code 0, and a denial fails with its code -4.
        deliver(login(BaseResp.ErrCode.ERR_OK, WechatHelp.WX_REQ_STATE), WXEntryActivity.class);
        deliver(login(BaseResp.ErrCode.ERR_OK, "other"), WXEntryActivity.class);
        deliver(login(BaseResp.ErrCode.ERR_AUTH_DENIED, WechatHelp.WX_REQ_STATE), WXEntryActivity.class);
        assertEquals(Arrays.asList(
                "WechatLoginMgrInst.onAuthSucc('code-1')",
                "WechatLoginMgrInst.onAuthFail('登录失败[code:0]')",
                "WechatLoginMgrInst.onAuthFail('登录失败[code:-4]')"), Game.js());
    }

    @Test
    public void sharingIsRefusedUntilTheOpenIdIsSetAndItsAnswerReachesTheScript() {
        // Base64 bytes of a 200×100 PNG, the form passed to shareImage.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] image = Base64.encode(png.toByteArray(), Base64.DEFAULT);

        // Without an open id, each of the three shares is refused with the same toast, hence a
        // count of 3.
        WechatHelp.shareText("hi", 0);
        WechatHelp.shareWebPage("title", "des", "https://example.com", 1);
        WechatHelp.shareImage(image, 200, 100, 0);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("只有微信登录用户，才能使用微信分享功能！", ShadowToast.getTextOfLatestToast());

        // Clears the toast count so the next three calls can be checked for none.
        ShadowToast.reset();
        WechatHelp.setWxOpenId("open-id");
        WechatHelp.shareText("hi", 0);
        WechatHelp.shareWebPage("title", "des", "https://example.com", 1);
        WechatHelp.shareImage(image, 200, 100, 0);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("each request reached the SDK without failing on the way",
                Collections.emptyList(), ShadowLog.getLogsForTag("WechatLogin"));

        // A response left at errCode 0 reports '1' to the script; the same response set to user
        // cancel (-2) reports '0'.
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        deliver(shared, WXEntryActivity.class);
        shared.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        deliver(shared, WXEntryActivity.class);
        assertEquals(Arrays.asList("OSUtilsInst.onShareCallback('1')", "OSUtilsInst.onShareCallback('0')"), Game.js());
    }

    @Test
    public void payTipsWhereWechatIsMissingAndItsAnswersReachTheScript() {
        // Where WeChat is missing, the version check stops the request with a tip and nothing
        // reaches the script.
        WechatHelp.reqPay("{\"appid\":\"wx\",\"prepayid\":\"p\"}");
        assertEquals("您的微信版本太低不能支付，请升级微信后再试!", ShadowToast.getTextOfLatestToast());
        assertTrue(Game.js().isEmpty());

        // A pay answer of 0 becomes onPaySuccess; user cancel becomes onPayFail with its code, -2.
        PayResp paid = new PayResp();
        deliver(paid, WXPayEntryActivity.class);
        paid.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        deliver(paid, WXPayEntryActivity.class);
        assertEquals(Arrays.asList("OSUtilsInst.onPaySuccess()", "OSUtilsInst.onPayFail('支付失败[code:-2]')"), Game.js());
    }

    @Test
    public void whereWechatCouldNotBeRegisteredPayFailsAndOpeningItDoesNotCrash() {
        new WechatHelp(); // no context: registering throws and leaves no WeChat API
        // Without a WeChat API the request fails to the script instead of showing a tip; only the
        // start of the message is checked.
        WechatHelp.reqPay("{\"appid\":\"wx\",\"prepayid\":\"p\"}");
        assertEquals(1, Game.js().size());
        assertTrue(Game.js().get(0), Game.js().get(0).startsWith("OSUtilsInst.onPayFail('"));
        // This call only needs to return without throwing.
        WechatHelp.openWXApp();
    }

    @Test
    public void qqServiceOpensItsUrlAndWechatOpens() {
        // An empty url starts nothing; a url opens as ACTION_VIEW on that uri from the game
        // activity.
        WechatHelp.openQQService("");
        assertNull(shadowOf(game).getNextStartedActivity());
        WechatHelp.openQQService("mqqwpa://im/chat?uin=1");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("mqqwpa://im/chat?uin=1"), view.getData());
        WechatHelp.openWXApp();
    }
}
