/*
 * Collects a contact made of a name, a number, a picture and a video, then saves it through
 * PersonDatabase and opens ActivityInstantCall. Tapping the picture or its label starts an image
 * pick under request 77, and tapping the video preview or its label starts a document pick under
 * request 100. onActivityResult turns each returned Uri into a file path with getFilePathFromUri
 * and keeps it in imagePath or videoFile. The done button checks both before saving. The
 * pickingImage flag, selectedUri and the database helper are the state these handlers share.
 */
package com.pridalio.livevideochat.livecallmodul;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalio.livevideochat.AppController;
import com.pridalio.livevideochat.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ImageLoader;
import unnamed.LoadTarget;
import unnamed.ActivityInitializer;
import unnamed.PersonDatabase;
import unnamed.Person;
import unnamed.ImageRequest;
import unnamed.LoadListener;
import unnamed.LoadException;
import unnamed.BitmapTransformation;
import unnamed.LoadSource;
import unnamed.NavigationHelper;
import unnamed.AdViews;

public class ActivityAdd_Person extends Activity {
    public TextView imageText;
    public EditText nameInput;
    public EditText phoneInput;
    public CircleImageView userPic;
    public CircleImageView videoPreview;
    public TextView videoText;
    public ImageView backButton;
    public TextView doneButton;
    /**
     * Opened in onCreate and closed in onDestroy; the done button writes the new contact through
     * it with addPerson.
     */
    public PersonDatabase dbHelper;
    public SQLiteDatabase database;

    public Bitmap selectedBitmap;
    /**
     * Holds whichever Uri the last picker returned, image or video; each result overwrites it.
     */
    public Uri selectedUri;
    /**
     * Stays null until a chosen video resolves to a path; the done button refuses to save while it
     * is null, and a later pick that fails to resolve keeps the earlier file.
     */
    public File videoFile;

    public Activity activity;

    /**
     * File path of the chosen picture, null until an image Uri resolves to a path; like videoFile
     * it gates the done button.
     */
    public String imagePath;

    // true while the image picker is in use, false while a video is being chosen
    public boolean pickingImage = true;



    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.add_person_activity);
        NavigationHelper.init(this);
        new ActivityInitializer(this);
        activity=this;
        // The keyboard stays down until a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AdViews.showInMainContainer(this, findViewById(R.id.MainContainer));
        userPic = findViewById(R.id.userPic);
        imageText = findViewById(R.id.txtImage);
        videoText = findViewById(R.id.txtVideo);
        videoPreview = findViewById(R.id.videoImageView);
        backButton = findViewById(R.id.img_back);
        doneButton = findViewById(R.id.done);
        AdViews.loadBanner(this, findViewById(R.id.adViewContainer));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fake_serif.otf");
        doneButton.setTypeface(typeface);
        nameInput = findViewById(R.id.nameEdit);
        phoneInput = findViewById(R.id.phoneEdit);
        // The helper lives as long as this activity, because onDestroy closes it, so saving has to
        // happen while the screen is alive.
        dbHelper = new PersonDatabase(this);
        database = dbHelper.getWritableDatabase();
        nameInput.clearFocus();
        phoneInput.clearFocus();
        // Both video views clear pickingImage and start the same OPEN_DOCUMENT request, though
        // only request code 100 decides how that result is handled.
        videoText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityAdd_Person.this.pickingImage = false;
                // Request 100 opens a video document, with persistable read access to its Uri.
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                startActivityForResult(intent, 100);
            }
        });
        videoPreview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityAdd_Person.this.pickingImage = false;
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                startActivityForResult(intent, 100);
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityAdd_Person.this.finish();
            }
        });
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order (name, number, video, image) and only the first
                // missing item is reported; a name made only of spaces is not empty and passes.
                String name = ActivityAdd_Person.this.nameInput.getText().toString();
                String number = ActivityAdd_Person.this.phoneInput.getText().toString();
                if (name.equalsIgnoreCase("")) {
                    Toast.makeText(ActivityAdd_Person.this, "Please Add Name!", Toast.LENGTH_SHORT).show();
                } else if (number.equalsIgnoreCase("")) {
                    Toast.makeText(ActivityAdd_Person.this, "Please Add Number!", Toast.LENGTH_SHORT).show();
                } else if (ActivityAdd_Person.this.videoFile == null) {
                    Toast.makeText(ActivityAdd_Person.this, "Please Add Video!", Toast.LENGTH_SHORT).show();
                } else if (ActivityAdd_Person.this.imagePath == null) {
                    Toast.makeText(ActivityAdd_Person.this, "Please Add Image!", Toast.LENGTH_SHORT).show();
                } else {
                    // The video is stored as the string form of its absolute path. finish is not
                    // called, so this activity stays on the back stack once ActivityInstantCall
                    // starts.
                    ActivityAdd_Person.this.dbHelper.addPerson(new Person(ActivityAdd_Person.this.nameInput.getText().toString(), ActivityAdd_Person.this.phoneInput.getText().toString(), ActivityAdd_Person.this.imagePath, ActivityAdd_Person.this.videoFile.toString()));
                    Intent intent = new Intent(ActivityAdd_Person.this, ActivityInstantCall.class);
                    ActivityAdd_Person.this.startActivity(intent);
                }
            }
        });
        userPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both image views set pickingImage, because onActivityResult handles request 77
                // only while it is true.
                ActivityAdd_Person.this.pickingImage = true;
                ActivityAdd_Person.this.openImagePicker();
            }
        });
        imageText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityAdd_Person.this.pickingImage = true;
                ActivityAdd_Person.this.openImagePicker();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as the app's current activity each time it comes to the front.
        AppController.getInstance().currentActivity= this;
    }


    public final void openImagePicker() {
        // ACTION_PICK over the image collection; the result comes back to onActivityResult under
        // request code 77.
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 77);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode is not read: request 77 goes to the image branch, 100 to the video branch,
        // and any other code is ignored. Any exception thrown while reading the result is printed
        // and leaves imagePath and videoFile as they were.
        if (requestCode != 77) {
            try {
                if (requestCode == 100) {
                    selectedUri = intent.getData();
                    // Turns the picked Uri into a path; for a media document whose id is video:42
                    // this is the _data column of row 42 in the video table.
                    String path = getFilePathFromUri(this, this.selectedUri);
                    Log.e("TAG", "onActivityResult:-> 3 " + path);
                    // If the path cannot be resolved, videoFile keeps its previous value.
                    if (path == null) {
                        Toast.makeText(this, "Please Choose Video", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    File file = new File(path);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
                    stringBuilder.append("/Fake Video Call/");
                    String videoFolder = stringBuilder.toString();
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(videoFolder);
                    stringBuilder.append(File.separator);
                    stringBuilder.append("VID_");
                    stringBuilder.append(new SimpleDateFormat("yyyyMMdd_HHmmss").format(Long.valueOf(new Date().getTime())));
                    stringBuilder.append(".mp4");
                    String newVideoPath = stringBuilder.toString();
                    // The picked file's absolute path is kept as it is; the done button later
                    // saves it as a string.
                    this.videoFile = file.getAbsoluteFile();
                    try {
                        Toast.makeText(this, "New Video Added..", Toast.LENGTH_SHORT).show();
                        this.videoPreview.setScaleType(ScaleType.CENTER_CROP);
                        this.videoPreview.setPadding(10, 10, 10, 10);
                        // Loads a bitmap from the video file into the preview, with the video icon
                        // as the placeholder while it loads.
                        ImageRequest<Bitmap> request = ImageLoader.from(this).asBitmap();
                        request.load(file.getAbsoluteFile());
                        ImageRequest<Bitmap> previewRequest = request.transform(new BitmapTransformation()).placeholder(R.drawable.add_person_video_ic);
                        previewRequest.listener(new LoadListener<Bitmap>() {
                            @Override
                            public boolean onReady(Bitmap bitmap, Object model, LoadTarget<Bitmap> target, LoadSource source, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onFailed(LoadException exception, Object model, LoadTarget<Bitmap> target, boolean isFirstResource) {
                                ActivityAdd_Person.this.videoPreview.setPadding(30, 30, 30, 30);
                                ActivityAdd_Person.this.videoPreview.setImageResource(R.drawable.add_person_video_ic);
                                return false;
                            }
                        });
                        previewRequest.into(this.videoPreview);
                        this.videoText.setText("Change Video");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.pickingImage) {
            try {
                this.selectedUri = intent.getData();
                if (this.selectedUri != null) {
                    try {
                        // getBitmap throws IOException if the Uri cannot be opened; that is caught
                        // below and the earlier choice stays.
                        this.selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), this.selectedUri);
                        Bitmap.createScaledBitmap(this.selectedBitmap, 200, 200, false);
                        String path = getFilePathFromUri(this, this.selectedUri);
                        // An image without a file path cannot be stored, so the earlier choice stays.
                        if (path == null) {
                            Toast.makeText(getApplicationContext(), "Please Choose Image", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(this.activity, "Image Uploaded Successfully", Toast.LENGTH_SHORT).show();
                        Log.e("TAG", "onActivityResult: " + path);
                        // imagePath is set only after the path resolves, just before userPic shows
                        // the same Uri, so the shown picture and the stored path match.
                        this.imagePath = path;
                        this.userPic.setImageURI(this.selectedUri);
                        this.userPic.setScaleType(ScaleType.CENTER_CROP);
                        this.userPic.setPadding(10, 10, 10, 10);
                        this.imageText.setText("Change Image");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Choose Image", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Resolves a content, document or file Uri to a file system path, or null if it cannot be resolved
    @SuppressLint({"NewApi"})
    public String getFilePathFromUri(Context context, Uri uri) {
        Uri contentUri = null;
        // Plain content and file Uris take this first branch, as do all Uris below KitKat;
        // document Uris are matched by provider authority. Unmatched schemes or authorities fall
        // through to null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || !DocumentsContract.isDocumentUri(context, uri)) {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                // For the photos provider authority the last path segment is returned as the path;
                // any other content Uri is resolved by reading its own _data column.
                return isGooglePhotosUri(uri) ? uri.getLastPathSegment() : getDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        } else if (isExternalStorageDocument(uri)) {
            // For an id like primary:DCIM/a.jpg this gives the external storage directory followed
            // by /DCIM/a.jpg; ids on other volumes return null.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if (isDownloadsDocument(uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            // Current versions give "raw:<path>" for a plain file and "msf:<id>" for a media row.
            // Any other id must parse as a long, else NumberFormatException leaves this method.
            if (documentId.startsWith("raw:")) {
                return documentId.substring(4);
            } else if (documentId.startsWith("msf:")) {
                return getDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{documentId.substring(4)});
            }
            return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId).longValue()), null, null);
        } else if (isMediaDocument(uri)) {
            // A media id like image:42 selects the image table and row 42; a type other than
            // image, video or audio leaves contentUri null for getDataColumn.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            String type = split[0];
            if ("image".equals(type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }
        return null;
    }

    // Reads the "_data" column of the first matching row, or returns null
    public String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column;
        Cursor cursor = null;
        // Only the _data column is requested; the cursor is closed in finally whether the query
        // succeeds, finds no row or throws.
        String[] projection = new String[]{"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // A null cursor or an empty result gives null, and a missing _data column also ends in
            // null through getColumnIndexOrThrow and the catch.
            if (cursor != null && cursor.moveToFirst()) {
                column = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                return column;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Each of these helpers compares the Uri's authority with one fixed provider name; a Uri
     * without an authority matches none of them.
     */
    public boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    @Override
    public void onDestroy() {
        // Closes the helper opened in onCreate before the superclass teardown.
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back navigation goes through NavigationHelper instead of the default finish.
        NavigationHelper.onBackPressed(this);
    }
}
