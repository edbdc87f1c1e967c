package com.obbedex.http.callback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/** Result of one HttpUtility download into the file name of folder dir, delivered on the main thread. */
public abstract class FileCallback {

    public final String dir;
    public final String name;

    public FileCallback(String dir, String name) {
        this.dir = dir;
        this.name = name;
    }

    public abstract void onResponse(File file);

    /** The server answered with a status other than 2xx. */
    public abstract void onError(Call call, Response response, Exception e);

    /** The request or the writing failed. */
    public abstract void onError(Call call, Exception e);

    /** The share written so far, 0 to 1 (0 while the length is unknown). */
    public abstract void inProgress(float progress);
}
