package com.calravia.tubepack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.vending.AppStore;

/**
 * Shows whether the full version is owned and offers to buy it from the app store; mIsADPaid
 * holds the store's last answer for the whole app.
 */
public class BillingTheApp extends Activity {
	public static boolean mIsADPaid = false;

	static final String KEY_ProductName = "4532795103276661";
	static final String KEY_Sku = "4532710276180930";
	static final String KEY_PublicKey = "4532288190431175";

	String aSku;
	String aPublicKey;

	public static void callMe(Context c, String productName, String sku, String publicKey) {
		Intent intent = new Intent(c, BillingTheApp.class);
		intent.putExtra(KEY_ProductName, productName);
		intent.putExtra(KEY_Sku, sku);
		intent.putExtra(KEY_PublicKey, publicKey);
		c.startActivity(intent);
	}

	/**
	 * Asks the store whether sku is owned and keeps the answer in mIsADPaid; with showResult the
	 * answer is also shown as a toast.
	 */
	public static void remoteInit(Activity activity, String sku, String publicKey, boolean showResult) {
		mIsADPaid = AppStore.isOwned(sku);
		if (showResult)
			BoxApp.self().appToast(mIsADPaid ? R.string.InAppUsingPaid : R.string.InAppUsingFree);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing_the_app);
		setTitle(getIntent().getStringExtra(KEY_ProductName));

		aSku = getIntent().getStringExtra(KEY_Sku);
		aPublicKey = getIntent().getStringExtra(KEY_PublicKey);
		remoteInit(this, aSku, aPublicKey, false);
		showState();

		findViewById(R.id.ButtonDownloadPack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppStore.buy(aSku);
				remoteInit(BillingTheApp.this, aSku, aPublicKey, true);
				showState();
			}
		});
	}

	void showState() {
		((TextView) findViewById(R.id.free_or_premium)).setText(mIsADPaid ? R.string.InAppUsingPaid
				: R.string.InAppUsingFree);
		findViewById(R.id.ButtonDownloadPack).setVisibility(mIsADPaid ? View.GONE : View.VISIBLE);
	}
}
