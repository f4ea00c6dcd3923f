package com.calravia.tubepack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.vending.AppStore;
import com.calravia.tubepack.testing.Host;
import com.calravia.tubepackplayer.TubePackActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTheAppTest {

	@After
	public void tearDown() {
		AppStore.setOwned(BoxApp.self().AppSku(), false);
		BillingTheApp.mIsADPaid = false;
		Host.reset();
	}

	@Test
	public void fullVersionItemOpensBillingWhichStaysUnpaidAfterABuy() {
		TubePackActivity home = Host.home();
		assertNotNull(home.adView);
		shadowOf(home).clickMenuItem(R.id.action_TubePack_FullVersion);
		Host.idleMainUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		BillingTheApp billing = Host.next(home);
		TextView state = (TextView) billing.findViewById(R.id.free_or_premium);
		assertEquals("You are using the free version.", state.getText().toString());

		billing.findViewById(R.id.ButtonDownloadPack).performClick();
		assertFalse(BillingTheApp.mIsADPaid);
		assertEquals("You are using the free version.", state.getText().toString());
	}

	@Test
	public void anOwnedItemMakesRemoteInitPaidAndLaterScreensShowNoBanner() {
		AppStore.setOwned(BoxApp.self().AppSku(), true);
		TubePackActivity home = Robolectric.buildActivity(TubePackActivity.class).setup().get();
		BillingTheApp.remoteInit(home, BoxApp.self().AppSku(), BoxApp.self().AppPubKey(), false);
		assertTrue(BillingTheApp.mIsADPaid);

		TubePackActivity later = Robolectric.buildActivity(TubePackActivity.class).setup().get();
		assertNull(later.adView);
	}

	@Test
	public void buyTheAppShowsTwoPagesAndThePriceButtonOpensBilling() {
		BuyTheApp buy = Robolectric.buildActivity(BuyTheApp.class).setup().get();
		ViewPager pager = (ViewPager) buy.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Remove AD", pager.getAdapter().getPageTitle(0));
		assertEquals("Price info", pager.getAdapter().getPageTitle(1));

		pager.setCurrentItem(1, false);
		Host.idleMainUntil(() -> true);
		ArrayList<View> buttons = new ArrayList<View>();
		pager.findViewsWithText(buttons, "Show me the price info!", View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		assertEquals(BillingTheApp.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
	}
}
