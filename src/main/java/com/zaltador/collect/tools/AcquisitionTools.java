/*
 * Turns each analytics call into a flat string map and passes it straight to UpLoadUtils through
 * one shared instance. Clicks, recharge steps and error codes all reuse collectEvent's act, page,
 * view and param keys. Network errors build their own map with url, type, code and msg keys.
 */
package com.zaltador.collect.tools;

import android.content.Context;

import com.zaltador.collect.utils.UpLoadUtils;

import java.util.HashMap;
import java.util.Map;

/** The SDK's analytics: page clicks, events and network errors, uploaded as they happen. */
public class AcquisitionTools {
    private static final AcquisitionTools instance = new AcquisitionTools();

    public static AcquisitionTools getInstance() {
        return instance;
    }

    public void collectAccountRegisterAndLoginClickEvent(Context context, String pageId, String viewId, String extra) {
        collectEvent(context, "click", pageId, viewId, extra);
    }

    public void collectEvent(Context context, String act, String pageId, String viewId, String param) {
        Map<String, String> record = new HashMap<>();
        record.put("act", act);
        record.put("page", pageId);
        record.put("view", viewId);
        record.put("param", param);
        UpLoadUtils.getInstance().upload(context, record);
    }

    public void collectRechargeBehavior(Context context, String act, String step, String orderInfo) {
        // Recharge steps are recorded with page fixed to "recharge", the step as view and the
        // order info as param.
        collectEvent(context, act, "recharge", step, orderInfo);
    }

    public void collectErrorToEventHelper(Context context, int event, String msg) {
        // Error records have an empty page and the event number as decimal text in view, so event
        // 7 gives view "7".
        collectEvent(context, "error", "", String.valueOf(event), msg);
    }

    public void collectNetWorkError(Context context, String url, String type, String code, String msg) {
        Map<String, String> record = new HashMap<>();
        record.put("act", "network_error");
        record.put("url", url);
        record.put("type", type);
        record.put("code", code);
        record.put("msg", msg);
        UpLoadUtils.getInstance().upload(context, record);
    }
}
