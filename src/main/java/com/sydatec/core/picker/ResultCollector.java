package com.sydatec.core.picker;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gathers the picked files of one request and settles its promise once: a single pick with its
 * image, a multiple pick with the array when all waited-for files are in, or the first problem.
 */
public class ResultCollector {
    private final Promise promise;
    private final boolean multiple;
    private int waitCount;
    private JSONArray arrayResult = new JSONArray();
    private boolean resultSent;

    public ResultCollector(Promise promise, boolean multiple) {
        this.promise = promise;
        this.multiple = multiple;
    }

    public synchronized void setWaitCount(int waitCount) {
        this.waitCount = waitCount;
        this.arrayResult = new JSONArray();
    }

    public synchronized void notifySuccess(JSONObject result) {
        if (resultSent) {
            return;
        }
        if (!multiple) {
            resultSent = true;
            promise.resolve(result);
            return;
        }
        arrayResult.put(result);
        if (arrayResult.length() >= waitCount) {
            resultSent = true;
            promise.resolve(arrayResult);
        }
    }

    public synchronized void notifyProblem(String code, String message) {
        if (resultSent) {
            return;
        }
        resultSent = true;
        promise.reject(code, message);
    }

    public synchronized void notifyProblem(String code, Exception e) {
        notifyProblem(code, String.valueOf(e.getMessage()));
    }
}
