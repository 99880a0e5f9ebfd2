/*
 * Tests the path from the contact list into a call, and the call screen's camera handling, under
 * Robolectric. Cameras exist only once addCamera registers their info with ShadowCamera. startCall
 * builds the activity, then fires surfaceCreated on every callback of the fake holder, because
 * Robolectric's SurfaceView never creates a surface on its own. The camera is opened and previewed
 * only after that step. A custom shadow makes Camera.open throw, to model a device that lacks the
 * requested camera.
 */
package com.pridalio.livevideochat.livecallmodul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.pridalio.livevideochat.AppController;
import com.pridalio.livevideochat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import unnamed.Person;
import unnamed.PersonDatabase;

@RunWith(RobolectricTestRunner.class)
public class ActivityCameraTest {
    /** A device without the requested camera: Camera.open throws, as Android's does. */
    @Implements(Camera.class)
    public static class ShadowMissingCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Starts the call screen and creates its preview surface, as the device does. */
    private static ActivityCamera startCall(Intent intent) {
        ActivityCamera activity = Robolectric.buildActivity(ActivityCamera.class, intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    private static ActivityCamera startCall() {
        return startCall(new Intent(RuntimeEnvironment.getApplication(), ActivityCamera.class).putExtra("videoPath", "/sdcard/bob.mp4"));
    }

    @Test
    public void tappingAContactStartsItsVideoCall() {
        // Uses the application context and persons.db, the same database the list screen reads in
        // onCreate.
        PersonDatabase database = new PersonDatabase(RuntimeEnvironment.getApplication());
        database.addPerson(new Person("Ann", "555 0101", "/sdcard/ann.png", "/sdcard/ann.mp4"));
        database.addPerson(new Person("Bob", "555 0102", "/sdcard/bob.png", "/sdcard/bob.mp4"));
        ActivityInstantCall list = Robolectric.buildActivity(ActivityInstantCall.class).setup().get();
        assertSame(list, AppController.getInstance().currentActivity);
        assertEquals(2, list.personList.getAdapter().getCount());
        assertEquals("Bob\n555 0102", list.personList.getAdapter().getItem(1));
        // Taps the second row, Bob. The started intent must carry Bob's picture path and position
        // 1.
        list.personList.performItemClick(null, 1, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityCamera.class.getName(), intent.getComponent().getClassName());
        assertEquals("/sdcard/bob.png", intent.getStringExtra(PersonDatabase.KEY_PATH));
        // The default of 0 differs from the expected 1, so a missing extra fails the check.
        assertEquals(1, intent.getIntExtra("position", 0));

        // Only camera 1 exists, facing front, so the call screen must open id 1.
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        ActivityCamera call = startCall(intent);
        assertSame(call, AppController.getInstance().currentActivity);
        assertEquals("/sdcard/bob.mp4", shadowOf(call.videoView).getVideoURIString());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(call.camera).isPreviewing());
        // Playback waits for onPrepared, which the next line fires by hand.
        assertFalse(call.videoView.isPlaying());
        shadowOf(call.videoView).getOnPreparedListener().onPrepared(null);
        assertTrue(call.videoView.isPlaying());
        // The camera is kept in a local so its release can be checked on the same object after
        // teardown.
        Camera camera = call.camera;
        call.findViewById(R.id.end).performClick();
        assertTrue(call.isFinishing());
        // surfaceDestroyed is called directly, because finishing does not destroy the fake
        // surface.
        call.surfaceDestroyed(call.surfaceHolder);
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void frontCameraOrientationIsMirrored() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 90);
        ActivityCamera activity = startCall();
        // The front camera's sensor orientation of 90 is mirrored to 360 - 90 = 270, while the
        // back camera keeps 90.
        assertEquals(270, shadowOf(activity.camera).getDisplayOrientation());
        assertTrue(activity.openCamera(0));
        assertEquals(90, shadowOf(activity.camera).getDisplayOrientation());
    }

    @Test
    @Config(shadows = ShadowMissingCamera.class)
    public void missingCameraAndBackStopOnlyThePlayback() {
        ActivityCamera activity = startCall();
        // When open throws, openCamera returns false and leaves camera null. Playback still
        // starts, and back stops it without finishing the screen.
        assertFalse(activity.openCamera(1));
        assertNull(activity.camera);
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(null);
        assertTrue(activity.videoView.isPlaying());
        activity.onBackPressed();
        assertFalse(activity.videoView.isPlaying());
        assertFalse(activity.isFinishing());
    }
}
