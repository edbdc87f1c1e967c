/*
 * Sets up the bytedance ad SDK, then loads and immediately shows a rewarded video ad, reporting
 * each ad stage to an analytics collector. initTTAdSdk has to run first, because loading goes
 * through TTAdSdk.getAdManager(). A load builds an AdSlot and hands it to a loader that is created
 * once and then reused. When the video is cached, the interaction listener is attached and the ad
 * is shown. The caller gets the outcome through RewardVideoCallback as "" (rewarded), "unfinished"
 * or "loadfail". The instance keeps the latest ad and a reward flag that the callbacks share, so
 * overlapping loads on one instance would share that state.
 */
package com.dratetor.react.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.zaltador.collect.tools.AcquisitionTools;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.dratetor.router.helper.ToolHelper;

/**
 * 穿山甲广告
 */
public class ChuanShanJiaHelper {

    /**
     * Module name sent with every event that CollectEvent reports.
     */
    String kModuleId = "RewardedVideoAd";
    String TAG = "ChuanShanJiaHelper";
    TTAdNative adNativeLoader = null;
    private TTRewardVideoAd mTTRewardVideoAd;
    /**
     * Reset to false at the start of each load and set by onRewardArrived; onSkippedVideo reads it
     * to decide whether a skipped video still counts as rewarded.
     */
    boolean isRewarded = false;
    /**
     * 初始化
     */
    public void initTTAdSdk(Context context, String appId) {
        Log.i(TAG, "chuanshanjia appId: " + appId);

        // The start callback only logs, so a failed start shows up only in the log and is never
        // passed to callers.
        TTAdSdk.init(context, buildConfig(context, appId));
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.i(TAG, "success: " + TTAdSdk.isSdkReady());
            }

            @Override
            public void fail(int code, String msg) {
                Log.i(TAG, "fail:  code = " + code + " msg = " + msg);
            }
        });
    }

    /**
     * Mediation and multi-process support are switched on, and the appId is used as given.
     */
    private static TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useMediation(true)
                .supportMultiProcess(true) //是否支持多进程，true支持
                .build();
    }

    /**
     * 加载激励视频广告
     * @param activity
     * @param adUnitId
     * @param callback
     */
    public void loadRewardVideoAd(final Activity activity, final String adUnitId, RewardVideoCallback callback){
        Log.i(TAG, "loadRewardVideoAd adUnitId: " + adUnitId);
        isRewarded = false;
        // A true result maps to orientation 2 and false maps to 1, so a landscape screen requests
        // a landscape ad.
        boolean isLandscape = ToolHelper.INSTANCE.screenTool().screenOrientation();
        Log.i(TAG, "loadRewardVideoAd|isLandscape|" + isLandscape);
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(adUnitId)
                //2：横屏，1：竖屏
                .setOrientation(isLandscape ? 2 : 1)
                .setMediationAdSlot(
                        new MediationAdSlot.Builder()
                                .setExtraObject("pangle", "pangleRewardCustomData")
                                .setExtraObject("gdt", "gdtRewardCustomData")
                                .build())
                .build();
        // The loader is built from the first activity passed in and is reused for later loads,
        // even when they pass a different activity.
        if (adNativeLoader == null) {
            adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity);
        }

        adNativeLoader.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int err, String msg) {
                Log.i(TAG, "reward load fail: errCode: " + err + ", errMsg: " + msg);
                // A load failure is reported with error code "304", the caller receives
                // "loadfail", and no ad is shown.
                CollectFail(activity, "Load");
                callback.onRewardVideo("loadfail");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Log.i(TAG, "reward load success");
                CollectEvent(activity, adUnitId, "Load");
                // The ad is stored here but not shown; showing waits for the cached callback
                // below.
                mTTRewardVideoAd = ttRewardVideoAd;
            }

            @Override
            public void onRewardVideoCached() {
                Log.i(TAG, "reward cached success");
            }

            @Override
            public void onRewardVideoCached(final TTRewardVideoAd ttRewardVideoAd) {
                Log.i(TAG, "reward cached success 2");
                mTTRewardVideoAd = ttRewardVideoAd;
                // The listener is attached before showRewardVideoAd, so onAdShow and the calls
                // after it reach this callback.
                mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "reward show");
                        CollectEvent(activity, adUnitId, "Show");
                        callback.onVideoShowSuccess();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.i(TAG, "reward click");
                        CollectEvent(activity, adUnitId, "Click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.i(TAG, "reward close");
                        CollectEvent(activity, adUnitId, "Close");
                    }


                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Log.i(TAG, "reward onVideoComplete");
                        CollectEvent(activity, adUnitId, "Finish");
                        // Finishing playback counts as rewarded straight away; it does not depend
                        // on the result of onRewardVerify.
                        callback.onRewardVideo("");
                    }

                    @Override
                    public void onVideoError() {
                        Log.i(TAG, "reward onVideoError");
                        // A playback error gives the caller the same "loadfail" result as a load
                        // failure, but it is logged as a "Show" failure.
                        callback.onRewardVideo("loadfail");
                        CollectFail(activity, "Show");
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount:奖励数量，rewardName:奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        String msg = "Verify: " + rewardVerify + " amount: " + rewardAmount + " name: " + rewardName + " errorCode: " + errorCode + " errorMsg: " + errorMsg;
                        Log.i(TAG, "onRewardVerify --> " + msg);
                    }

                    @Override
                    public void onRewardArrived(boolean rewardVerify, int rewardAmount, Bundle bundle) {
                        String msg = "rewardVideoAd has onRewardArrived \n奖励是否有效：" + rewardVerify + "\n奖励类型：" + rewardAmount;
                        Log.i(TAG, "onRewardArrived --> " + msg);
                        // Only records the verification result, which onSkippedVideo checks; this
                        // callback itself sends nothing to the caller.
                        isRewarded = rewardVerify;
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.i(TAG, "reward onSkippedVideo");
                        // If the reward already arrived before the skip, the caller gets "";
                        // otherwise it gets "unfinished".
                        if(isRewarded)
                            callback.onRewardVideo("");
                        else
                            callback.onRewardVideo("unfinished");
                    }

                });

                //展示广告
                mTTRewardVideoAd.showRewardVideoAd(activity);
            }
        });
    }

    /**
     * 收集事件
     * @param context
     * @param adUnitId
     * @param event
     */
    private void CollectEvent(Context context, String adUnitId, String event) {
        AcquisitionTools.getInstance().collectEvent(context, kModuleId, adUnitId, event, "");
    }

    private void CollectFail(Context context, String event) {
        AcquisitionTools.getInstance().collectNetWorkError(context, event, "304", "", "");
    }

    /**
     * Releases only the most recently stored ad, and does nothing if no ad has been loaded or it
     * has no mediation manager.
     */
    public void DestroyVideoAd() {
        //销毁加载和展示的广告
        if (mTTRewardVideoAd != null && mTTRewardVideoAd.getMediationManager() != null) {
            mTTRewardVideoAd.getMediationManager().destroy();
        }
    }
}
