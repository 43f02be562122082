/*
 * Checks what AppFabric and AppAdWords pass to the tracker libraries, using the logs those
 * libraries write under their own tags. AppTrackers is reached by reflection because m_appTrackers
 * is a protected field of KonstructActivity, which is in another package.
 */
package com.seldavex.Core.Trackers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seldavex.Genesis.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Crash reporting and analytics, AdWords conversion. */
@RunWith(RobolectricTestRunner.class)
public class TrackersTest {

	/**
	 * Returns the messages logged under a tag, oldest first.
	 */
	List<String> logs(String strTag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(strTag))
			messages.add(item.msg);
		return messages;
	}

	@Test
	public void fabricGetsUserAndEvents() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		AppFabric fabric = ReflectionHelpers.<AppTrackers>getField(main, "m_appTrackers").m_fabric;
		fabric.setUserId("7");
		fabric.setUserName("Ann");
		fabric.setUserEmail("ann@example.com");
		// AppFabric marks the purchase as successful itself, as the success=true in the expected
		// text shows.
		fabric.logPurchase(1.99, "USD", "gems");
		fabric.logEvent("boss");
		fabric.logLevelStart("L1");
		fabric.logLevelEnd("L1");
		assertEquals("[setUserIdentifier 7, setUserName Ann, setUserEmail ann@example.com]", logs("Crashlytics").toString());
		assertEquals("[logPurchase PurchaseEvent{itemPrice=1.99, currency=USD, itemId=gems, success=true},"
				+ " logCustom CustomEvent{eventName=boss}, logLevelStart LevelStartEvent{levelName=L1},"
				+ " logLevelEnd LevelEndEvent{levelName=L1}]", logs("Answers").toString());
	}

	@Test
	public void referrerOnlyAfterSettings() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		AppAdWords adwords = ReflectionHelpers.<AppTrackers>getField(controller.get(), "m_appTrackers").m_adwords;
		// setup() has already run the first resume, and nothing was logged then.
		assertTrue(logs("AdWords").isEmpty());
		adwords.SetSettings("123", "label", "0.99");
		// The pause and resume after SetSettings report the conversion with those settings and
		// register the referrer, which is logged here as null.
		controller.pause().resume();
		assertEquals("[reportWithConversionId 123 label=label value=0.99 repeatable=true, registerReferrer null]", logs("AdWords").toString());
	}
}
