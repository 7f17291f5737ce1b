/*
 * Shows a web page, mostly payment pages, in a WebView loaded from the "url" intent extra. The
 * WebViewClient inspects each navigation. Payment-result URLs set paySuccess and openOrderInfo and
 * change the title. Terminal outcomes go through finishPayment, which closes this screen and, when
 * openOrderInfo is set, opens OrderInfoActivity for the orderId extra. Certain link schemes and
 * hosts are handed to other apps through intents. The refresh menu item is hidden on each page
 * start and shown only on the failure page. Back presses walk WebView history before finishing.
 */
package com.fenvolin.youshop.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.List;

import butterknife.ButterKnife;

import com.fenvolin.rekber.act.OrderInfoActivity;
import com.fenvolin.youshop.R;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.Timber;

public class WebViewActivity extends BaseActivity implements OnRefreshListener {
    /**
     * Filled by ButterKnife.inject in onCreate and must be set before setSupportActionBar uses it.
     */
    Toolbar toolbar;

    private WebView webView = null;

    String url = null;

    /**
     * Null until onPrepareOptionsMenu runs, which is why the client callbacks check it before use.
     */
    MenuItem refreshMenuItem;

    String orderId;

    boolean doneMenu;

    /**
     * Once set, onBackPressed skips WebView history and ends the payment immediately.
     */
    boolean paySuccess;

    /**
     * Read by finishPayment to decide whether the order detail screen opens after this one closes.
     */
    boolean openOrderInfo = false;

    private WebViewClient webViewClient = new WebViewClient() {

        private boolean pendingFlag = false;

		@Override
		public void onPageStarted(WebView webview, final String url, Bitmap icon) {
			Timber.log("onPageStarted " + url);

			// Every page start except the failure page hides refresh, so the button only survives
			// on that page.
			if (!url.contains("/upay/pages/payResult/payFail.html") && refreshMenuItem != null) {
				refreshMenuItem.setVisible(false);
			}

			if (url.contains("/upay/pages/payID/atmDetail.html")) {
				getSupportActionBar().setTitle(getString(R.string.title_rekbertr));

			}

			if (url.contains("/upay/pages/user/feedback.html")) {
				getSupportActionBar().setTitle(getString(R.string.feedback));

			}

			if(url.contains("/upay/pages/payResult/guide.html")) {
				getSupportActionBar().setTitle(getString(R.string.pay));
			}

			
			if (url.contains("/upay/pages/payResult/payFail.html") || url.contains("/upay/pages/payResult/paySuccess.html")) {
				getSupportActionBar().setTitle(getString(R.string.paystatus));

			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Timber.log("shouldOverrideUrlLoading url " + url);
			// Branches are tested in order and the first match wins, so a success URL that also
			// contains "code=5510" counts as success. Payment branches fall through to return
			// false, so the WebView still loads the URL unless finishPayment has closed the
			// screen.
			if (url.contains("/upay/pages/payResult/paySuccess.html")) {
				Timber.log("pay success");
				LoggerFactory.logEvent(R.string.log_pay_success);
				paySuccess = true;
				openOrderInfo = true;
				getSupportActionBar().setTitle(getString(R.string.paystatus));
			} else if (url.contains("/upay/pages/payResult/creditFail.html")) {
				openOrderInfo = true;
			} else if (url.contains("/upay/pages/payResult/payFail.html")) {
				try {
					// Only the failure page carrying this code ends the flow; any other failure
					// page stays open with refresh available.
					if (url.contains("code=BACK+TO+HOME")) {
					    Timber.log("BACK+TO+HOME");
						openOrderInfo = true;
						finishPayment();
					} else {
						WebViewActivity.this.url = url;
						// This is a plain substring test, so "id" anywhere in the URL skips the
						// rewrite. Otherwise orderId is appended, e.g. ".../payFail.html" with
						// orderId 42 becomes ".../payFail.html?id=42" and is loaded.
						if (!url.contains("id")) {
							WebViewActivity.this.url = String.format("%s?id=%s", url, orderId);
							loadUrl();
						}
						getSupportActionBar().setTitle(getString(R.string.paystatus));
						if (refreshMenuItem != null)
							refreshMenuItem.setVisible(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
                }

			} else if (url.contains("code=5510")) {
				LoggerFactory.logEvent(R.string.log_pay_cancel);
				Timber.log("pay cancel");
				Toast.makeText(WebViewActivity.this, R.string.pay_user_cancel, Toast.LENGTH_SHORT).show();
				finishPayment();
			} else if (url.contains("/upay/pages/deal/detail.html") || url.contains("transaction")) {
				openOrderInfo = true;
				finishPayment();
			} else {
					// The activity is started only if some app resolves ACTION_SENDTO, which
					// avoids ActivityNotFoundException. True is returned either way, so the
					// WebView never tries to load the mailto link.
					if (url.startsWith("mailto:")) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
						List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
						if (resInfo.size() > 0) {
							startActivity(intent);
						}
						
						return true;
						
					} else if (url.startsWith("https://instagram.com/")) {
						Intent instagramIntent = new Intent(Intent.ACTION_VIEW);
						instagramIntent.addCategory(Intent.CATEGORY_BROWSABLE);
						instagramIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						if (AppUtil.isAppInstalled("com.instagram.android")) {
							// the user does have the app
							url = url.replace("https://instagram.com/", "instagram://user?username=");
							Timber.log("open instagram app");
							instagramIntent.setPackage("com.instagram.android");
						}

						instagramIntent.setData(Uri.parse(url));
						startActivity(instagramIntent);
						
						return true;
					} else if (url.startsWith("http://pin/")) {
						if (AppUtil.isAppInstalled("com.bbm")) {
							try {
								Timber.log("open bbm app");
								Intent bbmIntent = new Intent(Intent.ACTION_VIEW);
								Uri uri = Uri.parse(url.replace("http://pin/", "pin://"));
								bbmIntent.setPackage("com.bbm");
								bbmIntent.setData(uri);
								bbmIntent.addCategory(Intent.CATEGORY_BROWSABLE);
								bbmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(bbmIntent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						return true;
					} else if (url.startsWith("http://line/")) {
						if (AppUtil.isAppInstalled("jp.naver.line.android")) {
							try {
								Intent lineIntent = new Intent(Intent.ACTION_VIEW);
								Uri uri = Uri.parse("line://");
								if (url.contains("ti/p")) {
									uri = Uri.parse(url.replace("http://line/", "http://line.me/"));
								}
								Timber.log("open line app " + uri.toString());
								lineIntent.setPackage("jp.naver.line.android");
								lineIntent.setData(uri);
								lineIntent.addCategory(Intent.CATEGORY_BROWSABLE);
								lineIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(lineIntent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						return true;
					} else if (url.contains("/upay/pages/payResult/guide.html")) {
						Intent payIntent = new Intent(WebViewActivity.this, WebViewActivity.class);
						payIntent.putExtra("url", url);
						payIntent.putExtra("title", getString(R.string.pay));
						startActivity(payIntent);

						return true;
					}
					// False lets the WebView load every other URL itself.
					return false;
				}

			return false;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		}
	};

    private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
		}
		
	    @Override
	    public void onProgressChanged(WebView view, int newProgress) {
	        super.onProgressChanged(view, newProgress);
	    }
	    
	    @Override
	    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
	    }
	    
	};

	final void loadUrl() {
    	if(TextUtils.isEmpty(url)) {
    		return;
    	}
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }

        webView.loadUrl(url);
    }

	/**
	 * finish only schedules closing, so the startActivity that follows still runs and the order
	 * screen replaces this one.
	 */
	void finishPayment() {
		finish();

		if (openOrderInfo) {
			AppUtil.onPaymentFinished(this);

			Intent intent = new Intent(this, OrderInfoActivity.class);
			intent.putExtra("order_id", orderId);
			intent.putExtra("from", "done");
			startActivity(intent);
		}
	}

    /**
     * A successful payment always ends the flow. Otherwise WebView history is used first, and only
     * when it is empty does the payment finish.
     */
    @Override
	public void onBackPressed() {
    	if(paySuccess) {
    		finishPayment();
    	} else if (webView.canGoBack()) {
    		webView.goBack();
    	} else {
    		finishPayment();
    	}
    }
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// May be null, in which case loadUrl at the end of onCreate does nothing.
		url = getIntent().getStringExtra("url");
		Timber.log("webview url " + url);
		setContentView(R.layout.activity_webview);
        // Must follow setContentView, because the injector looks the toolbar up in the inflated
        // layout.
        ButterKnife.inject(this);
		webView = (WebView) findViewById(R.id.webview_webview);
		
		paySuccess = false;
		
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // software rendering on Lollipop and above
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
		webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
        //Enable HTML5 Geolocation
        webSettings.setGeolocationEnabled(true);
        
		String uaOld = "";
        try {
            uaOld = WebSettings.getDefaultUserAgent(this);
        } catch (NoSuchMethodError ex) {
        }
		Timber.log("UA " + uaOld);
		String ua;
		// An empty default agent falls back to AppUtil.getUserAgent(). Otherwise the app token and
		// version are inserted before "(Linux", e.g. "Mozilla/5.0 (Linux; …" becomes "Mozilla/5.0
		// Rekber 1.2 (Linux; …".
		if (TextUtils.isEmpty(uaOld)) {
			ua = AppUtil.getUserAgent();
		} else {
            ua = uaOld.replace("(Linux", String.format("Rekber %s (Linux", AppUtil.getVersionName(this)));
		}
		
        Timber.log("UA " + ua);		
		webSettings.setUserAgentString(ua);
        
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		webView.requestFocus(View.FOCUS_DOWN);
		// Down and up touches pull focus to the WebView so page inputs can take keyboard input.
		// Returning false leaves the event for the WebView to handle.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
				}
				return false;
			}
		});
    	// Downloads are handed to whichever app views the URL. A failure such as no handler is
    	// only printed.
    	webView.setDownloadListener(new DownloadListener() {   
    	    @Override
    	    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {   
    	        try {   
    	            Uri uri = Uri.parse(url);  
    	            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
    	        } catch (Exception ex) {   
    	            ex.printStackTrace();   
    	        }   
    	    }   
    	});
    	
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_action_back);

        String title = getIntent().getStringExtra("title");
        orderId = getIntent().getStringExtra("order_id");
        doneMenu = getIntent().getBooleanExtra("done_menu", false);
        if (!TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle(title);
        }
        loadUrl();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_webview_refresh:
			loadUrl();
			break;
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is prepared. It hides refresh and caches the item so the client
		// callbacks can show or hide it later.
		refreshMenuItem = menu.findItem(R.id.menu_webview_refresh);
		refreshMenuItem.setVisible(false);
		
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onRefresh() {
		loadUrl();
	}

	@Override
	protected void onDestroy() {
        // The WebView is stopped and detached before destroy. Removing all views of the parent
        // also removes any siblings. super.onDestroy runs last, which unregisters the base
        // receiver.
        if (webView != null) {
            webView.stopLoading();
            ((ViewGroup) webView.getParent()).removeAllViews();
            webView.removeAllViews();
            webView.destroy();
        }
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Forces a redraw after focus changes.
		webView.invalidate();
	}
}
