/*
 * Lets a Unity game pick photos or videos from the gallery, or take a photo with the camera,
 * optionally crop it, and get back a JSON description of the compressed result. The static open
 * method turns an options string into a PickerEvent, and openPicker adds that event to a shared
 * static list before it launches a system activity. Each launch or permission request stores a
 * listener in the event's maps under a new request code. The host activity's result and permission
 * callbacks arrive through the registered activity listener and are matched by code across all
 * events. Handlers validate and compress the media and report to the event's ResultCollector,
 * which feeds a Promise whose callbacks message Unity.
 */
package com.sydatec.core;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.sydatec.core.crop.Crop;
import com.sydatec.core.picker.Callback;
import com.sydatec.core.picker.Promise;
import com.sydatec.core.picker.RealPathUtil;
import com.sydatec.core.picker.ResultCollector;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePicker {
    /**
     * Handler for a single permission request, stored in a PickerEvent's permissionListeners under
     * the request code it was issued with; it is removed before it runs, so it fires at most once.
     */
    public interface PermissionListener {
        void onRequestPermissionsResult(String[] permissions, int[] grantResults);
    }

    /**
     * Handler for a single startActivityForResult launch, stored in a PickerEvent's
     * activityResultListeners under its request code and removed before it runs, so it fires at
     * most once.
     */
    public interface ActivityResultListener {
        void onActivityResult(int resultCode, Intent data);
    }

    private static final String TAG = "ImagePicker";

    /**
     * Error codes passed as the first argument of notifyProblem or promise.reject, so callers can
     * tell failures apart.
     */
    private static final String E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST";
    private static final String E_CALLBACK_ERROR = "E_CALLBACK_ERROR";
    private static final String E_FAILED_TO_SHOW_PICKER = "E_FAILED_TO_SHOW_PICKER";
    private static final String E_PICKER_CANCELLED_KEY = "E_PICKER_CANCELLED";
    private static final String E_PICKER_CANCELLED_MSG = "User cancelled image selection";
    private static final String E_NO_IMAGE_DATA_FOUND = "E_NO_IMAGE_DATA_FOUND";
    private static final String E_CAMERA_IS_NOT_AVAILABLE = "E_CAMERA_IS_NOT_AVAILABLE";
    private static final String E_CANNOT_LAUNCH_CAMERA = "E_CANNOT_LAUNCH_CAMERA";
    private static final String E_FAILED_TO_OPEN_CAMERA = "E_FAILED_TO_OPEN_CAMERA";
    private static final String E_PERMISSIONS_MISSING = "E_PERMISSION_MISSING";

    /**
     * Static list shared by every instance: openPicker appends each event before launching
     * anything, and both dispatch methods below search the whole list for the request code they
     * receive.
     */
    private static List<PickerEvent> sPickerEvents = new ArrayList<>();

    /**
     * Order matters: index 0 (read) is the one checked for a rationale after a denial, and both
     * entries are checked before the storage request is made.
     */
    private static String[] permissions_storage = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Counters that hand out request codes. Each request takes the current value and increments
     * it, so codes are unique within an instance: the first permission request uses 22100 and the
     * next uses 22101, while activity launches start at 33100. The two ranges keep permission
     * codes apart from activity codes.
     */
    private int permissionRequestCode = 22100;
    private int activityRequestCode = 33100;
    /**
     * Bridge registered with MainActivityListener in open. Only activity results and permission
     * results are forwarded to this instance; the other lifecycle hooks do nothing.
     */
    private MainActivityListener.Callback mainActivityListener = new MainActivityListener.Callback() {
        @Override
        public void onPreCreate(Bundle savedInstanceState) {

        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {

        }

        @Override
        public void onNewIntent(Intent intent) {

        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            ImagePicker.this.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ImagePicker.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onBackPressed() {

        }

        @Override
        public void onRestart() {

        }

        @Override
        public void onPause() {

        }
    };
    /**
     * True until the first storage permission request is made, then false.
     * onStoragePermissionResult reads it to choose which toast to show.
     */
    private boolean isFirstRequestStorage=true;
    private Activity activity;

    private static ImagePicker instance;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lazy singleton: only the first activity passed in is kept. Later calls return the same
     * instance with that first activity, even if a different activity is passed.
     */
    public static ImagePicker getInstance(Activity activity) {
        if (instance == null) {
            instance = new ImagePicker(activity);
        }

        return instance;
    }

    /**
     * Handles the camera's return. The photo was written to mCameraCaptureURI through
     * EXTRA_OUTPUT, so the result Intent is not read. A result code other than cancelled or OK
     * produces no report at all.
     */
    private void cameraPickerResult(final PickerEvent pickerEvent, final Activity activity, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            pickerEvent.resultCollector.notifyProblem(E_PICKER_CANCELLED_KEY, E_PICKER_CANCELLED_MSG);
        } else if (resultCode == Activity.RESULT_OK) {
            Uri uri = pickerEvent.mCameraCaptureURI;
            if (uri == null) {
                pickerEvent.resultCollector.notifyProblem(E_NO_IMAGE_DATA_FOUND, "Cannot resolve image url");
                return;
            }

            if (pickerEvent.cropping) {
                startCropping(activity, pickerEvent, uri);
            } else {
                try {
                    // The collector must know how many results to expect before the single success
                    // is reported.
                    pickerEvent.resultCollector.setWaitCount(1);
                    JSONObject img =  getSelection(activity, pickerEvent, uri, true);
                    pickerEvent.resultCollector.notifySuccess(img);
                } catch (Exception ex) {
                    pickerEvent.resultCollector.notifyProblem(E_NO_IMAGE_DATA_FOUND, ex.getMessage());
                }
            }
        }
    }

    /**
     * Creates an empty JPEG under the app's cache in an images folder, for the camera to write
     * into. createTempFile adds its own random digits after the UUID-based prefix. The path is
     * stored with a file: prefix, and resolveRealPath strips that prefix again with Uri.getPath.
     */
    private File createImageFile(Context context, PickerEvent pickerEvent) throws IOException {
        String imageFileName = "image-" + UUID.randomUUID().toString();
        File path = new File(context.getCacheDir() + File.separator + "images");
        if (!path.exists() && !path.isDirectory()) {
            path.mkdirs();
        }
        File image = File.createTempFile(imageFileName, ".jpg", path);
        pickerEvent.mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Handles the crop screen's return. A null Intent counts as a cancel whatever the result code
     * is. The cropped file URI is read with Crop.getOutput and then goes through the same image
     * validation and compression as a picked file.
     */
    private void croppingResult(Activity activity, PickerEvent pickerEvent, int resultCode, Intent data) {
        if (data != null) {
            Uri uri = Crop.getOutput(data);
            if (uri != null) {
                try {
                    pickerEvent.resultCollector.setWaitCount(1);
                    JSONObject img = getSelection(activity, pickerEvent, uri, false);
                    pickerEvent.resultCollector.notifySuccess(img);
                } catch (Exception ex) {
                    pickerEvent.resultCollector.notifyProblem(E_NO_IMAGE_DATA_FOUND, ex.getMessage());
                }
            } else {
                pickerEvent.resultCollector.notifyProblem(E_NO_IMAGE_DATA_FOUND, "Cannot find image data");
            }
        } else {
            pickerEvent.resultCollector.notifyProblem(E_PICKER_CANCELLED_KEY, E_PICKER_CANCELLED_MSG);
        }
    }

    /**
     * Processes one picked URI and reports exactly one result for it. The MIME type is guessed
     * from the resolved path's file extension. For example, a path ending in .mp4 maps to
     * video/mp4 and takes the video branch. An unknown extension gives null, so the URI is treated
     * as an image.
     */
    private void getAsyncSelection(final PickerEvent pickerEvent, final Activity activity, Uri uri, boolean isCamera) throws Exception {
        String path = resolveRealPath(pickerEvent, activity, uri, isCamera);
        if (path == null || path.isEmpty()) {
            pickerEvent.resultCollector.notifyProblem(E_NO_IMAGE_DATA_FOUND, "Cannot resolve asset path.");
            return;
        }

        String mime = getMimeType(path);
        if (mime != null && mime.startsWith("video/")) {
            getVideo(pickerEvent, activity, path, mime);
            return;
        }

        // The image is read from the original content URI rather than from the resolved path; the
        // path is only used to find the type.
        JSONObject image = getImage(activity, pickerEvent, uri);
        pickerEvent.resultCollector.notifySuccess(image);
    }

    /**
     * Validates the source image, compresses it, and describes the compressed file, not the
     * source. The first bounds-only decode rejects a non-image before compression is attempted.
     * The stream is closed by try-with-resources. Width, height and size come from the compressed
     * output, and size is cast to int.
     */
    private JSONObject getImage(final Activity activity, final PickerEvent pickerEvent, Uri uri) throws Exception {
        JSONObject image = new JSONObject();
        BitmapFactory.Options options;
        try (InputStream is = activity.getContentResolver().openInputStream(uri)) {
            options = validateImage(is);
        }

        String path = pickerEvent.compression.compressImage(activity, pickerEvent.options, uri).getPath();
        options = validateImage(path);

        image.put("path", path);
        image.put("width", options.outWidth);
        image.put("height", options.outHeight);
        image.put("size", (int) new File(path).length());

        return image;
    }

    /**
     * Uses the Android MimeTypeMap: it takes the extension from the text after the last dot and
     * maps it to a registered type, or returns null if there is none.
     */
    private static String getMimeType(String url) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    /**
     * The isCamera flag is not used here; every source goes through getImage.
     */
    private JSONObject getSelection(Activity activity, PickerEvent pickerEvent, Uri uri, boolean isCamera) throws Exception {
        return getImage(activity, pickerEvent, uri);
    }

    /**
     * Ensures a single image-crop-picker folder under the cache dir. mkdir's result is ignored, so
     * an existing folder is fine. Used for crop outputs and compressed videos.
     */
    private String getTmpDir(Activity activity) {
        String tmpDir = activity.getCacheDir() + "/image-crop-picker";
        new File(tmpDir).mkdir();
        return tmpDir;
    }

    /**
     * Checks that the source video yields a frame, then compresses it on a new thread so the
     * caller returns at once. The result is reported later from that thread.
     */
    private void getVideo(final PickerEvent pickerEvent, final Activity activity, final String path, String mime) throws Exception {
        validateVideo(path);

        String compressedVideoPath = getTmpDir(activity) + "/" + UUID.randomUUID().toString() + ".mp4";

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                pickerEvent.compression.compressVideo(activity, pickerEvent.options, path, compressedVideoPath, new Promise(new Callback() {
                    @Override
                    public void invoke(Object... args) {
                        // The compressor's success callback passes the output path as its first
                        // argument. The width and height reported are those of a decoded frame of
                        // the compressed file.
                        String compressedVideoPath = (String) args[0];
                        try {
                            Bitmap bmp = validateVideo(compressedVideoPath);
                            JSONObject video = new JSONObject();
                            video.put("width", bmp.getWidth());
                            video.put("height", bmp.getHeight());
                            video.put("size", (int) new File(compressedVideoPath).length());
                            video.put("path", compressedVideoPath);

                            pickerEvent.resultCollector.notifySuccess(video);
                        } catch (Exception ex) {
                            pickerEvent.resultCollector.notifyProblem(E_NO_IMAGE_DATA_FOUND, ex);
                        }
                    }
                }, new Callback() {
                    @Override
                    public void invoke(Object... args) {
                        // The failure callback's first argument is a JSONObject; a missing code or
                        // message becomes an empty string through optString.
                        JSONObject error = (JSONObject) args[0];
                        pickerEvent.resultCollector.notifyProblem(error.optString("code"), error.optString("message"));
                    }
                }));
            }
        });
        thread.start();
    }

    /**
     * Handles the gallery picker's return. In multiple mode, a single chosen item arrives in
     * getData with no ClipData. Single mode may stop to ask for storage permission first and
     * resume later in onStoragePermissionResult.
     */
    private void imagePickerResult(final PickerEvent pickerEvent, final Activity activity, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            pickerEvent.resultCollector.notifyProblem(E_PICKER_CANCELLED_KEY, E_PICKER_CANCELLED_MSG);
        } else if (resultCode == Activity.RESULT_OK) {

            if (pickerEvent.multiple) {
                ClipData clipData = data.getClipData();

                try {
                    if (clipData == null) {
                        pickerEvent.resultCollector.setWaitCount(1);
                        getAsyncSelection(pickerEvent, activity, data.getData(), false);
                    } else {
                        // Takes at most maxFiles items. For example, with 8 selected and maxFiles
                        // 5, the wait count is 5 and only items 0 to 4 are processed, while the
                        // other 3 are ignored.
                        final int fileCount = clipData.getItemCount() > pickerEvent.maxFiles ? pickerEvent.maxFiles : clipData.getItemCount();
                        pickerEvent.resultCollector.setWaitCount(fileCount);
                        for (int i = 0; i < fileCount; i++) {
                            getAsyncSelection(pickerEvent, activity, clipData.getItemAt(i).getUri(), false);
                        }
                    }
                } catch (Exception ex) {
                    // An exception from any item reports a problem for the whole selection, even
                    // though items before it may already have reported success.
                    pickerEvent.resultCollector.notifyProblem(E_NO_IMAGE_DATA_FOUND, ex.getMessage());
                }
            } else {
                Uri uri = data.getData();
                if (uri == null) {
                    pickerEvent.resultCollector.notifyProblem(E_NO_IMAGE_DATA_FOUND, "Cannot resolve image url");
                    return;
                }

                //是否需要存储卡权限
                if(HarmonyUtil.needReadPermission() || "file".equalsIgnoreCase(uri.getScheme())){
                    //存储权限
                    if(activity.checkSelfPermission(permissions_storage[0])!= PackageManager.PERMISSION_GRANTED
                            ||activity.checkSelfPermission(permissions_storage[1])!= PackageManager.PERMISSION_GRANTED){
                        // The URI is kept on the event because the permission callback carries
                        // only permissions and grant results. The return below leaves processing
                        // to onStoragePermissionResult.
                        pickerEvent.tempUri = uri;
                        isFirstRequestStorage=false;
                        final int permReqCode = permissionRequestCode++;
                        pickerEvent.permissionListeners.put(permReqCode, new PermissionListener() {
                            @Override
                            public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
                                onStoragePermissionResult(pickerEvent,permissions,grantResults);
                            }
                        });
                        activity.requestPermissions(permissions_storage, permReqCode);
                        return;
                    }
                }

                if (pickerEvent.cropping) {
                    startCropping(activity, pickerEvent, uri);
                } else {
                    try {
                        getAsyncSelection(pickerEvent, activity, uri, false);
                    } catch (Exception ex) {
                        pickerEvent.resultCollector.notifyProblem(E_NO_IMAGE_DATA_FOUND, ex.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Launches the camera app to write a full-size photo into a cache file. The listener is
     * registered before launch so the returning result can find it. Any exception, including
     * failure to create the file, is reported as a camera-open failure.
     */
    private void initiateCamera(final Activity activity, final PickerEvent pickerEvent) {
        try {
            final int requestCode = activityRequestCode++;
            pickerEvent.activityResultListeners.put(requestCode, new ActivityResultListener() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    cameraPickerResult(pickerEvent, activity, resultCode, data);
                }
            });

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imageFile = createImageFile(activity, pickerEvent);

            // The content URI comes from FileProvider with the package name plus .provider as
            // authority. Every activity that can handle the capture intent is granted read and
            // write access to it, so whichever camera app runs can write the file.
            pickerEvent.mCameraCaptureURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", imageFile);
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, pickerEvent.mCameraCaptureURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pickerEvent.mCameraCaptureURI);

            // If no activity resolves the intent, nothing is launched and the collector is told
            // the camera cannot be launched.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                pickerEvent.resultCollector.notifyProblem(E_CANNOT_LAUNCH_CAMERA, "Cannot launch camera");
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception ex) {
            pickerEvent.resultCollector.notifyProblem(E_FAILED_TO_OPEN_CAMERA, ex);
        }
    }

    private void initiatePicker(final Activity activity, final PickerEvent pickerEvent) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);

            if (pickerEvent.cropping || pickerEvent.mediaType.equals("photo")) {
                intent.setType("image/*");
            } else if (pickerEvent.mediaType.equals("video")) {
                intent.setType("video/*");
            } else {
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }

            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, pickerEvent.multiple);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

            final int requestCode = activityRequestCode++;
            pickerEvent.activityResultListeners.put(requestCode, new ActivityResultListener() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    imagePickerResult(pickerEvent, activity, resultCode, data);
                }
            });
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception ex) {
            pickerEvent.resultCollector.notifyProblem(E_FAILED_TO_SHOW_PICKER, ex);
        }
    }

    /**
     * True if the device reports either a back camera or any camera.
     */
    private boolean isCameraAvailable(Activity activity) {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Resumes the single-pick flow after the storage permission dialog, using the URI saved in
     * tempUri. Only the first grant result, for the read permission, decides whether processing
     * continues. On denial, a toast is shown and the missing-permission problem is reported.
     */
    private void onStoragePermissionResult(final PickerEvent pickerEvent, String[] permissions, int[] grantResults) {
        if(activity==null||pickerEvent.tempUri==null) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pickerEvent.cropping) {
                startCropping(activity, pickerEvent, pickerEvent.tempUri);
            } else {
                try {
                    getAsyncSelection(pickerEvent, activity, pickerEvent.tempUri, false);
                } catch (Exception ex) {
                    pickerEvent.resultCollector.notifyProblem(E_NO_IMAGE_DATA_FOUND, ex.getMessage());
                }
            }
        } else {
            // Chooses between two crop string resources: one is shown when this is the first
            // storage request or Android says a rationale should be shown, and the other in all
            // remaining cases.
            if (isFirstRequestStorage ||activity.shouldShowRequestPermissionRationale(permissions_storage[0])){

                Toast.makeText(activity,R.string.crop__user_denied, Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(activity,R.string.crop__permission_toast, Toast.LENGTH_LONG).show();
            }
            pickerEvent.resultCollector.notifyProblem(E_PERMISSIONS_MISSING, "Required permission missing");
        }
    }

    /**
     * Unity entry point. It uses the current Unity activity, silently does nothing if there is
     * none, and registers the lifecycle bridge on every call. Defaults: single pick, no crop,
     * maxFiles 5, 128 by 128 crop size, maxEdge 1024, gallery source, quality 75, no round mask,
     * and mediaType keeps the event's own value when absent. Bad JSON is only printed, so Unity
     * then gets no reply.
     */
    public static void open(String optionsJson, final String unityName) {
        try {
            Activity activity = UnityPlayer.currentActivity;
            if (activity == null) {
                return;
            }

            ImagePicker imagePicker = ImagePicker.getInstance(activity);
            MainActivityListener.register(imagePicker.mainActivityListener);

            final JSONObject optionsObj = new JSONObject(optionsJson);

            final PickerEvent pickerEvent = new PickerEvent();
            pickerEvent.multiple = optionsObj.optBoolean("multiple", false);
            pickerEvent.cropping = optionsObj.optBoolean("cropping", false);
            pickerEvent.maxFiles = optionsObj.optInt("maxFiles", 5);
            pickerEvent.width = optionsObj.optInt("width", 128);
            pickerEvent.height = optionsObj.optInt("height", 128);
            pickerEvent.maxEdge = optionsObj.optInt("maxEdge", 1024);
            pickerEvent.camera = optionsObj.optBoolean("camera", false);
            pickerEvent.quality = optionsObj.optInt("quality", 75);
            pickerEvent.roundMask = optionsObj.optBoolean("roundMask", false);
            pickerEvent.mediaType = optionsObj.optString("mediaType", pickerEvent.mediaType);
            pickerEvent.options = optionsObj;

            // The first Promise callback forwards its argument to Unity as images and the second
            // forwards it as error; both include the original options as config.
            imagePicker.openPicker(pickerEvent, new Promise(new Callback() {
                @Override
                public void invoke(Object... args) {
                    sendUnityResult(unityName, optionsObj, args[0], null);
                }
            }, new Callback() {
                @Override
                public void invoke(Object... args) {
                    sendUnityResult(unityName, optionsObj, null, args[0]);
                }
            }));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the event's ResultCollector from the promise and multiple flag, then adds the event
     * to the shared list before any launch so the dispatch methods can find its listeners. Early
     * camera failures reject the promise directly rather than going through the collector.
     */
    private void openPicker(final PickerEvent pickerEvent, final Promise promise) {
        if (this.activity == null) {
            promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity doesn't exist");
            return;
        }

        pickerEvent.resultCollector = new ResultCollector(promise, pickerEvent.multiple);
        sPickerEvents.add(pickerEvent);

        if (pickerEvent.camera) {
            if (!isCameraAvailable(this.activity)) {
                promise.reject(E_CAMERA_IS_NOT_AVAILABLE, "Camera not available");
                return;
            }
            final Activity activity = this.activity;
            permissionsCheck(activity, pickerEvent, promise, Arrays.asList(Manifest.permission.CAMERA), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    initiateCamera(activity, pickerEvent);
                    return null;
                }
            });
        } else {
            initiatePicker(this.activity, pickerEvent);
        }
    }

    /**
     * Runs callback at once if every required permission is already granted. Otherwise it requests
     * only the missing ones under a new code and registers a listener that rejects the promise on
     * any denial. Exceptions thrown by the callback become an E_CALLBACK_ERROR rejection.
     */
    private void permissionsCheck(Activity activity, final PickerEvent pickerEvent, final Promise promise, final List<String> requiredPermissions, final Callable<Void> callback) {
        final List<String> missingPermissions = new ArrayList<>();
        for (String permission : requiredPermissions) {
            int status = activity.checkSelfPermission(permission);
            if (status != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }

        if (!missingPermissions.isEmpty()) {
            final int permReqCode = permissionRequestCode++;
            pickerEvent.permissionListeners.put(permReqCode, new PermissionListener() {
                @Override
                public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
                    for (int grantResult : grantResults) {
                        if (grantResult == PackageManager.PERMISSION_DENIED) {
                            promise.reject(E_PERMISSIONS_MISSING, "Required permission missing");
                            return;
                        }

                        try {
                            callback.call();
                        } catch (Exception e) {
                            promise.reject(E_CALLBACK_ERROR, "Unknown error", e);
                        }
                    }
                }
            });
            activity.requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), permReqCode);
        } else {
            try {
                callback.call();
            } catch (Exception e) {
                promise.reject(E_CALLBACK_ERROR, "Unknown error", e);
            }
        }
    }

    /**
     * For a camera shot, the path comes from mCurrentPhotoPath set by createImageFile: for
     * example, file:/cache/images/image-x.jpg gives /cache/images/image-x.jpg. Other URIs are
     * resolved by RealPathUtil. Callers treat null or empty as an unresolved asset.
     */
    private String resolveRealPath(final PickerEvent pickerEvent, final Activity activity, Uri uri, boolean isCamera) {
        String path;
        if (isCamera) {
            Uri photoUri = Uri.parse(pickerEvent.mCurrentPhotoPath);
            path = photoUri.getPath();
        } else {
            path = RealPathUtil.getRealPathFromURI(activity, uri);
        }

        return path;
    }

    /**
     * Builds the message sent to Unity with the original options as config and whichever of images
     * or error is non-null. It calls OnImagePickerResult on the Unity object named unityName. A
     * JSON error while building is only printed, and the partial object is still sent.
     */
    private static void sendUnityResult(String unityName, JSONObject config, Object images, Object error) {
        JSONObject res = new JSONObject();
        try {
            res.put("config", config);
            if (images != null) {
                res.put("images", images);
            }
            if (error != null) {
                res.put("error", error);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        UnityPlayer.UnitySendMessage(unityName, "OnImagePickerResult", res.toString());
    }

    /**
     * Registers croppingResult under a new activity code, then starts the crop screen with that
     * code. Output goes to a new UUID-named JPEG in the tmp folder. The event's width and height
     * set both the maximum output size and the aspect ratio, and asPng(false) keeps the output
     * JPEG.
     */
    private void startCropping(final Activity activity, final PickerEvent pickerEvent, Uri uri) {
        final int requestCode = activityRequestCode++;
        pickerEvent.activityResultListeners.put(requestCode, new ActivityResultListener() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                croppingResult(activity, pickerEvent, resultCode, data);
            }
        });

        String tmpDir = getTmpDir(activity);
        String strUUID = UUID.randomUUID().toString();
        Uri destination = Uri.fromFile(new File(tmpDir, strUUID + ".jpg"));

        Crop.of(uri, destination).withMaxSize(pickerEvent.width, pickerEvent.height).withAspect(pickerEvent.width, pickerEvent.height).withRoundMask(pickerEvent.roundMask).asPng(false).start(activity, requestCode);
    }

    /**
     * Reads only the image header: inJustDecodeBounds fills outWidth, outHeight and outMimeType
     * without allocating pixels. An undecodable stream leaves the type null or a size 0, which is
     * treated as not an image.
     */
    private BitmapFactory.Options validateImage(InputStream is) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);

        if (options.outMimeType == null || options.outWidth == 0 || options.outHeight == 0) {
            throw new Exception("Invalid image selected");
        }

        return options;
    }

    /**
     * Same header-only check as the stream version, but reading a file path; it is used on the
     * compressed output.
     */
    private BitmapFactory.Options validateImage(String path) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        if (options.outMimeType == null || options.outWidth == 0 || options.outHeight == 0) {
            throw new Exception("Invalid image selected");
        }

        return options;
    }

    /**
     * Decodes one frame with MediaMetadataRetriever. A null frame means the file cannot be read as
     * video. The returned bitmap also supplies the reported video width and height.
     */
    private Bitmap validateVideo(String path) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        Bitmap bmp = retriever.getFrameAtTime();
        if (bmp == null) {
            throw new Exception("Cannot retrieve video data");
        }

        return bmp;
    }

    /**
     * Routes an activity result to the listener registered under requestCode in any known event.
     * The listener is removed before it runs, so a repeated code cannot trigger it twice. Codes
     * with no listener are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PickerEvent pickerEvent : sPickerEvents) {
            ActivityResultListener listener = pickerEvent.activityResultListeners.get(requestCode);
            if (listener != null) {
                pickerEvent.activityResultListeners.remove(requestCode);
                listener.onActivityResult(resultCode, data);
            }
        }
    }

    /**
     * Routes a permission result by request code in the same way as onActivityResult, removing the
     * listener before calling it.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PickerEvent pickerEvent : sPickerEvents) {
            PermissionListener listener = pickerEvent.permissionListeners.get(requestCode);
            if (listener != null) {
                pickerEvent.permissionListeners.remove(requestCode);
                listener.onRequestPermissionsResult(permissions, grantResults);
            }
        }
    }

    /**
     * Public variant taking parsed options and a caller's Promise. It applies the same defaults as
     * open but does not read mediaType, so the event's own default applies, and it does not
     * register the lifecycle bridge.
     */
    public void openPicker(final JSONObject options, final Promise promise) {

        PickerEvent pickerEvent = new PickerEvent();
        pickerEvent.multiple = options.optBoolean("multiple", false);
        pickerEvent.cropping = options.optBoolean("cropping", false);
        pickerEvent.maxFiles = options.optInt("maxFiles", 5);
        pickerEvent.width = options.optInt("width", 128);
        pickerEvent.height = options.optInt("height", 128);
        pickerEvent.maxEdge = options.optInt("maxEdge", 1024);
        pickerEvent.camera = options.optBoolean("camera", false);
        pickerEvent.quality = options.optInt("quality", 75);
        pickerEvent.roundMask = options.optBoolean("roundMask", false);
        pickerEvent.options = options;
        openPicker(pickerEvent, promise);
    }
}
