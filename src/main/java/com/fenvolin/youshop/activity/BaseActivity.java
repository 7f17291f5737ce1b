/*
 * Shared base for the app's activities: onCreate tints the status bar on API 21+, runs one-time
 * setup guarded by the static firstLaunch flag, then registers a broadcast receiver whose action
 * set subclasses shape through the should… hooks and getExtraActions. Received broadcasts pass
 * through handleBroadcast to onLogout or finish. Request results from requestHandler reach the
 * overridable onRequestSuccess/onRequestError only while the activity is not finishing. The
 * receiver is registered in onCreate and unregistered in onDestroy, so those two calls must stay
 * paired. Flurry sessions bracket onStart and onStop.
 */
package com.fenvolin.youshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.fenvolin.rekber.push.GcmUtils;
import com.fenvolin.youshop.R;
import com.fenvolin.youshop.manager.DataManager;
import com.fenvolin.youshop.request.RequestHandler;
import com.fenvolin.youshop.request.ResponseError;
import com.fenvolin.youshop.util.Constants;
import com.fenvolin.youshop.util.PreferenceUtil;
import com.fenvolin.youshop.util.Timber;
import com.fenvolin.youshop.widget.DefLoading;

public class BaseActivity extends ActionBarActivity {

	/**
	 * Static, so one flag serves every activity in the process: the first onCreate clears it, and
	 * later activities skip the setup block until the process restarts.
	 */
	public static boolean firstLaunch = true;

	public DefLoading loadingDialog;

	/**
	 * Delegates to handleBroadcast, so subclasses can handle their extra actions by overriding it
	 * and still keep the base dispatch through super.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleBroadcast(context, intent);
		}
	};

	/**
	 * exitapp and clearActivity both just finish. logoutexit goes to onLogout, which does nothing
	 * unless overridden. Extra actions from getExtraActions reach this method but have no effect
	 * here.
	 */
	protected void handleBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		Timber.log("doBroadcastReceive action");
		if ("com.fenvolin.youshop.action.logoutexit".equals(action)) {
			onLogout();
		} else if ("com.fenvolin.youshop.action.exitapp".equals(action)) {
			finish();
		} else if ("com.fenvolin.youshop.action.clearActivity".equals(action)) {
			finish();
		}
	}

    /**
     * Callbacks are dropped once isFinishing() is true, so subclass handlers never run for an
     * activity that is already closing.
     */
    public RequestHandler requestHandler = new RequestHandler() {

        @Override
        protected void onError(int requestId, ResponseError error) {
            if (!isFinishing())
                BaseActivity.this.onRequestError(requestId, error);
        }

        @Override
        protected void onSuccess(int requestId, Object result) {
            if (!isFinishing())
                BaseActivity.this.onRequestSuccess(requestId, result);
        }
    };

    protected void onRequestSuccess(int requestId, Object result) {
    }

    protected void onRequestError(int requestId, ResponseError error) {
    }


	protected void onLogout() {

	}

	/**
	 * Returning null adds nothing. Each returned string is added to the receiver's filter in
	 * onCreate, so the array must be ready before super.onCreate runs.
	 */
	protected String[] getExtraActions() {
		return null;
	}

	protected boolean shouldReceiveClearBroadcast() {
		return true;
	}

	protected boolean shouldReceiveLogoutBroadcast() {
		return true;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.accent));
		}

		if (firstLaunch) {
			if (GcmUtils.isAvailable(getApplicationContext())) {
				Timber.log("PUSH gcm init");
				GcmUtils.init(getApplicationContext());
			}

			// A stored version other than "1" (a missing key reads as "") clears the saved login
			// info once, then records "1" so this clear doesn't repeat.
			String version = PreferenceUtil.getString("sp_key_login_info_version", "");
			if (!version.equals("1")) {
				DataManager.getInstance().clearLoginInfo();
				PreferenceUtil.putString("sp_key_login_info_version", "1");
			}

			firstLaunch = false;
		}

		// exitapp is always registered; the logout and clear actions depend on the subclass hooks
		// below.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.fenvolin.youshop.action.exitapp");

		if (shouldReceiveLogoutBroadcast()) {
			intentFilter.addAction("com.fenvolin.youshop.action.logoutexit");
			Timber.log("shouldReceiveLogoutBroadcast");
		}
		if (shouldReceiveClearBroadcast()) {
			intentFilter.addAction("com.fenvolin.youshop.action.clearActivity");
			Timber.log("shouldReceiveClearBroadcast");
		}

		String[] extraActions = getExtraActions();
		if (extraActions != null) {
			for (int i = 0; i < extraActions.length; i++) {
				intentFilter.addAction(extraActions[i]);
				Timber.log("actions " + extraActions[i]);
			}
		}
		// An intent with categories matches only if the filter lists each of them, so this lets
		// intents carrying CATEGORY_DEFAULT through.
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(broadcastReceiver, intentFilter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with registerReceiver in onCreate. Unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		// Returns true for every item, so items not handled here are still reported as consumed.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
    }

    @Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Constants.appKey);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
