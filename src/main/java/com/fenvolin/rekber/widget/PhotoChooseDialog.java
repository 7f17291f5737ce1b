package com.fenvolin.rekber.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.fenvolin.rekber.R;
import com.fenvolin.youshop.util.FileUtil;

import java.io.File;

/**
 * Offers the camera or the gallery for a new picture. The camera writes to getPhotoFile() and
 * answers the activity with request 100; the gallery answers with request 101 and the picked
 * image's Uri as the result data.
 */
public class PhotoChooseDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private File photoFile;

    public PhotoChooseDialog(Activity activity, int themeRes) {
        super(activity, themeRes);
        this.activity = activity;
        setContentView(R.layout.dialog_photo_choose);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public File getPhotoFile() {
        return photoFile;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_camera) {
            photoFile = FileUtil.createTempImageFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            activity.startActivityForResult(intent, 100);
        } else if (id == R.id.btn_gallery) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, 101);
        }
        dismiss();
    }
}
