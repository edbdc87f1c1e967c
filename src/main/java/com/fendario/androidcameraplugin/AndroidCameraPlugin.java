package com.fendario.androidcameraplugin;

import android.app.Activity;
import android.app.Application;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;

import java.io.IOException;
import java.util.List;

public class AndroidCameraPlugin implements android.hardware.Camera.PreviewCallback
{
	public class Frame {
		public byte[] bytes;
		public long timeStampInMicroseconds;
		public int deviceOrientation;
	}
	
	private final String TAG = "AndroidCameraPlugin";
	private final Activity mActivity;
	private boolean mActive;
	private Camera mCamera;
    private SurfaceTexture mSurfaceTexture;
	private boolean isFrontFacing;
    private final Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
    public int sensorOrientation;
	private int imageFormat;
    private float horizontalFieldOfView;
    Frame mLastFrame;
    public int preferredWidth = 1280;
    public int preferredHeight = 720;
    public int width;
    public int height;

    
    // Constructor
    public AndroidCameraPlugin(Activity activity)
    {
    	// Set Variables
    	mActivity = activity;
    	mActive = false;
    	mLastFrame = null;
    	mSurfaceTexture = new SurfaceTexture(100);
    	isFrontFacing = true;
    	imageFormat = ImageFormat.NV21;
    	// The host's end frees the camera for other apps
    	activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
    		@Override
    		public void onActivityDestroyed(Activity destroyed) {
    			if (destroyed != mActivity)
    				return;
    			destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
    			// release stops the preview as well
    			if (mCamera != null)
    				mCamera.release();
    			mCamera = null;
    		}
    		@Override public void onActivityCreated(Activity a, Bundle b) {}
    		@Override public void onActivityStarted(Activity a) {}
    		@Override public void onActivityResumed(Activity a) {}
    		@Override public void onActivityPaused(Activity a) {}
    		@Override public void onActivityStopped(Activity a) {}
    		@Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
    	});
    }
    public int enumerateCamera() {
        return Camera.getNumberOfCameras();
    }
    public boolean isCameraFacingFront(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return true;
        } else {
            return false;
        }
    }

	// Called by Android when preview frame is fetched
	@Override
	public void onPreviewFrame(byte[] bytes, android.hardware.Camera camera)
	{
		// Ignore old callbacks for a camera we just stopped using
		if (mCamera != camera)
			return;

    	final Display display = mActivity.getWindowManager().getDefaultDisplay();
        Frame frame = new Frame();
        frame.deviceOrientation = display.getRotation() * 90;  // Convert to degrees
        frame.bytes = bytes;
        frame.timeStampInMicroseconds = System.nanoTime() / 1000;
        mLastFrame = frame;
	}
	
	// Called when target camera should be changed
    public void selectCamera(int cameraID)
    {
    	// Close the old camera if there is one
    	if (mCamera != null)
    	{
    		mCamera.stopPreview();
    		mCamera.setPreviewCallback(null);
    		mCamera.release();
            mCamera = null;
    	}
    	
    	Camera.getCameraInfo(cameraID, mCameraInfo);

    	// Open the target camera
        mCamera = Camera.open(cameraID);
        
        // Set Variables
        isFrontFacing = (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        sensorOrientation = mCameraInfo.orientation;
    	Camera.Parameters parameters = mCamera.getParameters();
    	parameters.setPreviewFormat(imageFormat);
    	{

            List<String> focusmodes = parameters.getSupportedFocusModes();
            if(focusmodes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
    		horizontalFieldOfView = parameters.getHorizontalViewAngle();
    	
			// Use the preferred preview size if it is supported exactly
			List<Camera.Size> list = parameters.getSupportedPreviewSizes();
			for (Camera.Size size : list) {
				if (size.width == preferredWidth && size.height == preferredHeight) {
					parameters.setPreviewSize(size.width, size.height);
					break;
				}
			}
			width = parameters.getPreviewSize().width;
			height = parameters.getPreviewSize().height;
		}
		mCamera.setParameters(parameters);
		
		// Get the camera shooting
    	try
    	{
    		mCamera.setPreviewTexture(mSurfaceTexture);
    	}
    	catch (IOException e)
    	{
    		Log.e(TAG,  "setPreviewTexture error:", e);
    	}

    	// Cached frame should be reset
    	mLastFrame = null;
    	
    	// Want frames
    	mCamera.setPreviewCallback(this);
    	
    	// Kick off if we already active
    	if (mActive)
    		mCamera.startPreview();
    }

    // Starts or stops camera
    public void setActive(boolean active)
    {
    	// Must have a camera
    	if (mCamera == null)
    		return;

    	// Got nothing to do if requested state is current state
    	if (mActive == active)
    		return;
    	
    	// Active / deactive as requested
        mActive = active;
        if (active)
        	mCamera.startPreview();
        else
        	mCamera.stopPreview();
    }
    
    // Set the image format
    public void setImageFormat(int format)
    {
        imageFormat = format;
    }
    
    public Frame takeSnapshot() {
    	Frame lastFrame = mLastFrame;
    	mLastFrame = null;
        if (lastFrame == null)
        	return null;
        else
        	return lastFrame;
    }

}
