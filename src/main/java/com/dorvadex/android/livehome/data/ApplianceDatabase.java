/*
 * Wraps one SQLite file holding three tables behind one shared helper instance. Every read or
 * write method is synchronized on that instance, and the many alias methods only forward to them.
 * Appliance rows map field by field to DeviceData through toValues and fromCursor. Photos live in
 * their own table keyed by appliance id, and saveServerInfo keeps the server table to one row.
 */
package com.dorvadex.android.livehome.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvadex.android.livehome.model.AccountInfo;
import com.dorvadex.android.livehome.model.ChannelRecord;
import com.dorvadex.android.livehome.model.ConfigRecord;
import com.dorvadex.android.livehome.model.DeviceData;
import com.dorvadex.android.livehome.model.DeviceRecord;
import com.dorvadex.android.livehome.model.NamedItem;
import com.dorvadex.android.livehome.model.ResultRecord;
import com.dorvadex.android.livehome.model.ServerInfo;

import java.util.ArrayList;

/**
 * The local SQLite store: the bound appliances (DeviceData rows), their photos and the cloud
 * server info.
 *
 * A DeviceData row is keyed by its name (the appliance id / module number / QR code); its serial
 * holds the appliance type name ("aircon", "purify", ...). A photo record is an AccountInfo whose
 * username is the appliance id and whose password is the photo path. An appliance without a photo
 * reads as the marker "UNKNOW_PHOTOS".
 */
public class ApplianceDatabase extends SQLiteOpenHelper {

	public static final String NO_PHOTO = "UNKNOW_PHOTOS";

	private static final String DB_NAME = "livehome.db";
	/**
	 * Raising this runs onUpgrade, which drops every table, so all appliances, photos and server
	 * info are lost.
	 */
	private static final int DB_VERSION = 1;

	private static final String T_APPLIANCE = "appliance";
	private static final String T_PHOTO = "photo";
	private static final String T_SERVER = "server";

	private static ApplianceDatabase instance = null;

	public static synchronized ApplianceDatabase getInstance(Context context) {
		if (instance == null) {
			// Built on the application context, so the shared helper never keeps an activity
			// alive.
			instance = new ApplianceDatabase(context.getApplicationContext());
		}
		return instance;
	}

	private ApplianceDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + T_APPLIANCE + " (id TEXT PRIMARY KEY, type_name TEXT, mac TEXT, brand TEXT,"
				+ " type INTEGER, firmware TEXT, region TEXT, address TEXT, gateway TEXT, token TEXT, alias TEXT,"
				+ " enabled INTEGER)");
		// appliance_id is the primary key, so an appliance has at most one photo.
		db.execSQL("CREATE TABLE " + T_PHOTO + " (appliance_id TEXT PRIMARY KEY, path TEXT)");
		db.execSQL("CREATE TABLE " + T_SERVER + " (host TEXT, username TEXT, password TEXT, path TEXT,"
				+ " scheme TEXT, query TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + T_APPLIANCE);
		db.execSQL("DROP TABLE IF EXISTS " + T_PHOTO);
		db.execSQL("DROP TABLE IF EXISTS " + T_SERVER);
		onCreate(db);
	}

	// --- appliances ---

	private static ContentValues toValues(DeviceData d) {
		ContentValues v = new ContentValues();
		// Keys must match the columns created in onCreate and read back in fromCursor, which
		// throws on a missing column.
		v.put("id", d.getName());
		v.put("type_name", d.getSerial());
		v.put("mac", d.getMac());
		v.put("brand", d.getBrand());
		v.put("type", d.getType());
		v.put("firmware", d.getFirmware());
		v.put("region", d.getRegion());
		v.put("address", d.getAddress());
		v.put("gateway", d.getGateway());
		v.put("token", d.getToken());
		v.put("alias", d.getAlias());
		v.put("enabled", d.isEnabled() ? 1 : 0);
		return v;
	}

	/** The row's record of its type, as the appliance list's rows and status updates cast it. */
	private static DeviceData fromCursor(Cursor c) {
		String typeName = c.getString(c.getColumnIndexOrThrow("type_name"));
		// Picks the record class by type_name: "purify" gives a DeviceRecord, and an unknown name
		// gives a plain DeviceData. A new appliance type needs its own branch here, or its rows
		// come back as the base class.
		DeviceData d = "aircon".equals(typeName) ? new ConfigRecord() : "dehumidifier".equals(typeName)
				? new ChannelRecord() : "purify".equals(typeName) ? new DeviceRecord() : "hotfan".equals(typeName)
				? new ResultRecord() : "norvino".equals(typeName) ? new NamedItem() : new DeviceData();
		d.setName(c.getString(c.getColumnIndexOrThrow("id")));
		d.setSerial(c.getString(c.getColumnIndexOrThrow("type_name")));
		d.setMac(c.getString(c.getColumnIndexOrThrow("mac")));
		d.setBrand(c.getString(c.getColumnIndexOrThrow("brand")));
		d.setType(c.getInt(c.getColumnIndexOrThrow("type")));
		d.setFirmware(c.getString(c.getColumnIndexOrThrow("firmware")));
		d.setRegion(c.getString(c.getColumnIndexOrThrow("region")));
		d.setAddress(c.getString(c.getColumnIndexOrThrow("address")));
		d.setGateway(c.getString(c.getColumnIndexOrThrow("gateway")));
		d.setToken(c.getString(c.getColumnIndexOrThrow("token")));
		d.setAlias(c.getString(c.getColumnIndexOrThrow("alias")));
		// Any nonzero value reads as enabled.
		d.setEnabled(c.getInt(c.getColumnIndexOrThrow("enabled")) != 0);
		return d;
	}

	private ArrayList<DeviceData> queryAppliances(String selection, String[] args) {
		ArrayList<DeviceData> list = new ArrayList<DeviceData>();
		// Null columns select all of them; the cursor is closed in finally even if a row fails to
		// convert.
		Cursor c = getReadableDatabase().query(T_APPLIANCE, null, selection, args, null, null, null);
		try {
			while (c.moveToNext()) {
				list.add(fromCursor(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The appliance with this id, or null. */
	public synchronized DeviceData getAppliance(String id) {
		// A null id returns null without a query; id is the primary key, so the list holds at most
		// one row.
		if (id == null) {
			return null;
		}
		ArrayList<DeviceData> list = queryAppliances("id = ?", new String[] { id });
		return list.isEmpty() ? null : list.get(0);
	}

	public DeviceData getDevice(String id) {
		return getAppliance(id);
	}

	public DeviceData getDeviceData(String id) {
		return getAppliance(id);
	}

	public DeviceData findDevice(String id) {
		return getAppliance(id);
	}

	public DeviceData findAppliance(String id) {
		return getAppliance(id);
	}

	/** The QR code of an appliance is its id. */
	public DeviceData findByQrCode(String qrCode) {
		return getAppliance(qrCode);
	}

	/** The appliances of one type name ("aircon", "purify", "dehumidifier", "hotfan", "norvino"). */
	public synchronized ArrayList<DeviceData> queryByType(String type) {
		// A null type is searched as the empty string instead of being bound as null.
		return queryAppliances("type_name = ?", new String[] { type == null ? "" : type });
	}

	public ArrayList<DeviceData> getAppliances(String type) {
		// Aliases forward to the synchronized method, so they need no lock of their own.
		return queryByType(type);
	}

	public ArrayList<DeviceData> getDevicesByType(String type) {
		return queryByType(type);
	}

	public synchronized void insertDevice(DeviceData device) {
		// REPLACE deletes any row with the same id and inserts the new one, so every column comes
		// from this device; the photo row is untouched.
		getWritableDatabase().insertWithOnConflict(T_APPLIANCE, null, toValues(device),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void insert(DeviceData device) {
		insertDevice(device);
	}

	public synchronized void updateDevice(DeviceData device) {
		// Changes only an existing row; an id not yet stored stays unstored, so a first binding
		// must go through insertDevice.
		getWritableDatabase().update(T_APPLIANCE, toValues(device), "id = ?", new String[] { device.getName() });
	}

	public void update(DeviceData device) {
		updateDevice(device);
	}

	public void updateAppliance(DeviceData device) {
		updateDevice(device);
	}

	public synchronized void deleteAppliance(String id) {
		// The photo row goes with the appliance; the two deletes are not in one transaction.
		getWritableDatabase().delete(T_APPLIANCE, "id = ?", new String[] { id });
		getWritableDatabase().delete(T_PHOTO, "appliance_id = ?", new String[] { id });
	}

	/** The brand stored for an appliance whose bar code (token) starts with this prefix, or null. */
	public synchronized String getBrand(String barCodePrefix) {
		// Prefix match by substr rather than LIKE, so % or _ in the prefix match literally. "6901"
		// matches token "6901234" but not "690". Limit 1 returns the first match in no set order.
		Cursor c = getReadableDatabase().query(T_APPLIANCE, new String[] { "brand" },
				"substr(token, 1, length(?)) = ? AND brand IS NOT NULL", new String[] { barCodePrefix, barCodePrefix },
				null, null, null, "1");
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	// --- photos ---

	/** The photo path of an appliance, or "UNKNOW_PHOTOS" when it has none. */
	public synchronized String getPhoto(String applianceId) {
		// A null id is searched as the empty string; a missing row gives the NO_PHOTO marker.
		Cursor c = getReadableDatabase().query(T_PHOTO, new String[] { "path" }, "appliance_id = ?",
				new String[] { applianceId == null ? "" : applianceId }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : NO_PHOTO;
		} finally {
			c.close();
		}
	}

	public String getPhotoPath(String applianceId) {
		return getPhoto(applianceId);
	}

	/** photo: username = appliance id, password = photo path. */
	public synchronized void addPhoto(AccountInfo photo) {
		ContentValues v = new ContentValues();
		v.put("appliance_id", photo.getUsername());
		v.put("path", photo.getPassword());
		// Replaces any earlier photo for the same appliance, so this also serves as an update.
		getWritableDatabase().insertWithOnConflict(T_PHOTO, null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void insertPhoto(AccountInfo photo) {
		addPhoto(photo);
	}

	public synchronized void updatePhoto(AccountInfo photo) {
		ContentValues v = new ContentValues();
		v.put("path", photo.getPassword());
		// Touches only an existing row; with no photo stored yet nothing is saved, unlike
		// addPhoto.
		getWritableDatabase().update(T_PHOTO, v, "appliance_id = ?", new String[] { photo.getUsername() });
	}

	// --- cloud server ---

	/** Keeps this server as the one server entry. */
	public synchronized void saveServerInfo(ServerInfo info) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("host", info.getHost());
		v.put("username", info.getUsername());
		v.put("password", info.getPassword());
		v.put("path", info.getPath());
		v.put("scheme", info.getScheme());
		v.put("query", info.getQuery());
		// Delete and insert run in one transaction, so a failure between them leaves the previous
		// entry in place rather than none.
		db.beginTransaction();
		try {
			db.delete(T_SERVER, null, null);
			db.insert(T_SERVER, null, v);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized ArrayList<ServerInfo> getServers() {
		// Returns a list, though saveServerInfo keeps the table at one row; it is empty before the
		// first save or after clearAll.
		ArrayList<ServerInfo> list = new ArrayList<ServerInfo>();
		Cursor c = getReadableDatabase().query(T_SERVER, null, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				ServerInfo s = new ServerInfo();
				s.setHost(c.getString(c.getColumnIndexOrThrow("host")));
				s.setUsername(c.getString(c.getColumnIndexOrThrow("username")));
				s.setPassword(c.getString(c.getColumnIndexOrThrow("password")));
				s.setPath(c.getString(c.getColumnIndexOrThrow("path")));
				s.setScheme(c.getString(c.getColumnIndexOrThrow("scheme")));
				s.setQuery(c.getString(c.getColumnIndexOrThrow("query")));
				list.add(s);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public ArrayList<ServerInfo> getServerInfos() {
		return getServers();
	}

	/** Removes every appliance, photo and server entry (another account logged in). */
	public synchronized void clearAll() {
		SQLiteDatabase db = getWritableDatabase();
		// Three separate deletes with no transaction around them.
		db.delete(T_APPLIANCE, null, null);
		db.delete(T_PHOTO, null, null);
		db.delete(T_SERVER, null, null);
	}
}
