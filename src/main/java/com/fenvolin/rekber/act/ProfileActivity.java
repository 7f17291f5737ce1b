/*
 * Shows the profile fetched for the stored login phone number and lets the user replace the
 * avatar. onCreate binds views and requests the profile. The reply, call id 1001, fills the views
 * and sets profile and commentCount, which together gate opening the appraisal list. A camera
 * (100) or picked (101) photo is cropped to a 210 by 210 JPEG in a temp file. The crop result (11)
 * is shown in the icon and uploaded as Base64 under call id 1002.
 */
package com.fenvolin.rekber.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fenvolin.rekber.widget.PhotoChooseDialog;
import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.request.AbsBusinessRequest;
import com.fenvolin.youshop.request.ProxyRequest;
import com.fenvolin.youshop.request.ResponseError;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.Base64;
import com.fenvolin.youshop.util.FileUtil;
import com.fenvolin.youshop.util.PreferenceUtil;
import com.fenvolin.youshop.widget.DefLoading;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;

public class ProfileActivity extends BaseActivity {

    Toolbar toolbar;

    ImageView icon;
    TextView nameView;
    TextView phoneView;
    RatingBar ratingBar;
    TextView rateView;
    TextView numView;

    /**
     * profile stays null until a successful 1001 reply. commentCount stays 0 unless that reply has
     * a comment object, so showAppraiseList does nothing before then.
     */
    private JSONObject profile;
    private String phone;
    private int commentCount = 0;
    private PhotoChooseDialog photoDialog;
    /**
     * cropOutputUri names the temp file the crop writes into. It is read back when result 11
     * arrives and again by uploadAvatar.
     */
    private Uri photoUri;
    private Uri cropOutputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903077);
        ButterKnife.inject(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(2131558525);
        toolbar.setNavigationIcon(2130837619);

        // The dialog must exist before requestProfile, because that request's reply dismisses it.
        loadingDialog = new DefLoading(this, 0);
        photoDialog = new PhotoChooseDialog(this, 2131624199);
        requestProfile();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void requestProfile() {
        // The phone is cached in a field because the reply handler displays it; country code
        // defaults to "1".
        this.phone = PreferenceUtil.getString("sp_key_login_phone_num", "");
        Message msg = requestHandler.obtainMessage(1001);
        Map<String, String> params = new HashMap<String, String>();
        AbsBusinessRequest request = new ProxyRequest(this, params, msg, "ushop_user_InfoByTelephone");
        params.put("telephone", phone);
        params.put("country_code", PreferenceUtil.getString("sp_key_login_country_code", "1"));
        request.execute();
    }

    /**
     * Reads the cropped file, Base64-encodes it as head and posts it under call id 1002 through
     * the app context. If the file cannot be read, the error is printed and the request still goes
     * out without head. Either callback dismisses the dialog shown here.
     */
    private void uploadAvatar() {
        Message msg = requestHandler.obtainMessage(1002);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", PreferenceUtil.getString("sp_key_user_id_key", ""));
        params.put("wduss", PreferenceUtil.getString("sp_key_wduss", ""));
        params.put("frm", "rekber");
        try {
            FileInputStream fileInputStream = new FileInputStream(new File(cropOutputUri.getPath()));
            byte[] bytes = FileUtil.readStreamToBytes(fileInputStream);
            params.put("head", Base64.encode(bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingDialog.show();
        ProxyRequest request = new ProxyRequest(AppUtil.getAppContext(), params, msg, "ushop_udc_update");
        request.setMode(1);
        request.execute();
    }

    /**
     * Opens the list with the profile JSON only after a profile has loaded with a non-zero comment
     * count.
     */
    public void showAppraiseList() {
        LoggerFactory.logEvent(2131558699);
        if (profile != null) {
            if (commentCount != 0) {// 卖家有被评价过才跳转
                Intent intent = new Intent(this, AppraiseListActivity.class);
                intent.putExtra("seller", profile.toString());
                startActivity(intent);
            }
        }
    }

    /**
     * A failed avatar upload (1002) only dismisses the dialog; other failures also show a toast.
     */
    @Override
    protected void onRequestError(int callId, ResponseError err) {
        super.onRequestError(callId, err);
        try {
            loadingDialog.dismiss();
            if (callId != 1002) {
                Toast.makeText(this, getString(2131558455), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a profile reply (1001) with status 0 changes the UI. An upload reply just dismisses the
     * dialog, since the new avatar is already shown locally.
     */
    @Override
    protected void onRequestSuccess(int callId, Object result) {
        try {
            loadingDialog.dismiss();
            JSONObject response = (JSONObject) result;
            JSONObject status = (JSONObject) response.get("status");
            long statusCode = (Long) status.get("status_code");
            String statusReason = (String) status.get("status_reason");
            if (callId == 1001) {
                if (statusCode == 0) { // 成功
                    try {
                        profile = (JSONObject) response.get("result");
                        nameView.setText((String) profile.get("true_name"));
                        phoneView.setText(phone);
                        JSONObject comment = (JSONObject) profile.get("comment");
                        String score = "0";
                        String count = "0";
                        if (comment != null) {
                            score = (String) comment.get("score");
                            count = (String) comment.get("count");
                            // A non-numeric count throws here. The inner try catches it, and the
                            // avatar, rating and counts below stay unfilled.
                            commentCount = Integer.valueOf(count);
                        }
                        Picasso.with(this).load((String) profile.get("head")).into(icon);
                        // A step of 0.1 lets a score such as "4.3" show as 4.3 stars instead of
                        // snapping to the default half-star step.
                        ratingBar.setStepSize(0.1f);
                        ratingBar.setRating(Float.valueOf(score));
                        numView.setText(count);
                        rateView.setText(score);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onRequestSuccess(callId, result);
    }

    /**
     * Asks a crop activity to cut the image at uri to outputX by outputY at the same aspect ratio.
     * It writes a JPEG into output rather than returning data in the intent, and the result
     * arrives under requestCode.
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode, Uri output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("crop", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        startActivityForResult(intent, requestCode);
    }

    void showPhotoChooser() {
        LoggerFactory.logEvent(2131558700);
        if (!photoDialog.isShowing()) {
            photoDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 100: photo taken, 101: photo picked, 11: crop finished
            if (requestCode == 100) {
                try {
                    // Camera path: the photo is read from the file the dialog holds, and a fresh
                    // temp file receives the crop.
                    cropOutputUri = Uri.fromFile(FileUtil.createTempImageFile());
                    photoUri = Uri.fromFile(photoDialog.getPhotoFile());
                    cropImage(photoUri, 210, 210, 11, cropOutputUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 101) {
                try {
                    // Gallery path: the picked content URI becomes the crop source.
                    photoUri = data.getData();
                    cropOutputUri = Uri.fromFile(FileUtil.createTempImageFile());
                    cropImage(photoUri, 210, 210, 11, cropOutputUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 11) {
                try {
                    Bitmap bitmap = null;
                    // The decoded bitmap only previews the new avatar. The upload reads the file
                    // itself and runs even if decoding gave null.
                    if (cropOutputUri != null) {
                        bitmap = BitmapFactory.decodeFile(cropOutputUri.getPath());
                    }

                    if (bitmap != null) {
                        icon.setImageBitmap(bitmap);
                    }
                    uploadAvatar();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
