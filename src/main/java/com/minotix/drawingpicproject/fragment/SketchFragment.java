/*
 * Lets the user pick an image from the gallery or take one with the camera, then opens
 * SketchActivity with the image path as the Intent data. addImageView opens a bottom dialog whose
 * album, camera and cancel buttons share this fragment's onClick, and each of those cases
 * dismisses that dialog, so showSelectDialog must have created it first. Permissions are checked
 * before either launch; when one is missing a toast is shown and a wider permission request is
 * made instead. onResume reloads the count and first thumbnail of saved PNG/JPG images, and
 * tapping the thumbnail opens PhotoActivity once files holds at least one image.
 */
package com.minotix.drawingpicproject.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.minotix.drawingpicproject.R;
import com.minotix.drawingpicproject.activity.PhotoActivity;
import com.minotix.drawingpicproject.activity.SketchActivity;
import com.minotix.drawingpicproject.utils.CommenUtils;
import com.minotix.drawingpicproject.utils.LogUtils;

import java.io.File;
import java.io.FileFilter;

public class SketchFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.localImageView)
    ImageView localImageView;
    @BindView(R.id.addImageView)
    ImageView addImageView;
    @BindView(R.id.localText)
    TextView localText;
    @BindView(R.id.localSizeText)
    TextView localSizeText;


    /**
     * Created by showSelectDialog; the album, camera and cancel cases in onClick all dismiss it.
     */
    Dialog dialog;
    /**
     * Request codes compared in onActivityResult to tell a gallery result from a camera result.
     */
    final int ALBUM_REQUEST_CODE = 1;
    final int CAMERA_REQUEST_CODE = 2;
    /**
     * Set just before the camera is launched and read back in onActivityResult to find the
     * captured image.
     */
    File tmpFile;
    /**
     * Stays null if the images directory does not exist or external storage is unavailable, and
     * localImageView clicks then do nothing.
     */
    File[] files;
    /**
     * The saved images that are counted here and that PhotoActivity shows.
     */
    public static final FileFilter IMAGES = new FileFilter() {
        @Override
        public boolean accept(File f) {
            // Matches the name suffix with no dot and is case-sensitive: "a.png" and "xjpg" pass,
            // while "a.PNG" and "a.jpeg" do not.
            return f.isFile() && (f.getName().endsWith("png") || f.getName().endsWith("jpg"));
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sketch;
    }

    @Override
    protected void initView() {
        // Only these two views are wired here; the dialog buttons are wired in showSelectDialog
        // each time it opens.
        localImageView.setOnClickListener(this);
        addImageView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the count and thumbnail are refreshed whenever the fragment
        // comes back to the foreground.
        loadLocalImages(CommenUtils.getImagesDir(mContext));


    }

    /**
     * Lists the matching images in imagesDir, stores them in files, shows the count in
     * localSizeText and decodes the first one into localImageView. A null path, or a path that is
     * not a directory, leaves the views and files unchanged.
     */
    private void loadLocalImages(String imagesDir) {
        if (imagesDir == null) {
            return;
        }
        File file = new File(imagesDir);
        if (file.isDirectory()) {
            files = file.listFiles(IMAGES);
            int length = files.length;


            localSizeText.setText("共" + length + "张");

            if (length > 0) {
                // files[0] is the first entry in listFiles order, which File does not promise to
                // be sorted.
                localImageView.setImageBitmap(BitmapFactory.decodeFile(files[0].getAbsolutePath()));
            }
        }
    }

    /**
     * Asks for the whole list at once with request code 123, and only on Android 6.0 (M) and
     * later, where runtime grants exist; any exception is printed and swallowed.
     */
    private void requestPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_LOGS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.SET_DEBUG_APP,
                        Manifest.permission.SYSTEM_ALERT_WINDOW,
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.WRITE_APN_SETTINGS,
                        Manifest.permission.CAMERA,
                };
                ActivityCompat.requestPermissions(mActivity, permissions, 123);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false at the first permission that is not granted. Below M, or if a check throws, it
     * returns true, so the caller goes ahead and launches.
     */
    private boolean checkPermission(String[] permissions) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String one : permissions) {
                    int granted = ContextCompat.checkSelfPermission(mActivity, one);
                    if (granted != PackageManager.PERMISSION_GRANTED) {

                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        // One listener serves the fragment's own views and the dialog buttons, which are told
        // apart by view id.
        switch (v.getId()) {
            case R.id.addImageView:
                showSelectDialog();
                break;
            case R.id.album:
                String[] albums = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                };
                // Both branches dismiss the dialog; when a permission is missing, nothing reopens
                // the picker, so the user has to tap again after granting it.
                if (checkPermission(albums)) {
                    // ACTION_PICK on the external images URI lets a gallery app return the chosen
                    // image, which onActivityResult handles.
                    Intent albumIntent = new Intent(Intent.ACTION_PICK);
                    albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(albumIntent, ALBUM_REQUEST_CODE);
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, "请先开启权限后重试!", Toast.LENGTH_SHORT).show();
                    requestPermission();
                    dialog.dismiss();
                }

                break;
            case R.id.camera:
                String[] camera = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA

                };
                if (checkPermission(camera)) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The cache directory path plus the current time in milliseconds gives each
                    // capture its own .png name.
                    tmpFile = new File(CommenUtils.getImagesCache(mContext) + File.separator + System.currentTimeMillis() + ".png");
                    Uri fileUri;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        fileUri = Uri.fromFile(tmpFile);
                    } else {
                        fileUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", tmpFile);
                    }


                    // EXTRA_OUTPUT makes the camera app write the full image to tmpFile instead of
                    // returning a thumbnail in the result Intent.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, "请先开启权限后重试!", Toast.LENGTH_SHORT).show();
                    requestPermission();
                    dialog.dismiss();
                }

                break;
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.localImageView:
                if (files != null && files.length > 0) {
                    startActivity(new Intent(mActivity, PhotoActivity.class));
                }
                break;
        }
    }


    /**
     * Turns the picked or captured image into a file path and opens SketchActivity with it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case ALBUM_REQUEST_CODE:
                LogUtils.e(this, "ALBUM_REQUEST_CODE");
                String filePath = data.getDataString();
                if (!TextUtils.isEmpty(filePath)) {

                    if (filePath.startsWith("content://")) {
                        Uri uri = data.getData();
                        filePath = getFilePath(uri);
                    } else {
                        filePath = filePath.replace("file://", "");
                    }

                    // getFilePath returns null when the query finds no row, and in that case
                    // SketchActivity is not opened.
                    if (TextUtils.isEmpty(filePath)) {
                        return;
                    }

                    LogUtils.e(this, "filePath:" + filePath);
                    gotoSketch(filePath);

                }
                break;
            case CAMERA_REQUEST_CODE:
                LogUtils.e(this, "CAMERA_REQUEST_CODE");
                // The existence check guards against a RESULT_OK for which the camera app wrote no
                // file.
                if (tmpFile != null && tmpFile.exists()) {
                    gotoSketch(tmpFile.getAbsolutePath());
                }


                break;
        }
    }

    private void gotoSketch(String filePath) {
        Intent intent = new Intent(mActivity, SketchActivity.class);
        intent.setData(Uri.parse(filePath));
        startActivity(intent);
    }

    /**
     * Queries every column of the Uri and returns the DATA value of the first row; the loop
     * returns on its first pass, and finally still closes the cursor. A null cursor or an empty
     * result gives null.
     */
    private String getFilePath(Uri uri) {
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    return path;
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * Builds a new AlertDialog on each call from the album/camera/cancel layout, shown full width
     * at the bottom of the screen on a transparent background.
     */
    private void showSelectDialog() {
        View picView = LayoutInflater.from(mContext).inflate(R.layout.camera_dialog, null);
        Button albumBtn = picView.findViewById(R.id.album);
        Button cameraBtn = picView.findViewById(R.id.camera);
        Button cancelBtn = picView.findViewById(R.id.cancel);

        dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();

        // With no window the method stops early, so the buttons stay unwired.
        if (window == null) {
            return;
        }
        dialog.show();
        window.setContentView(picView);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        //设置宽度
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // The buttons go to this fragment's onClick, where their ids choose album, camera or
        // cancel.
        albumBtn.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

    }


}
