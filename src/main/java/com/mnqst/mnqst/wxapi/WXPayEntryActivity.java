package com.mnqst.mnqst.wxapi;

/**
 * 微信支付结果的回调入口，处理同 WXEntryActivity。
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
