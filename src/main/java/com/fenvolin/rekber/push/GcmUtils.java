package com.fenvolin.rekber.push;

import android.content.Context;

import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.Timber;

/**
 * Push through Google Play services, which is used only when it is installed; without it push is
 * skipped.
 */
public class GcmUtils {

    private static final String PLAY_SERVICES = "com.google.android.gms";

    public static boolean isAvailable(Context context) {
        return AppUtil.isAppInstalled(PLAY_SERVICES);
    }

    public static void init(Context context) {
        Timber.log("PUSH no push client in this build");
    }
}
