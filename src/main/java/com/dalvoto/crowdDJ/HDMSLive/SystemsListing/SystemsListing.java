/*
 * Keeps an in-memory catalogue of music systems and zones, built either from stored zone entries
 * or from a login JSON response, and answers lookups by system code plus zone number. Two
 * structures are kept in step: a map from code+zone to an entry and its index, and an ordered list
 * that this index points into. Each parsed login result goes through processLogin, which merges or
 * replaces the catalogue, updates the session's system URL, raises events, may persist the listing
 * and its timestamp, and rebuilds the sphere tree used for map queries. A partial listing triggers
 * a full refresh when the saved timestamp is missing or older than a day.
 */
package com.dalvoto.crowdDJ.HDMSLive.SystemsListing;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.DataBase.MusicZoneEntry;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.GoogleMap.SphereTree;
import com.dalvoto.crowdDJ.HDMSLive.Connect;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Login;
import com.dalvoto.crowdDJ.HDMSLive.PasswordManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class SystemsListing
{
	/**
	 * Keyed by the system code with the zone number appended as text, e.g. code "ABC" and zone 3
	 * give "ABC3"; every lookup in this class builds keys the same way.
	 */
	private final HashMap<String, Data> mSystemsListFast;
	/**
	 * Ordered copy of the same entries; Data.mPosition of each map value is that entry's index
	 * here, and writers change both under the map's lock.
	 */
	private final List<SystemJSON> mSystemsList;
	/**
	 * Serves both as the SharedPreferences file name and as the key of the last full-listing
	 * timestamp inside it.
	 */
	private static final String gTimePreference = "SystemsListing";

	private final SphereTree mSphereTree;

	/**
	 * Created eagerly when the class loads, and the constructor reads App.mApplication, so the
	 * application object must exist before first use.
	 */
	private static final SystemsListing gInstance = new SystemsListing();

	private SystemsListing()
	{
		mSystemsListFast = new HashMap<>();
		mSystemsList = new Vector<>();

		mSphereTree = new SphereTree(App.mApplication.getApplicationContext());
	}

	public static SystemsListing getInstance()
	{
		return gInstance;
	}

	/**
	 * Hands out the live map; the lock covers only the return, so callers reading it later hold no
	 * lock.
	 */
	public HashMap<String, Data> getSystems()
	{
		synchronized (mSystemsListFast)
		{
			return mSystemsListFast;
		}
	}

	/**
	 * Returns a copy, so callers can iterate while the catalogue is rebuilt.
	 */
	public List<SystemJSON> getSystemsListing()
	{
		synchronized (mSystemsList)
		{
			return new Vector<>(mSystemsList);
		}
	}

	/**
	 * Any other string first becomes the session's system URL, even when the current zone is not
	 * in the catalogue; only a known zone gets its stored IP, the connection URL and a preferences
	 * save updated.
	 */
	public void setIPAddress(String ip)
	{
		if (!ip.contains("ethernet unplugged"))
		{
			synchronized (mSystemsListFast)
			{
				HDMSLiveSession.getInstance().setSystemURL(ip);
				Data temp = mSystemsListFast.get(HDMSLiveSession.getInstance().getSystem() + HDMSLiveSession.getInstance().getZone());

				if (temp != null)
				{
					temp.mJSON.setLocal_ip(ip);
					Connect.getInstance().setURL(HDMSLiveSession.getInstance().getURL());
					HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.SavePreferences));
				}
			}
		}
	}

	/**
	 * Returns 0.0 when the system and zone are not in the catalogue.
	 */
	public double getVerificationRadius(String systemCode, int zone)
	{
		synchronized (mSystemsListFast)
		{
			Data temp = mSystemsListFast.get(systemCode + zone);

			if (temp != null)
			{
				return temp.mJSON.getVerificationRadius();
			}
			else
			{
				return 0.0;
			}
		}
	}

	public boolean isZoneOnline(String systemCode, int zone, boolean defaultValue)
	{
		synchronized (mSystemsListFast)
		{
			Data temp = mSystemsListFast.get(systemCode + zone);

			if (temp != null)
			{
				return temp.mJSON.isActive();
			}
			else
			{
				return defaultValue;
			}
		}
	}

	public void setZoneOnline(String systemCode, int zone, boolean value)
	{
		synchronized (mSystemsListFast)
		{
			Data temp = mSystemsListFast.get(systemCode + zone);

			if (temp != null)
			{
				temp.mJSON.setActive(value);
			}
		}
	}

	public int processLoginResult(List<MusicZoneEntry> musicZones, boolean persist, boolean fullListing)
	{
		// Logged-in is set before any validation: true only for a non-empty list.
		HDMSLiveSession.getInstance().setLoggedIn(musicZones != null && musicZones.size() > 0);

		if (musicZones == null)
		{
			return -1;
		}

		HDMSLiveSession.getInstance().onProcessedLogin();

		int size = musicZones.size();
		int iterator = 0;

		// An empty result clears both structures and returns 0; null or any parse failure returns
		// -1, otherwise processLogin returns 1.
		if (size == 0)
		{
			synchronized (mSystemsListFast)
			{
				mSystemsListFast.clear();
				mSystemsList.clear();

				return 0;
			}
		}
		else
		{
			List<SystemJSON> zones = new Vector<>();

			try
			{
				if (size <= 200)
				{
					for (iterator = 0; iterator < size; ++iterator)
					{
						zones.add(JSON.parseObject(musicZones.get(iterator).getMusicZone(), SystemJSON.class));
					}
				}
				else
				{
					// Large listings yield briefly every 200 entries
					for (iterator = 0; iterator < size; ++iterator)
					{
						zones.add(JSON.parseObject(musicZones.get(iterator).getMusicZone(), SystemJSON.class));

						// Index 0 also satisfies this, so 450 entries sleep at 0, 200 and 400:
						// three pauses of 10 ms.
						if (iterator % 200 == 0)
						{
							sleep(10);
						}
					}
				}
			}
			catch (Exception e)
			{
				return -1;
			}

			return processLogin(zones, fullListing, persist);
		}
	}

	public int processLoginResult(String loginResult, boolean persist, boolean fullListing)
	{
		// Expects a top-level "object" holding a "systems" array; a missing "object" or any
		// exception while reading returns -1.
		HDMSLiveSession.getInstance().setLoggedIn(loginResult != null && !loginResult.equals(""));

		if (loginResult == null || loginResult.equals(""))
		{
			return -1;
		}

		List<SystemJSON> zones = new Vector<>();

		try
		{
			String json = loginResult;
			JSONObject object = JSON.parseObject(json);

			if (object.containsKey("object"))
			{
				JSONObject userObject = (JSONObject) object.get("object");

				HDMSLiveSession.getInstance().onProcessedLogin(userObject);

				JSONArray systems = userObject.getJSONArray("systems");
				int size = systems.size();

				int iterator = 0;

				if (size == 0)
				{
					synchronized (mSystemsListFast)
					{
						mSystemsListFast.clear();
						mSystemsList.clear();

						return 0;
					}
				}
				else if (size > 200)
				{
					for (; iterator < size; ++iterator)
					{
						zones.add(systems.getObject(iterator, SystemJSON.class));

						if (iterator % 200 == 0)
						{
							sleep(10);
						}
					}
				}
				else
				{
					for (; iterator < size; ++iterator)
					{
						zones.add(systems.getObject(iterator, SystemJSON.class));
					}
				}
			}
			else
			{
				return -1;
			}
		}
		catch (Exception e)
		{
			return -1;
		}

		return processLogin(zones, fullListing, persist);
	}

	private int processLogin(List<SystemJSON> zones, boolean fullListing, boolean persist)
	{
		// The catalogue is updated first so the current-zone lookup and the sphere tree below see
		// the new entries.
		updateSystemsListing(fullListing, zones);

		PasswordManager.getInstance().createPasswords(true);

		// The stored entries for the user are rewritten only for a persisted full listing of more
		// than 100 zones.
		if (fullListing && zones.size() > 100 && persist)
		{
			App.mApplication.mDatabaseSQLHelper.clearHDMSMusicZonesEntries(HDMSLiveSession.getInstance().getUsername());
			App.mApplication.mDatabaseSQLHelper.addMusicZoneEntries(zones);
		}

		// Looks up the session's current system and zone to refresh its URL from the new data.
		Data temp = mSystemsListFast.get(HDMSLiveSession.getInstance().getSystem() + HDMSLiveSession.getInstance().getZone());

		if (temp != null)
		{
			SystemJSON temp2 = temp.mJSON;

			HDMSLiveSession.getInstance().setSystemURL(temp2.getLocal_ip());

			if (HDMSLiveSession.getInstance().getConnectionMode() == HDMSLiveSession.ConnectionMode.Direct)
			{
				Connect.getInstance().setURL(HDMSLiveSession.getInstance().getURL());
			}

			HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.SavePreferences));
		}

		HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LoginSuccess));

		if (persist && fullListing)
		{
			saveLastListing();
		}

		// The sphere tree is given a copy, so later catalogue changes do not alter what it parsed.
		mSphereTree.parse(new Vector<>(mSystemsList));

		if (!fullListing)
		{
			refreshFullListing();
		}

		return 1;
	}

	/**
	 * A full listing rebuilds both structures, positions 0..n-1 matching list order. A partial one
	 * replaces a known entry at its old index and appends an unknown one with position equal to
	 * the list size, e.g. a list of 5 gives the new entry position 5.
	 */
	private void updateSystemsListing(boolean fullListing, List<SystemJSON> zones)
	{
		synchronized (mSystemsListFast)
		{
			if (fullListing)
			{
				mSystemsListFast.clear();
				mSystemsList.clear();

				int i = 0;

				for (SystemJSON key : zones)
				{
					mSystemsListFast.put(key.getSystem_code() + key.getZone(), new Data(key, i++));
				}

				mSystemsList.addAll(zones);
			}
			else
			{
				for (SystemJSON key : zones)
				{
					Data temp = mSystemsListFast.get(key.getSystem_code() + key.getZone());

					if (temp != null)
					{
						mSystemsListFast.remove(key.getSystem_code() + key.getZone());
						mSystemsListFast.put(key.getSystem_code() + key.getZone(), new Data(key, temp.mPosition));

						// mPosition is an int, so this removes by index; removing then inserting
						// at the same index keeps every other entry's position valid.
						mSystemsList.remove(temp.mPosition);
						mSystemsList.add(temp.mPosition, key);
					}
					else
					{
						mSystemsListFast.put(key.getSystem_code() + key.getZone(), new Data(key, mSystemsList.size()));
						mSystemsList.add(key);
					}
				}
			}
		}
	}

	private void saveLastListing()
	{
		SharedPreferences.Editor editor = App.mApplication.getSharedPreferences(gTimePreference, Context.MODE_PRIVATE).edit();

		// The timestamp is the current time in milliseconds, compared by refreshFullListing
		// against a one-day window.
		editor.putLong(gTimePreference, (new Date()).getTime());

		editor.apply();
	}

	public void resetLastFullListing()
	{
		SharedPreferences.Editor editor = App.mApplication.getSharedPreferences(gTimePreference, Context.MODE_PRIVATE).edit();

		// -1 marks no saved listing, so the next partial login requests a full refresh.
		editor.putLong(gTimePreference, -1);

		editor.apply();

		synchronized (mSystemsListFast)
		{
			mSystemsListFast.clear();
			mSystemsList.clear();
		}
	}

	private void refreshFullListing()
	{
		SharedPreferences pref = App.mApplication.getSharedPreferences(gTimePreference, Context.MODE_PRIVATE);
		Date currentTime = new Date();

		// -1 is returned when nothing was saved or the listing was reset.
		long lastListing = pref.getLong(gTimePreference, -1);

		// Request a full listing if none was saved or the last one is older than a day
		if (lastListing == -1 || (currentTime.getTime() - lastListing) > (60 * 60 * 24 * 1000))
		{
			Login.getInstance().refreshSystemList(true, false);
		}
	}

	/**
	 * Interruption is printed and the caller continues as if the pause completed.
	 */
	private void sleep(int time)
	{
		try
		{
			Thread.sleep(time);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Patches the stored raw JSON text by string search instead of parsing it; only the database
	 * entry changes, not the in-memory catalogue.
	 */
	public void updateRawSystemData(String system, String ipAddress, int zone)
	{
		MusicZoneEntry entry = App.mApplication.mDatabaseSQLHelper.getMusicZone(HDMSLiveSession.getInstance().getUsername(), system, zone);

		if (entry != null)
		{
			String json = entry.getMusicZone();

			int startPoint = json.indexOf(system);
			if (startPoint < 0)
			{
				return;
			}
			// Searches onward from the system code for the zone field, then for the local_ip field
			// after that.
			startPoint = json.indexOf("\"zone\":" + zone, startPoint);

			if (startPoint < 0)
			{
				return;
			}
			startPoint = json.indexOf("\"local_ip\":\"", startPoint);

			if (startPoint < 0)
			{
				return;
			}
			startPoint++;

			int startIp = json.indexOf(":", startPoint) + 2;
			int endIp = json.indexOf("\"", startIp);

			json = json.substring(0, startIp) + ipAddress + json.substring(endIp);

			entry.setMusicZone(json);

			App.mApplication.mDatabaseSQLHelper.updateMusicZoneEntry(entry, system, zone);
		}

		return;
	}

	/**
	 * Keeps the entry's old position, so list order and other indices stay unchanged; unknown
	 * zones are ignored.
	 */
	public void replaceSystem(String system, int zone, SystemJSON systemJson)
	{
		synchronized (mSystemsListFast)
		{
			Data temp = mSystemsListFast.get(system + zone);

			if (temp != null)
			{
				mSystemsListFast.remove(system + zone);
				mSystemsListFast.put(system + zone, new Data(systemJson, temp.mPosition));

				mSystemsList.remove(temp.mPosition);
				mSystemsList.add(temp.mPosition, systemJson);
			}
		}
	}

	public String getWelcomeBranding(String system, int zone)
	{
		synchronized (mSystemsListFast)
		{
			// An empty string is returned for an unknown system and zone; the two branding getters
			// below follow the same rule.
			String branding = "";

			Data temp = mSystemsListFast.get(system + zone);

			if (temp != null)
			{
				branding = temp.mJSON.getClient_branding_bg();
			}

			return branding;
		}
	}

	public String getSearchBranding(String system, int zone)
	{
		synchronized (mSystemsListFast)
		{
			String branding = "";

			Data temp = mSystemsListFast.get(system + zone);

			if (temp != null)
			{
				branding = temp.mJSON.getClient_branding_bg_main();
			}

			return branding;
		}
	}

	public String getClientBrandingIcon(String system, int zone)
	{
		synchronized (mSystemsListFast)
		{
			String icon = "";

			Data temp = mSystemsListFast.get(system + zone);

			if (temp != null)
			{
				icon = temp.mJSON.getClientBrandingIcon();
			}

			return icon;
		}
	}

	/**
	 * Returns the new name only when "name" is present and the zone is known; otherwise it returns
	 * an empty string and changes nothing.
	 */
	public String onSetZoneName(String system, int zone, JSONObject json)
	{
		String zoneName = "";

		try
		{
			zoneName = json.getString("name");
			if (zoneName == null)
			{
				zoneName = "";
				return zoneName;
			}

			synchronized (mSystemsListFast)
			{
				Data temp = mSystemsListFast.get(system + zone);

				if (temp != null)
				{
					temp.mJSON.setZone_name(zoneName);
					return zoneName;
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Pairs an entry with its index in mSystemsList; that index must stay equal to the entry's
	 * list position for in-place replacement to work.
	 */
	public class Data
	{
		public SystemJSON mJSON;
		public int mPosition;

		public Data(SystemJSON json, int position)
		{
			mJSON = json;
			mPosition = position;
		}
	}

	public void setListener(SphereTree.SphereTreeListener listener)
	{
		mSphereTree.setListener(listener);
	}

	/**
	 * Answers from the sphere tree as last parsed by processLogin, not from the live catalogue.
	 */
	public List<SystemJSON> getSystems(LatLng coords, float zoom)
	{
		return mSphereTree.getSystems(coords, zoom);
	}

	public void getSpheres(float zoomWidth, LatLngBounds bounds)
	{
		mSphereTree.getSpheres(zoomWidth, bounds);
	}
}
