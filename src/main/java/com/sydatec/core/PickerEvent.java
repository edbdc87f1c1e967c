/*
 * Holds the mutable state of one picker request, which the picker steps share: the options read
 * from JSON, the camera and temporary URIs, and the compression helper.
 */
package com.sydatec.core;

import android.net.Uri;

import com.sydatec.core.picker.Compression;
import com.sydatec.core.picker.ResultCollector;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** One picker request: its options, its result collector and its pending listeners. */
public class PickerEvent {
    public boolean multiple;
    public boolean cropping;
    public boolean camera;
    public boolean roundMask;
    public int maxFiles;
    public int width;
    public int height;
    public int maxEdge;
    public int quality;
    public JSONObject options;
    /** "photo", "video" or "any". */
    public String mediaType = "any";
    public ResultCollector resultCollector;
    public Compression compression = new Compression();
    public Uri mCameraCaptureURI;
    public Uri tempUri;
    public String mCurrentPhotoPath;
    /**
     * Listeners are keyed by request code, so each code has at most one pending listener and a
     * second put replaces the first.
     */
    public Map<Integer, ImagePicker.ActivityResultListener> activityResultListeners = new HashMap<>();
    public Map<Integer, ImagePicker.PermissionListener> permissionListeners = new HashMap<>();
}
