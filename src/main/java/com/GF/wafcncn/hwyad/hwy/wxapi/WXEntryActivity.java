package com.gf.wafcncn.hwyad.hwy.wxapi;

import com.brivadex.share.newactivity.WxCallbackActivity;

/**
 * 微信
 * 需要在项目中创建微信分享回调activity
 */
public class WXEntryActivity extends WxCallbackActivity {
}
