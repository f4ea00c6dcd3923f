package com.calravia.tubepack;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Purchase screen with two swipeable pages; callMe with product details skips this screen and goes
 * straight to billing.
 */
public class BuyTheApp extends FragmentActivity {

	public static void callMe(Context c)
	{
		Intent intent = new Intent(c, BuyTheApp.class);
		c.startActivity(intent);
	}
	
	/**
	 * Forwards all arguments unchanged to the billing screen and does not open this activity.
	 */
	public static void callMe(Context c, String pName, String sku, String pkey)
	{
		BillingTheApp.callMe(c, pName, sku, pkey);
	}
	
	
	/**
	 * The {@link android.support.v4.view.PagerAdapter} that will provide
	 * fragments for each of the sections. We use a
	 * {@link FragmentPagerAdapter} derivative, which will keep every
	 * loaded fragment in memory. If this becomes too memory intensive, it
	 * may be best to switch to a
	 * {@link android.support.v4.app.FragmentStatePagerAdapter}.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_the_app);

		// Set up the action bar.
		final ActionBar actionBar = getActionBar();
		// getActionBar can return null under themes with no action bar, and this line would then
		// throw.
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Create the adapter that will return a fragment for each of the
		// sections of the app.
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_buy_the_app, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up closes the screen instead of moving to a parent activity.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			// Return a DummySectionFragment (defined as a static inner class
			// below) with the page number as its lone argument.
			Fragment fragment = new DummySectionFragment();
			Bundle args = new Bundle();
			// Section numbers start at 1, so page 0 gets 1 and page 1 gets 2.
			args.putInt(DummySectionFragment.ARG_SECTION_NUMBER, position + 1);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			// Show 2 total pages.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Any position outside 0 to 2 returns a null title.
			String titleStr = null;
			switch (position) {
			case 0:
				titleStr = getString(R.string.Remove_AD);
				break;
			case 1:
				titleStr = getString(R.string.Price_Info);
				break;
			case 2:
				titleStr = getString(R.string.UnLock_Download);
				break;
			}
			return titleStr;
		}
	}

	/**
	 * A fragment representing one page of the purchase screen: a banner,
	 * a button that opens the price info, or placeholder text.
	 */
	public static class DummySectionFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		public static final String ARG_SECTION_NUMBER = "4532123913280391";

		public DummySectionFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Build the page's view from its section number argument.
			View thisView = null;
			// Throws if the fragment was created without arguments; getItem always sets them.
			int num = getArguments().getInt(ARG_SECTION_NUMBER);
			// Sections 1 and 3 show the same banner; section 2 shows a price button; any other
			// number falls back to the text "test".
			if (num==1) {
				ImageView mImage = new ImageView(getActivity());
				thisView = mImage;
				mImage.setImageResource(R.drawable.banner1);
				mImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}else if (num==3) {
				ImageView mImage = new ImageView(getActivity());
				thisView = mImage;
				mImage.setImageResource(R.drawable.banner1);
				mImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}else if (num==2) {
				LinearLayout wrapLayout = new LinearLayout(getActivity());
				wrapLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				wrapLayout.setGravity(Gravity.CENTER);
				Button btn = new Button(getActivity());
				btn.setText("Show me the price info!");
				btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Uses the same product code and key choice as AppSku and AppPubKey in
						// BoxApp; if those change, this call must change with them.
						BillingTheApp.callMe(getActivity(), getString(R.string.InAppProductName), "4716114893506739", Const.Tubepack_base64EncodedPublicKey((Const.Tubepack_getMyAppKeyNum() & 0xf00) >> 8));
					}
				});
				wrapLayout.addView(btn);
				thisView = wrapLayout;
			}else {
				String str="test";
				TextView textView = new TextView(getActivity());
				thisView = textView;
				textView.setGravity(Gravity.CENTER);
				textView.setText(str);
			}
			return thisView;
		}
	}
}
