/*
 * Starts the app under Robolectric the way the launcher does. It asks the package manager for the
 * package's launch intent and builds whichever activity that intent names. launch() is shared with
 * ActivityAdd_PersonTest, which casts its result. The test then checks the application class, the
 * launcher screen's type, that the screen registered itself as current, and that the add-contact
 * views exist.
 */
package com.pridalio.livevideochat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.livevideochat.livecallmodul.ActivityAdd_Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Starts the manifest's launcher activity, as Android does. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The screen class is read from the manifest instead of being named here. forName throws
        // if the class is absent, and asSubclass throws if it is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so onResume has
        // run before any check on currentActivity.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void launcherShowsTheAddContactScreen() throws Exception {
        Activity activity = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        assertTrue(activity instanceof ActivityAdd_Person);
        assertSame(activity, AppController.getInstance().currentActivity);
        for (int id : new int[]{R.id.nameEdit, R.id.phoneEdit, R.id.userPic, R.id.videoImageView, R.id.done}) {
            assertNotNull(activity.findViewById(id));
        }
    }
}
