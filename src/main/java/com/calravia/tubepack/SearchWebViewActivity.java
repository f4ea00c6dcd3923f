package com.calravia.tubepack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web view on one url; links it follows stay in this view.
 */
public class SearchWebViewActivity extends Activity {
	public static final String KEY_Url = "4532419846017323";

	public static void callMe(Context c, String url) {
		Intent intent = new Intent(c, SearchWebViewActivity.class);
		intent.putExtra(KEY_Url, url);
		c.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(KEY_Url));
	}
}
