package com.gf.wafcncn.hwyad.hwy.douyinapi;

import com.brivadex.share.callbackact.TikTokCallbackActivity;

/**
 * 抖音开放平台
 * 需要在项目中创建抖音分享回调activity
 */
public class DouYinEntryActivity extends TikTokCallbackActivity {
}
