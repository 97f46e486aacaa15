/*
 * Bridges the game's script layer to the WeChat SDK for login, sharing and payment, and reports
 * results back by building JavaScript calls passed to AppActivity.callJsFun. Script reaches the
 * static entry points, which forward to the instance stored in m_Instance by the constructor, so a
 * WechatHelp must be constructed and given its activity through setContext before any of them run.
 * regToWx creates and registers the API object that login, sharing and opening WeChat all use;
 * only payment registers on demand. Sharing is refused until script supplies an open id through
 * setWxOpenId. The static success, failure and callback methods turn results into script calls,
 * escaping text into single-quoted JS literals.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.res.Resource;

public class WechatHelp {
    /**
     * Sent as the state of every auth request built by reqAuth.
     */
    public static final String WX_REQ_STATE = "get_wechat_code";
    private static final String WX_Tag = "WechatLogin";
    private static final String TAG_PAY = "WechatPay";
    private static final int THUMB_SIZE = 150;

    /**
     * Most recently constructed instance. The static forwarders dereference it without a null
     * check; reqWeChatLogin catches the resulting exception, the others do not.
     */
    private static WechatHelp m_Instance;
    private AppActivity m_AppContent = null;
    private IWXAPI m_WxAPI = null;
    /**
     * Empty means no WeChat login, and all three share methods return with a tip while it is
     * empty.
     */
    private String  m_strOpenid = "";
    /**
     * Set only after registerApp returns without throwing; doPay reads it to register lazily, so a
     * failed registration is retried on the next payment.
     */
    private boolean bRegWechat = false;

    /**
     * Each construction replaces the shared instance, so the static methods act on the newest one.
     */
    public WechatHelp()
    {
        m_Instance = this;
    }

    public void setContext( AppActivity content)
    {
        m_AppContent = content;
    }

    /**
     * Reads the app id from a string resource, so setContext must come first; with no context the
     * exception is caught and only logged, and m_WxAPI is not set.
     */
    public void regToWx()
    {
        try
        {
            final String WX_APP_ID = m_AppContent.getString(Resource.GetWXAppID());
            m_WxAPI = WXAPIFactory.createWXAPI(m_AppContent,WX_APP_ID,true);
            m_WxAPI.registerApp( WX_APP_ID );
            bRegWechat = true;
        }catch (Exception e)
        {
            Log.i(WX_Tag,e.getMessage());
        }
    }

    private void setOpenId( String strOpenId)
    {
        m_strOpenid = strOpenId;
    }

    /**
     * Asks WeChat for an authorization code with user-info scope, tagged with WX_REQ_STATE; any
     * exception, such as an unset m_WxAPI, is only logged.
     */
    private void reqAuth()
    {
        try
        {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = WX_REQ_STATE;
            m_WxAPI.sendReq(req);
            Log.i(WX_Tag,"com.mnqst.mnqst.wxapi.sendReq()!!!!");
        }
        catch (Exception e)
        {
            Log.i(WX_Tag,e.getMessage());
        }
    }

    public void doOpenWXApp()
    {
        try
        {
            m_WxAPI.openWXApp();
        }catch (Exception e)
        {
            Log.i(WX_Tag,e.getMessage());
        }
    }

    public void doOpenQQService(String url)
    {
        try {
            // Hands the URL to whatever app handles ACTION_VIEW for it; any failure, including
            // having no handler, is dropped without a log.
            Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            this.m_AppContent.startActivity(i);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when the API reports WeChat installed; when it is not, the user sees a
     * tip. If m_WxAPI was never created the call throws, the exception is logged and false comes
     * back with no tip.
     */
    private boolean isWXAppInstalled()
    {
        try
        {
            if(!m_WxAPI.isWXAppInstalled())
            {
                showTip("您还没有安装微信，请先安装微信客户端");
                return false;
            }
            else
                return true;
        }catch (Exception ex)
        {
            Log.i(WX_Tag,ex.getMessage());
        }
        return false;
    }

    /**
     * Payment is refused with a tip when the installed WeChat's API level is below the one that
     * supports pay.
     */
    private boolean isSupportPay()
    {
        int iSupportPay = m_WxAPI.getWXAppSupportAPI();
        if(iSupportPay < Build.PAY_SUPPORTED_SDK_INT )
        {
            showTip("您的微信版本太低不能支付，请升级微信后再试!");
            return false;
        }
        return true;
    }

    /**
     * Builds a request id from the type and the current millisecond, e.g. type "img" at 1234 ms
     * gives "img1234"; a null type gives the digits alone. Two requests of one type in the same
     * millisecond get the same id.
     */
    private String buildTransaction(final String type)
    {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Sends plain text, which also fills the description; iFlag 0 goes to a chat session, any
     * other value to the timeline.
     */
    private void doShareText( String strText,int iFlag )
    {
        try
        {
            if ( m_strOpenid.isEmpty() )
            {
                showTip("只有微信登录用户，才能使用微信分享功能！");
                return;
            }
            WXTextObject wxTextObject = new WXTextObject();
            wxTextObject.text=strText;

            final WXMediaMessage msg =new WXMediaMessage();
            msg.mediaObject = wxTextObject;
            msg.description =strText;

            //构造一个Req
            final  SendMessageToWX.Req req=new SendMessageToWX.Req();
            //transaction字段用与唯一标示一个请求
            req.transaction = buildTransaction("text");
            req.message = msg;
            req.scene = iFlag == 0 ?  SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            req.openId = m_strOpenid;
            //调用api接口发送数据到微信
            m_WxAPI.sendReq(req);
        }catch (Exception ex)
        {
            Log.i(WX_Tag,ex.getMessage());
        }
    }

    /**
     * Shares a link card whose thumbnail is the logo resource from Resource.GetLogo144x144,
     * decoded on each call; iFlag picks the scene as in doShareText.
     */
    private void doShareWebPage( String strTitle,String strDes, String strURL,final int iFlag  )
    {
        try
        {
            if ( m_strOpenid.isEmpty() )
            {
                showTip("只有微信登录用户，才能使用微信分享功能！");
                return;
            }
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = strURL;
            WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
            msg.title = strTitle;
            msg.description = strDes;
            Bitmap bmp = BitmapFactory.decodeResource(m_AppContent.getResources(), Resource.GetLogo144x144());
            msg.thumbData = Util.bmpToByteArray(bmp, true);

            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = (iFlag == 0 ) ?  SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            req.openId = m_strOpenid;
            m_WxAPI.sendReq(req);
        }catch (Exception ex)
        {
            Log.i(WX_Tag,ex.getMessage());
        }
    }
    /**
     * scaleBitmap must hold Base64 text of an encoded image, not raw pixels: it is decoded from
     * Base64 first and then as an image file. A failure anywhere after the open id check is caught
     * and only logged, so script hears nothing.
     */
    private void doshareImage( final byte[] scaleBitmap,final int iWidth,final int iHeight,final int iFlag  )
    {
        try
        {
            if ( m_strOpenid.isEmpty() )
            {
                showTip("只有微信登录用户，才能使用微信分享功能！");
                return;
            }
            byte[] decodedString = Base64.decode(scaleBitmap, Base64.DEFAULT);
            Bitmap bmpDecode = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            //原始bmp转换为分享数据
            WXImageObject imgObj = new WXImageObject(bmpDecode);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // The thumbnail is always 150x150, whatever the source aspect ratio. A source that is
            // already 150x150 comes back as the same bitmap, and is then recycled with the thumbnail.
            Bitmap bmpThumb = Bitmap.createScaledBitmap(bmpDecode, THUMB_SIZE, THUMB_SIZE, true);
            if (bmpThumb != bmpDecode)
                bmpDecode.recycle(); //释放原始Bitmap
            msg.thumbData = Util.bmpToByteArray(bmpThumb, true);  // 设置缩略图
            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = (iFlag == 0) ?  SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            req.openId = m_strOpenid;
            m_WxAPI.sendReq(req);
        }catch (Exception ex)
        {
            Log.i(WX_Tag,ex.getMessage());
        }
    }

    private void showTip(final String strTip)
    {
        // The posted Runnable shows the argument passed here, so a second tip posted before it
        // runs does not replace this one's text.
        StrTipMsg  = strTip;
        m_AppContent.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText( m_AppContent,  strTip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static WechatHelp getInstance()
    {
        return  m_Instance;
    }

    /**
     * Last text passed to showTip; static, so it is shared by all instances.
     */
    static String StrTipMsg = ""; //全局的弹窗文字

    // 转义字符串，使其可安全放入 JS 单引号字符串中
    static String escapeJs(String strValue)
    {
        // Null comes back as null, so callers that concatenate the result put the text null
        // between the quotes.
        if ( strValue == null )
            return null;
        // Backslashes are doubled before the other replacements, otherwise the backslashes those
        // add would be doubled too; e.g. a\b' becomes a\\b\'.
        return strValue.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    static public void payFail(String strTip)
    {
        String  strFunction = "OSUtilsInst.onPayFail('" + escapeJs(strTip) + "')" ;
        Log.i(TAG_PAY,"payFail:"+strFunction);
        AppActivity.callJsFun(strFunction);
    }

    static public void paySucc()
    {
        //调用 JS api 通知用户，已经支付完成。
        String strFunction = "OSUtilsInst.onPaySuccess()" ;
        Log.i(TAG_PAY,"paySucc:"+strFunction);
        AppActivity.callJsFun(strFunction);
    }

    /**
     * Registers on first use, then checks the version. A low version only shows a tip and sends
     * nothing to script. A registration that left no API (the version check throws), an empty
     * payload, a null result from JSON.parseObject, a null payload (isEmpty throws) and any other
     * exception inside the try all end in payFail. Reaching sendReq only means the request was
     * handed to the SDK.
     */
    private void doPay(String strPrepayment) {
        Log.i(TAG_PAY,"strPrepayment:"+strPrepayment);
        if ( !bRegWechat )
            regToWx();
        try {
            if ( !isSupportPay() )
                return;
            if ( !strPrepayment.isEmpty() )
            {
                Log.i(TAG_PAY,strPrepayment);
                JSONObject jsonObject = JSON.parseObject(strPrepayment);
                if ( jsonObject != null )
                {
                    PayReq req = new PayReq();
                    // 微信开放平台审核通过的应用APPID
                    req.appId = jsonObject.getString("appid");
                    // 微信支付分配的商户号
                    req.partnerId =  jsonObject.getString("partnerid");
                    // 微信返回的支付交易会话ID
                    req.prepayId = jsonObject.getString("prepayid");
                    // 随机字符串
                    req.nonceStr = jsonObject.getString("noncestr");
                    // 时间戳
                    req.timeStamp = jsonObject.getString("timestamp");
                    req.packageValue =jsonObject.getString("package");
                    // 商家根据微信开放平台文档对数据做的签名
                    req.sign = jsonObject.getString("sign");
                    // extData is a fixed marker and is not read from the payload.
                    req.extData = "app data";
                    m_WxAPI.sendReq(req);
                }
                else
                {
                    Log.i(TAG_PAY,"返回错误");
                    payFail("生成预定单出错");
                }
            }
            else
            {
                Log.i(TAG_PAY,"服务器请求错误");
                payFail("微信服务器异常");
            }
        } catch (Exception ex) {
            Log.i(TAG_PAY, "异常：" + ex.getMessage());
            payFail("异常："+ex.getMessage());
        }
    }

    /**
     * The static entry points from here on forward their arguments unchanged to m_Instance.
     */
    static public void shareText( final String strText,final int iFlag )
    {
        m_Instance.doShareText(strText,iFlag);
    }
    static public void shareWebPage( final String strTitle,final String strDes,final String storeURL,final int iFlag )
    {
        m_Instance.doShareWebPage(strTitle, strDes, storeURL, iFlag);
    }
    static public void shareImage( final byte[] bytesData,final int iWidth,final int iHeight,final int iFlag )
    {
        m_Instance.doshareImage(bytesData, iWidth, iHeight, iFlag);
    }

    static public void reqPay( final String strPrepayment)
    {
        m_Instance.doPay(strPrepayment);
    }

    static public void openWXApp()
    {
        m_Instance.doOpenWXApp();
    }
    static public void openQQService( final String url)
    {
        // An empty url is ignored; a null one throws here, outside any catch.
        if ( !url.isEmpty() )
            m_Instance.doOpenQQService(url);
    }

    static public void setWxOpenId( final String strOpenId)
    {
        m_Instance.setOpenId(strOpenId);
    }

    static public void shareCallback( final boolean success)
    {
        try
        {
            // success reaches script as the string '1' or '0', not as a JS boolean.
            String  strFunction = "OSUtilsInst.onShareCallback('" + (success?"1":"0")+ "')" ;
            AppActivity.callJsFun(strFunction);
        }catch (Exception ex)
        {
            Log.i(WX_Tag,ex.getMessage());
        }
    }
    //收到微信回来的结果
    static public void wechatLoinSucc( final String strResult)
    {
        try
        {
            // The result is escaped so a quote or line break in it cannot end the JS string early;
            // e.g. it's becomes it\'s.
            String  strFunction = "WechatLoginMgrInst.onAuthSucc('" + escapeJs(strResult) + "')" ;
            Log.i(WX_Tag,strFunction);
            AppActivity.callJsFun(strFunction);

        }catch (Exception ex)
        {
            Log.i(WX_Tag,ex.getMessage());
        }
    }

    static public void wechatLoinFail( final String strReason)
    {
        try
        {
            String  strFunction = "WechatLoginMgrInst.onAuthFail('" + escapeJs(strReason) + "')" ;
            Log.i(WX_Tag,strFunction);
            AppActivity.callJsFun(strFunction);

        }catch (Exception ex)
        {
            Log.i(WX_Tag,ex.getMessage());
        }
    }

    static public void reqWeChatLogin()
    {
        try
        {
            // A missing install shows a tip and sends nothing to script; an unregistered API also
            // returns false here, without a tip.
            if ( !m_Instance.isWXAppInstalled() )
                return;
            Log.i(WX_Tag,"reqWeChatLogin()  !!!!");
            m_Instance.reqAuth();
        }catch (Exception ex)
        {
            Log.i(WX_Tag,ex.getMessage());
        }
    }


}
