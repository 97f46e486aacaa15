/*
 * Receives the results that WeChat sends back for login, share and payment requests, and turns
 * each into a WechatHelp call that reaches the script. onCreate builds the API from the app id
 * resource and hands it the launching intent, and the SDK then calls onReq or onResp on this
 * activity. Both callbacks end by finishing the activity, so each launch handles one result.
 */
package com.mnqst.mnqst.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.WechatHelp;
import org.cocos2dx.res.Resource;

/**
 * 微信回调：登录、分享和支付的结果由微信送到这里，再交给 WechatHelp 通知脚本。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resource.GetWXAppID gives a resource id, so getString is needed to turn it into the app
        // id text.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(Resource.GetWXAppID()), false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                // Login succeeds only when the SDK reports no error and the returned state equals
                // WechatHelp.WX_REQ_STATE. Otherwise the failure text carries the raw error code.
                if (resp.errCode == BaseResp.ErrCode.ERR_OK && WechatHelp.WX_REQ_STATE.equals(authResp.state)) {
                    WechatHelp.wechatLoinSucc(authResp.code);
                } else {
                    WechatHelp.wechatLoinFail("登录失败[code:" + resp.errCode + "]");
                }
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                // A share reports only success or failure, with no message.
                WechatHelp.shareCallback(resp.errCode == BaseResp.ErrCode.ERR_OK);
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    WechatHelp.paySucc();
                } else {
                    WechatHelp.payFail("支付失败[code:" + resp.errCode + "]");
                }
                break;
            default:
                break;
        }
        // Reached for every response type, including those the default branch ignores.
        finish();
    }
}
