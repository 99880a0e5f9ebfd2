/*
 * Shows the front camera preview above a video named by the videoPath extra, keeping the screen on
 * and showing above the lock screen. The SurfaceHolder callbacks drive the camera. surfaceCreated
 * opens camera 1 through openCamera, which releases any earlier instance, sets orientation and
 * focus, and starts the preview. surfaceDestroyed releases it. The video starts by itself once
 * prepared, and the end button finishes the activity.
 */
package com.pridalio.livevideochat.livecallmodul;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pridalio.livevideochat.AppController;
import com.pridalio.livevideochat.R;

import java.io.IOException;
import java.util.List;

import unnamed.PersonDatabase;

public class ActivityCamera extends Activity implements SurfaceHolder.Callback {
    /**
     * Set by openCamera before configureCameraOrientation reads it, so the orientation math uses
     * the camera being opened.
     */
    public int cameraId;
    public SurfaceHolder surfaceHolder;
    public SurfaceView surfaceView;
    /**
     * Briefly holds the Surface rotation constant; after configureCameraOrientation it is the
     * preview rotation in degrees.
     */
    public int displayRotation;
    public Camera camera;

    public final void releaseCamera() {
        try {
            if (this.camera != null) {
                // Callbacks are cleared before stopPreview and release so none fires on a released
                // camera; camera is set to null even if release throws.
                this.camera.setPreviewCallback(null);
                this.camera.setErrorCallback(null);
                this.camera.stopPreview();
                this.camera.release();
                this.camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error", e.toString());
            this.camera = null;
        }
    }

    public final void configureCameraOrientation(Camera camera) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(this.cameraId, cameraInfo);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        this.displayRotation = rotation;
        switch (rotation) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
            default:
                rotation = 0;
                break;
        }
        // Example: a front sensor at 270 with the display at 90 gives (270+90)%360 = 0, then
        // (360-0)%360 = 0; a back sensor at 90 with the display at 0 gives (90-0+360)%360 = 90.
        // Adding 360 before the modulo keeps the back camera result from going negative.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // front camera: compensate for the mirror
            this.displayRotation = (cameraInfo.orientation + rotation) % 360;
            this.displayRotation = (360 - this.displayRotation) % 360;
        } else {
            this.displayRotation = ((cameraInfo.orientation - rotation) + 360) % 360;
        }
        camera.setDisplayOrientation(this.displayRotation);
        Camera.Parameters parameters = camera.getParameters();
        List supportedFocusModes = parameters.getSupportedFocusModes();
        boolean supportsContinuousFocus = true;
        // Continuous picture focus is requested only when the camera lists it among its supported
        // modes.
        if (supportedFocusModes == null || !supportedFocusModes.contains("continuous-picture")) {
            supportsContinuousFocus = false;
        }
        if (supportsContinuousFocus) {
            parameters.setFocusMode("continuous-picture");
        }
        // The same rotation goes into the parameters, which sets the orientation recorded for
        // captured pictures.
        parameters.setRotation(this.displayRotation);
        camera.setParameters(parameters);
    }

    public final boolean openCamera(int id) {
        this.cameraId = id;
        // Releasing first lets surfaceCreated run again without holding two cameras. If open
        // throws, camera is still null here and the method returns false.
        releaseCamera();
        try {
            this.camera = Camera.open(this.cameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.camera == null) {
            return false;
        }
        try {
            configureCameraOrientation(this.camera);
            this.camera.setErrorCallback(new Camera.ErrorCallback() {
                @Override
                public void onError(int error, Camera camera) {
                }
            });
            // The preview needs the surface to exist, which is why openCamera is called from
            // surfaceCreated; a failure here releases the camera and returns false.
            this.camera.setPreviewDisplay(this.surfaceHolder);
            this.camera.startPreview();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            releaseCamera();
            return false;
        }
    }

    public VideoView videoView;
    public String videoPath;
    public MediaController mediaController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getIntent().getStringExtra(PersonDatabase.KEY_PATH);
        getIntent().getIntExtra("position", 0);
        videoPath = getIntent().getStringExtra("videoPath");

        cameraId = 1;
        surfaceView = findViewById(R.id.surfaceView1);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Legacy camera previews need push buffers on old API levels.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Draws the camera surface above the window, including the VideoView.
        surfaceView.setZOrderOnTop(true);

        videoView =findViewById(R.id.video);
        ImageView end =findViewById(R.id.end);


        // A null controller leaves the video without playback controls.
        mediaController = null;
        try {
            videoView.setMediaController(mediaController);

            videoView.setVideoURI(Uri.parse(videoPath));
        }
        catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Play the video once it is ready
            public void onPrepared(MediaPlayer mp) {

                videoView.start();
            }
        });


        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    @Override
    public void onBackPressed() {
        // super is not called, so back only stops a playing video; the end button is what closes
        // the screen.
        if (videoView.isPlaying())
        {
            videoView.pause();
            videoView.stopPlayback();
        }
    }
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        openCamera(1);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // surfaceCreated opens the camera again when the screen comes back.
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().currentActivity= this;
    }

}
