/*
 * Robolectric tests of local persistence. They check that a login written through SettingsStore is
 * seen by a new instance on the same context until logout. They also check that ApplianceDatabase
 * stores appliances and their photos, finds them by id and by type, updates them and clears them.
 */
package com.dorvadex.android.livehome.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dorvadex.android.livehome.model.AccountInfo;
import com.dorvadex.android.livehome.model.DeviceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

	/**
	 * One application context for every store, so a new instance reads what an earlier one wrote.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void loginIsKeptForANewInstanceAndGoneAfterLogout() {
		SettingsStore login = new SettingsStore(context);
		login.setUserName("alice01");
		login.setPassword("secret1");
		login.setLoggedIn(true);
		login.setRememberPassword(true);

		SettingsStore later = new SettingsStore(context);
		assertTrue(later.isLoggedIn());
		assertEquals("alice01", later.getUsername());
		// The user id equals the user name even though only the name was set.
		assertEquals("alice01", later.getUserId());
		assertEquals("secret1", later.getPassword());
		assertTrue(later.isRememberPassword());

		// setLoginState(false) alone makes a new instance report logged out.
		later.setLoginState(false); // logout
		assertFalse(new SettingsStore(context).isLoggedIn());
	}

	@Test
	public void applianceAndPhotoAreStoredFoundUpdatedAndCleared() {
		ApplianceDatabase db = ApplianceDatabase.getInstance(context);
		DeviceData aircon = new DeviceData();
		// The name is the appliance id used by every lookup below, and the serial is the type that
		// queryByType and getDevicesByType match.
		aircon.setName("MODULE0001");
		aircon.setSerial("aircon");
		aircon.setMac("Living room");
		aircon.setFirmware("Remote");
		db.insertDevice(aircon);
		DeviceData purifier = new DeviceData();
		purifier.setName("MODULE0002");
		purifier.setSerial("purify");
		// insert and insertDevice both add rows that the type queries below find.
		db.insert(purifier);
		// With no photo stored, the lookup returns NO_PHOTO rather than null.
		assertEquals(ApplianceDatabase.NO_PHOTO, db.getPhotoPath("MODULE0001"));
		AccountInfo photo = new AccountInfo();
		// The photo record reuses AccountInfo: the username holds the appliance id and the
		// password the photo path.
		photo.setUsername("MODULE0001");
		photo.setPassword("file:///sdcard/a.jpg");
		db.addPhoto(photo);

		assertEquals("Living room", db.getAppliance("MODULE0001").getMac());
		assertEquals("file:///sdcard/a.jpg", db.getPhoto("MODULE0001"));
		assertEquals(1, db.queryByType("aircon").size());
		assertEquals("MODULE0002", db.getDevicesByType("purify").get(0).getName());
		// A type with no rows gives an empty list, not null.
		assertEquals(0, db.queryByType("hotfan").size());

		DeviceData found = db.findDevice("MODULE0001");
		found.setMac("Bedroom");
		db.updateDevice(found);
		photo.setPassword("file:///sdcard/b.jpg");
		db.updatePhoto(photo);
		assertEquals("Bedroom", db.getDeviceData("MODULE0001").getMac());
		assertEquals("file:///sdcard/b.jpg", db.getPhotoPath("MODULE0001"));

		// clearAll removes both appliances and photos: the appliance lookup gives null and the
		// photo lookup falls back to NO_PHOTO.
		db.clearAll();
		assertNull(db.getAppliance("MODULE0001"));
		assertEquals(0, db.queryByType("purify").size());
		assertEquals(ApplianceDatabase.NO_PHOTO, db.getPhoto("MODULE0001"));
	}
}
