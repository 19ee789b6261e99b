/*
 * Shows the live camera image on a surface and turns an autofocus request into a saved, annotated
 * photo. Surface callbacks open, size and release the camera. autoFocus leads to
 * AutoFocusCallback, which beeps and takes a picture; JpegPictureCallback then draws an overlay
 * onto the photo, rotates it by the angle stored in takePictureFromPreview, stores it and posts a
 * restart that mCamerahandler turns into a new startPreview. Whether a preview is running is kept
 * in the owning CameraActivity, which startPreview, stopPreview and closeCamera update.
 * takePictureFromPreview has to run before the picture is taken for the saved photo to use the
 * current device orientation.
 */
package kr.co.evdevia.homeScr_free;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

class Preview extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Folder under external storage where JpegPictureCallback saves photos.
	 */
	public static final String CAMERA_IMAGE_BUCKET_NAME =
		Environment.getExternalStorageDirectory().toString() 
		+ "/CuScreenCamera/";
	
	private static final int FOCUS_BEEP_VOLUME = 100;
	// camera handler로 보내지는 message의 정의
	private static final int CAMERA_PREVIEW_RESTART = 1;
	
	/**
	 * Preview size chosen in setCameraParameter, which JpegPictureCallback also passes with the
	 * photo size to makeBitmapFromSavedPosition.
	 */
	private int mTargetWidth;
	private int mTargetHeight;
	private SurfaceHolder mHolder;
	private Camera mCamera;
	private ToneGenerator mFocusToneGenerator;
	private int orientation;
	
	private int mPictureWidth;
	private int mPictureHeight;
	
	private CameraActivity mContext;
    private OrientationEventListener mOrientationListener;

    /**
     * Last angle in degrees from the orientation listener; it stays ORIENTATION_UNKNOWN until the
     * first known reading.
     */
    private int mLastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
	
	private final AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback();
	private final OneShotPreviewCallback mOneShotPreviewCallback =
		new OneShotPreviewCallback();
	private final ErrorCallback mErrorCallback = new ErrorCallback();

	private boolean isAutoFocusing = false;
	/**
	 * True from autofocus completion until the restart handler has restarted the preview.
	 */
	private boolean isTakenImageShown;

	Preview (Context context) {
		super(context);
		// The context must be a CameraActivity; any other context throws ClassCastException here.
		mContext = (CameraActivity) context;
		
		// Install a SurfaceHolder.Callback so we get notified when the underlying surface is created and destroyed.
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		isTakenImageShown = false;
		mOrientationListener = new OrientationEventListener(context) {
			@Override
			public void onOrientationChanged(int orientation) {
				// keep the last known orientation
				if (orientation != ORIENTATION_UNKNOWN) {
					mLastOrientation = orientation;
				}
			}
		};
	    mOrientationListener.enable();
	}
	
	public int getLastOrientation() {
		return mLastOrientation;
	}

	/**
	 * Opens and configures the camera through initiate; if opening failed, the activity is already
	 * finishing and the preview flag is cleared. An IOException from binding the surface releases
	 * the camera and leaves mCamera null, so ensureCameraDevice can reopen it later.
	 */
	public void surfaceCreated(SurfaceHolder holder){
	    initiate();
		try {
			if (mCamera != null) {
				mCamera.setPreviewDisplay(holder);
			}
			else {
				mContext.setIsPreviewing(false);
			}
		} catch (IOException exception) {
			mCamera.release();
			mCamera = null;
		}
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
	    // Surface will be destroyed when we return, so stop the preview.
	    // Because the CameraDevice object is not a shared resource, it's very
	    // important to release it when the activity is paused.
	    // A restart still queued after a shot would reopen the camera on this dead surface.
	    mCamerahandler.removeMessages(CAMERA_PREVIEW_RESTART);
	    	if (mCamera != null) {
	    		mCamera.stopPreview();
	    		mCamera.release();
	    		mCamera = null;
	    	} 
	    	// initiate makes a new tone generator for the next surface.
	    	if (mFocusToneGenerator != null) {
	    		mFocusToneGenerator.release();
	    		mFocusToneGenerator = null;
	    	}
	}


	
	
	
	
	// Surface의 크기가 변할 경우
	public void surfaceChanged(SurfaceHolder holder, int format,
			int w, int h) {
		// startPreview rethrows camera failures as RuntimeException; each exception here is shown
		// in a dialog with its message instead of propagating.
		try {
			if (mCamera != null) {
				mCamera.setPreviewDisplay(holder);
				startPreview();
			}
		} catch (Exception except) {
			new AlertDialog.Builder(mContext)
				.setTitle("Error")
				.setMessage(except.getMessage())
				.setPositiveButton("OK", null)
				.show();
		}
	}
	
	/**
	 * Turns the sensor angle into the photo rotation, so a reading of 10 becomes 100 before
	 * ImageUtils.roundOrientation; an unknown reading is passed on unchanged.
	 */
	public void takePictureFromPreview() {
		orientation = mLastOrientation;
		
		if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
			orientation += 90;
		}
		orientation = ImageUtils.roundOrientation(orientation);
	}
	
	/**
	 * Any RuntimeException from opening or configuring the camera ends the activity, and mCamera
	 * may already be set if the failure came after open.
	 */
	public void initiate() {
		try{
			mCamera = Camera.open();
			setCameraParameter();
			initializeFocusTone();
		}
		catch(RuntimeException except){
			mContext.finish();
		}
	}
	public void autoFocus() {
		isAutoFocusing = true;  
		mCamera.autoFocus(mAutoFocusCallback);
	}
	
	public void initializeFocusTone() {
		// Initialize the focus tone generator.
		try {
			mFocusToneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM,FOCUS_BEEP_VOLUME);
		} catch (Throwable except) {
			mFocusToneGenerator = null;
		}
	}

	/**
	 * Reopens the camera after closeCamera or a failed bind; if it cannot be opened, the activity
	 * finishes and false is returned.
	 */
	public boolean ensureCameraDevice() {
		if(mCamera == null){
			try{
				mCamera = Camera.open();
			}
			catch(RuntimeException exception){
				mContext.finish();
				return false;
			}
		}
		return mCamera != null;
	}

	
	// camera의 rotation, preview 크기, picture 크기를 설정한다.
	public void setCameraParameter(){  
		Camera.Parameters parameters;
		parameters = mCamera.getParameters();
		
		// Keeps the JPEG rotation at zero, because JpegPictureCallback rotates the photo itself.
		parameters.set("rotation", 0);
		
		final int preWidth = mContext.getDisplayWidth();
		final int preHeight = mContext.getDisplayHeight();
		
		{
		// Small displays get a preview about 80% wide and 90% high, so 480x800 targets 384x720.
		// That target is snapped to the listed size with the smallest sum of width and height
		// differences, and ties keep the earlier size. Larger displays ask for 640x480 directly.
		// The picture size is 1024x768 in both branches.
		if(preWidth <= 480){
			mTargetWidth = preWidth-(preWidth/5);
			mTargetHeight = preHeight-(preHeight/10);
			// The camera takes only a preview size that it lists, so the nearest listed one is set.
			Camera.Size size = parameters.getSupportedPreviewSizes().get(0);
			for (Camera.Size s : parameters.getSupportedPreviewSizes()) {
				if (Math.abs(s.width - mTargetWidth) + Math.abs(s.height - mTargetHeight)
						< Math.abs(size.width - mTargetWidth) + Math.abs(size.height - mTargetHeight))
					size = s;
			}
			parameters.setPreviewSize(size.width, size.height);
			mPictureWidth = 1024;
			mPictureHeight = 768;
			parameters.setPictureSize(mPictureWidth, mPictureHeight);
		}
		else if(preWidth > 480){
			mTargetWidth = 640;
			mTargetHeight = 480;
			parameters.setPreviewSize(mTargetWidth, mTargetHeight);
			mPictureWidth = 1024;
			mPictureHeight = 768;
			parameters.setPictureSize(mPictureWidth, mPictureHeight);
		}
		}
		
		mCamera.setParameters(parameters);
	}
	
	private void setPreviewDisplay(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (Throwable ex) {
            closeCamera();
            throw new RuntimeException("setPreviewDisplay failed", ex);
        }
    }

	// called when the surface changes and to refresh the camera
	public void startPreview() {
            // do nothing when no camera is available or the activity is finishing
            if (ensureCameraDevice() && !mContext.isFinishing()) {

            // A running preview is stopped before the parameters and preview size are reapplied
            // below.
            if (mContext.getIsPreviewing()) stopPreview();
            setCameraParameter();
            setPreviewDisplay(mHolder);
            mCamera.setOneShotPreviewCallback(mOneShotPreviewCallback);            

            mCamera.setErrorCallback(mErrorCallback);
            try {
                mCamera.startPreview();
            } catch (Throwable ex) {
                closeCamera();
                throw new RuntimeException("startPreview failed", ex);
            }
            // Set only after the preview starts; on failure closeCamera has already cleared the
            // flag.
            mContext.setIsPreviewing(true);
        }
    }

	public void stopPreview() {
	    // The flag is cleared even when there is no camera, which matches what closeCamera leaves
	    // behind.
	    if (mCamera != null && mContext.getIsPreviewing()) mCamera.stopPreview();
	    mContext.setIsPreviewing(false);
	}
	
	private void closeCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
            mContext.setIsPreviewing(false);
        }
    }
	
	public boolean isTakenImageShown() {
		return isTakenImageShown;
	}
	/**
	 * Stops orientation updates, and getLastOrientation keeps returning the last reading.
	 */
	public void closePreview() {
                        mOrientationListener.disable();
                        mOrientationListener = null;
		}

	/**
	 * Takes a picture without focusing first, and the saved photo uses the angle from the last
	 * takePictureFromPreview.
	 */
	public void takePicFromCamera() {
		mCamera.takePicture(null, null, new JpegPictureCallback());
	}

  /*///////////////////////// CallBack Classes for Camera ///////////////////////// */
	private final class AutoFocusCallback implements Camera.AutoFocusCallback {
		/**
		 * Takes the picture whether or not focus succeeded; the beep is skipped when no tone
		 * generator could be created.
		 */
		public void onAutoFocus(boolean success, Camera camera) {
			// sound effect
			isTakenImageShown = true;
			ToneGenerator tg = mFocusToneGenerator;
			if (tg != null) {
				tg.startTone(ToneGenerator.TONE_PROP_BEEP2);
			}
			// imagecapture callback의 호출.
			if(mCamera != null){
				mCamera.takePicture(null, null, new JpegPictureCallback());
			}
		}
	}
	
	private final class JpegPictureCallback implements Camera.PictureCallback {
		public void onPictureTaken(byte[] data, Camera camera) {// byte[] is jpeg representation.
			
			ContentResolver cr = mContext.getContentResolver();
			Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
				
			// Bitmaps decoded from a JPEG are immutable, so a mutable RGB_565 copy is made for the
			// Canvas to draw the overlay onto.
			bm = bm.copy(Bitmap.Config.RGB_565, true);
			Bitmap bg = ImageUtils.makeBitmapFromSavedPosition(bm.getWidth(),
										bm.getHeight(), 
										mTargetWidth, 
										mTargetHeight, 
										mContext);
			Canvas can = new Canvas(bm);
			can.drawBitmap(bg, 0, 0, null);
			
			System.gc();
			
			// The rotation comes after the overlay is drawn, so the overlay turns with the photo.
			bm = ImageUtils.rotateBitmap(bm, orientation);	
			
			// save the image to SDCARD
			ImageUtils.storeImage(bm, null, cr, CAMERA_IMAGE_BUCKET_NAME);
			
			// clear preview
			mContext.clearDots();
			
			// refresh camera
			mCamerahandler.sendEmptyMessageDelayed(CAMERA_PREVIEW_RESTART,800);
			
			// Both bitmaps are recycled only after storeImage has used bm.
			bm.recycle();
			bg.recycle();
			
			// Cleared last, so isAutoFocusing stays true while the photo is processed and saved.
			isAutoFocusing = false;
		}
	}
	
	private final class OneShotPreviewCallback implements Camera.PreviewCallback {
		
		public void onPreviewFrame(byte[] data, Camera camera) {
		}
	}
	
	private final class ErrorCallback implements android.hardware.Camera.ErrorCallback {

		public void onError(int error, Camera camera) {
		}
	}
	
	/**
	 * Bound to the looper of the thread that builds the Preview, so restarts posted from picture
	 * callbacks run there; surfaceDestroyed drops any restart still pending.
	 */
	private Handler mCamerahandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
				case CAMERA_PREVIEW_RESTART:
					// clear deprecated camera view at first
					mContext.clearView();
					// refresh camera
					startPreview();
					// Reset only after the preview restarts, so isTakenImageShown stays true
					// through the 800 ms pause.
					isTakenImageShown = false;
					break;
			}
			super.handleMessage(msg);
		}
	};

	public boolean isAutoFocusing() {
		return isAutoFocusing;
	}
}
