/*
 * Tests IAPUtil and IAPJni under Robolectric against a fully set-up AppActivity. start() builds
 * the activity, and its onCreate hands it to IAPJni. The IAPUtil calls that take no context are
 * expected to reach the activity that way, so setup must run before them. Connectivity and
 * telephony state are driven through Robolectric shadows.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class IAPUtilTest {
	private AppActivity activity;

	@Before
	public void start() {
		// setup() runs the lifecycle through onCreate, which replaces the activity IAPJni holds
		// statically from the previous test.
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@Test
	public void startHandsTheActivityToIAPJni() {
		assertSame(activity, IAPJni.getContext());
		assertSame(activity, IAPJni.getAppActivity());
	}

	@Test
	public void userIdIsEmptyUntilWritten() {
		// An unwritten user id reads back as an empty string, not null.
		assertEquals("", IAPUtil.getUserId(activity));
		IAPUtil.writeUserId(activity, "user-42");
		assertEquals("user-42", IAPUtil.getUserId(activity));
	}

	@Test
	public void logAppendsInOrderAndClears() {
		IAPUtil.writeUserLog("first");
		IAPUtil.writeUserLog("second");
		// Each entry ends with a newline, so two writes give two terminated lines in write order.
		assertEquals("first\nsecond\n", IAPUtil.readUserLog());
		IAPUtil.clearUserLog();
		assertEquals("", IAPUtil.readUserLog());
	}

	/**
	 * The expected value is the 16 hex characters after the first 8 of the digest, uppercased:
	 * 3cd24fb0d6963f7d becomes 3CD24FB0D6963F7D.
	 */
	@Test
	public void md5KeepsTheMiddleOfTheDigest() {
		// MD5("abc") = 900150983cd24fb0d6963f7d28e17f72
		assertEquals("3CD24FB0D6963F7D", IAPUtil.getMD5("abc"));
	}

	@Test
	public void networkFollowsConnectivity() {
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
		// With no active network both checks are false, even though mobile and wifi entries exist.
		connectivity.setActiveNetworkInfo(null);
		assertFalse(IAPUtil.isNetworkAvailable());
		assertFalse(IAPUtil.isWifi(activity));

		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		connectivity.setActiveNetworkInfo(wifi);
		assertTrue(IAPUtil.isNetworkAvailable());
		assertTrue(IAPUtil.isWifi(activity));

		// isWifi looks at the active network, so it turns false once mobile is active, although
		// the wifi entry is still connected.
		connectivity.setActiveNetworkInfo(mobile);
		assertFalse(IAPUtil.isWifi(activity));
	}

	@Test
	public void simFollowsItsState() {
		// On Android, reading the subscriber id needs READ_PHONE_STATE, so the permission is
		// granted before IAPUtil queries telephony.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		telephony.setSubscriberId("460001234567890");
		telephony.setSimState(TelephonyManager.SIM_STATE_READY);
		assertTrue(IAPUtil.isCanUseSim());
		assertEquals("460001234567890", IAPUtil.getProvidersName());

		// With the SIM absent, the provider name is empty even though the subscriber id is still
		// set.
		telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(IAPUtil.isCanUseSim());
		assertEquals("", IAPUtil.getProvidersName());
	}

	@Test
	public void shopCatalogue() {
		// Id 2 is in the catalogue; id 17 is outside it and yields empty strings and a zero price
		// rather than an exception.
		assertEquals("002", IAPUtil.getPayCode(2));
		assertEquals(6f, IAPUtil.getShopPrice(2), 0f);
		assertEquals("10万金币", IAPUtil.getShopName(2));
		assertEquals("", IAPUtil.getPayCode(17));
		assertEquals(0f, IAPUtil.getShopPrice(17), 0f);
		assertEquals("", IAPUtil.getShopName(17));
		assertEquals("新兵礼包", IAPUtil.getShopNameByIndex("1"));
	}

	/**
	 * The index is parsed as a number, so non-numeric text throws.
	 */
	@Test(expected = NumberFormatException.class)
	public void shopNameByIndexRejectsText() {
		IAPUtil.getShopNameByIndex("gold");
	}

	@Test
	public void appInfoComesFromTheManifest() {
		assertEquals("default", IAPUtil.getMetaValue("channel"));
		assertEquals("1.0", IAPUtil.getVersion());
		assertEquals(1, IAPUtil.getVersionCode());
		assertEquals("Game", IAPUtil.getApplicationName());
	}

	@Test
	public void deleteFolderRemovesAllItHolds() throws Exception {
		File folder = new File(activity.getFilesDir(), "cache");
		File sub = new File(folder, "sub");
		assertTrue(sub.mkdirs());
		assertTrue(new File(folder, "a.txt").createNewFile());
		assertTrue(new File(sub, "b.txt").createNewFile());
		// Deletion must recurse through the nested folder, and the second call on the missing path
		// must not throw.
		IAPUtil.DeleteFolder(folder.getPath());
		assertFalse(folder.exists());
		IAPUtil.DeleteFolder(folder.getPath());
	}
}
