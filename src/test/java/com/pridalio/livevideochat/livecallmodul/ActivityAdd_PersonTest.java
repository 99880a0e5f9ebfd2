/*
 * Drives the add-contact screen under Robolectric. Each test launches it through StartTest.launch,
 * fills fields or answers its startActivityForResult requests, then checks views, toasts, the
 * database and the next started activity. A pick pops the next pending request, checks its code
 * (100 for video, 77 for image) and delivers RESULT_OK with a Uri. Video frames come from
 * ShadowMediaMetadataRetriever, and native graphics mode lets real PNG bytes decode. The last test
 * calls getFilePathFromUri directly with file and document Uris.
 */
package com.pridalio.livevideochat.livecallmodul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.pridalio.livevideochat.R;
import com.pridalio.livevideochat.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import unnamed.Person;
import unnamed.PersonDatabase;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityAdd_PersonTest {
    private File write(ActivityAdd_Person activity, String name, byte[] bytes) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private void pick(ActivityAdd_Person activity, int requestCode, Uri uri) {
        // Taking the request consumes it, so every pick needs a fresh click that starts a new
        // request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        // The result goes back with the request's own intent, so onActivityResult sees the request
        // code the screen asked for.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Compresses an 8x8 ARGB bitmap at quality 100 into real PNG bytes. Native graphics mode
        // can decode these, and image picks need a decodable file.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /**
     * Registers a provider that answers the documents-provider interface for this authority. This
     * lets DocumentsContract treat Uris built with the authority as document Uris.
     */
    private void addDocumentsProvider(ActivityAdd_Person activity, String authority) {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = authority;
        provider.name = "Provider";
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(provider);
        shadowOf(activity.getPackageManager()).addIntentFilterForProvider(new ComponentName(provider.packageName, provider.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
    }

    @Test
    public void savesTheContactAndOpensTheCallList() throws Exception {
        ActivityAdd_Person activity = (ActivityAdd_Person) StartTest.launch();
        activity.nameInput.setText("Ann");
        activity.phoneInput.setText("555 0101");
        // These four bytes are not a playable video. Only the frame registered on the next line,
        // keyed by this path at time 0, gives the preview a picture.
        File video = write(activity, "call.mp4", new byte[]{0, 0, 0, 24});
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        File image = write(activity, "face.png", png());

        // The video request is started from videoText here and from videoPreview in another test,
        // and both must use request code 100.
        activity.videoText.performClick();
        pick(activity, 100, Uri.fromFile(video));
        activity.userPic.performClick();
        pick(activity, 77, Uri.fromFile(image));
        activity.doneButton.performClick();

        assertEquals("Change Video", activity.videoText.getText().toString());
        assertEquals("Change Image", activity.imageText.getText().toString());
        // 20 is min(40, 20): the 40x20 frame was cropped to its centred 20x20 square before it was
        // shown.
        assertEquals(20, ((BitmapDrawable) activity.videoPreview.getDrawable()).getBitmap().getWidth());
        List<Person> persons = activity.dbHelper.getAllPersons();
        assertEquals(1, persons.size());
        Person person = persons.get(0);
        assertEquals("Ann", person.name);
        assertEquals("555 0101", person.number);
        assertEquals(image.getPath(), person.path);
        assertEquals(video.getPath(), person.video);
        assertEquals(ActivityInstantCall.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back only has to leave the screen finishing; the check does not look at which screen
        // follows.
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneNamesTheFirstMissingFieldAndSavesNothing() throws Exception {
        ActivityAdd_Person activity = (ActivityAdd_Person) StartTest.launch();
        activity.doneButton.performClick();
        assertEquals("Please Add Name!", ShadowToast.getTextOfLatestToast());
        activity.nameInput.setText("Ann");
        activity.doneButton.performClick();
        assertEquals("Please Add Number!", ShadowToast.getTextOfLatestToast());
        activity.phoneInput.setText("555 0101");
        activity.doneButton.performClick();
        assertEquals("Please Add Video!", ShadowToast.getTextOfLatestToast());
        // videoFile is set directly rather than picked, so the video check needs only a non-null
        // file that need not exist.
        activity.videoFile = new File("call.mp4");
        activity.doneButton.performClick();
        assertEquals("Please Add Image!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.dbHelper.getAllPersons().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void videoWithoutAFrameKeepsThePlaceholder() throws Exception {
        ActivityAdd_Person activity = (ActivityAdd_Person) StartTest.launch();
        // No frame is registered for these three bytes, and they do not decode as an image, so the
        // load fails. The picked path is still stored in videoFile.
        File video = write(activity, "broken.mp4", new byte[]{1, 2, 3});
        activity.videoPreview.performClick();
        pick(activity, 100, Uri.fromFile(video));
        assertEquals(video.getPath(), activity.videoFile.getPath());
        // After the failed load, the preview still shows the add-video icon with a left padding of
        // 30.
        assertEquals(30, activity.videoPreview.getPaddingLeft());
        assertEquals(R.drawable.add_person_video_ic, shadowOf(activity.videoPreview.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void imageWithoutAFilePathIsNotTaken() throws Exception {
        ActivityAdd_Person activity = (ActivityAdd_Person) StartTest.launch();
        // This content Uri has readable data but no file path behind it. The screen refuses it
        // with a toast and leaves the label as "Add Image".
        Uri uri = Uri.parse("content://pictures/1");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png()));
        activity.imageText.performClick();
        pick(activity, 77, uri);
        assertEquals("Please Choose Image", ShadowToast.getTextOfLatestToast());
        assertEquals("Add Image", activity.imageText.getText().toString());
    }

    @Test
    public void filePathFromFileAndDocumentUris() throws Exception {
        ActivityAdd_Person activity = (ActivityAdd_Person) StartTest.launch();
        assertEquals("/sdcard/a.jpg", activity.getFilePathFromUri(activity, Uri.parse("file:///sdcard/a.jpg")));

        String authority = "com.android.externalstorage.documents";
        addDocumentsProvider(activity, authority);
        // A "primary:" document id resolves under the external storage directory. Any other volume
        // id, such as 1A2B-3C4D, gives null.
        assertEquals(Environment.getExternalStorageDirectory() + "/DCIM/a.jpg",
                activity.getFilePathFromUri(activity, DocumentsContract.buildDocumentUri(authority, "primary:DCIM/a.jpg")));
        assertNull(activity.getFilePathFromUri(activity, DocumentsContract.buildDocumentUri(authority, "1A2B-3C4D:DCIM/a.jpg")));

        String downloads = "com.android.providers.downloads.documents";
        addDocumentsProvider(activity, downloads);
        // A downloads document id starting with "raw:" yields the path that follows the prefix.
        assertEquals("/storage/emulated/0/Download/a.mp4",
                activity.getFilePathFromUri(activity, DocumentsContract.buildDocumentUri(downloads, "raw:/storage/emulated/0/Download/a.mp4")));
    }
}
