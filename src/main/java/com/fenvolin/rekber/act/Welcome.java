package com.fenvolin.rekber.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.youshop.util.PreferenceUtil;

/**
 * The launcher: a stored login opens Home, none opens the sign-in screen; then it finishes.
 */
public class Welcome extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = PreferenceUtil.getString("sp_key_user_id_key", "");
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(this, LoginRegistActivity.class));
        } else {
            startActivity(new Intent(this, Home.class));
        }
        finish();
    }
}
