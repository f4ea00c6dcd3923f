package com.calravia.tubepack;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravia.tubepack.testing.Host;
import com.calravia.tubepack.util.PrefUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoxAppTest {

	@After
	public void tearDown() {
		Host.reset();
	}

	@Test
	public void freeTrialEndsAtTheHundredthPlay() {
		for (int i = 0; i < 99; i++) {
			PrefUtility.addRuntimeCount();
		}
		assertTrue(PrefUtility.isValidRuntimeCount());
		PrefUtility.addRuntimeCount();
		assertFalse(PrefUtility.isValidRuntimeCount());
	}
}
