/*
 * Singleton that records the user's country and picks country-specific icons for songs.
 * getCountry(Context) detects a country from the last known location via Geocoder, then from the
 * SIM or network ISO code, then from the locale's display name. It only returns the result; it is
 * stored only through setCountry, which lowercases and trims it. getCountryIcon looks the stored
 * name up in a table of drawable sets. For a table country with a music-library list name, a song
 * qualifies if one of its lists has that name. Otherwise its region must equal the stored country.
 * Anything else gives -1.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.util.ArrayMap;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.R;

import java.util.List;
import java.util.Locale;

public class Country
{
	/**
	 * Keys are lowercase full country names, compared against mCountry exactly.
	 */
	private final ArrayMap<String, Icons> mIcons = new ArrayMap<>();
	/**
	 * Empty until setCountry is called, and getCountryIcon returns -1 while it is empty.
	 */
	private String mCountry = "";

	private static class Icons
	{
		private final int mShortPos;
		private final int mShortNeg;
		private final int mLongPos;
		private final int mLongNeg;
		private final String mList;

		/**
		 * Parameters take negative before positive, unlike the field declarations, so argument
		 * order matters.
		 */
		Icons(int aShortNeg, int aShortPos, int aLongNeg, int aLongPos, String aList)
		{
			mShortNeg = aShortNeg;
			mShortPos = aShortPos;
			mLongNeg = aLongNeg;
			mLongPos = aLongPos;
			mList = aList;
		}

		int get(IconType aType)
		{
			switch(aType)
			{
				case LongNegative:
					return mLongNeg;
				case LongPositive:
					return mLongPos;
				case ShortNegative:
					return mShortNeg;
				case ShortPositive:
					return mShortPos;

				default:
					return -1;
			}
		}

		/**
		 * An empty list name means songs are matched by region instead of by list.
		 */
		boolean shouldCheckList()
		{
			return mList.isEmpty() == false;
		}

		/**
		 * Resolves each of the song's list ids through the session's getMLName and compares with
		 * mList exactly, so case matters.
		 */
		boolean isInList(SongItem aSI)
		{
			for(int i=0;i<aSI.mLists.size();i++)
			{
				if(HDMSLiveSession.getInstance().getMLName(aSI.mLists.get(i)).equals(mList) == true)
				{
					return true;
				}
			}

			return false;
		}
	}

	public enum IconType
	{
		ShortNegative,
		ShortPositive,
		LongNegative,
		LongPositive
	}

	// Singleton
	private static final Country _instance = new Country();

	/**
	 * For example, "australia" has no list name and uses region matching, while "new zealand"
	 * needs a song list named NEWZEALAND.
	 */
	Country()
	{
		// Format:
		//		(Country Name)							(Short Icon Negative, Short Icon Positive, Long Icon Negative, Long Icon Positive, Flag to check in Music Library)
		mIcons.put("australia", 		new Icons(	R.drawable.australia, 		R.drawable.australia, 		R.drawable.australia_long, 	R.drawable.australia_long, 	""));
		mIcons.put("new zealand", 		new Icons(	R.drawable.nz_neg, 			R.drawable.nz_pos, 			R.drawable.nz_long_neg, 	R.drawable.nz_long_pos, 	"NEWZEALAND"));
	}

	public static Country getInstance()
	{
		return _instance;
	}

	public String getCountry(Context context)
	{
		// Returns the stored value only after setCountry. Detection below never writes mCountry,
		// so it reruns on every call until then.
		if (!mCountry.isEmpty())
		{
			return mCountry;
		}

		// Try GPS / Network location with Geocoder
		LocationManager locationManager = (LocationManager) App.getMainActivity().getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null)
		{
			try
			{
				// GPS is tried before the network provider. If both have no fix, the null location
				// throws inside the try and falls through to the SIM check.
				Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

				if (location == null)
				{
					location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}

				Geocoder geocoder = new Geocoder(context, Locale.getDefault());

				List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

				if (addresses != null && !addresses.isEmpty())
				{
					String country = addresses.get(0).getCountryName();

					if (country != null)
					{
						// Lowercased full name in the default locale, matching the table's key
						// style.
						return country.toLowerCase();
					}
				}
			}
			catch (Exception e)
			{
				// Permission missing / location disabled / Geocoder failed
			}
		}

		// Try SIM card or network
		String networkCountry = getCountryBasedOnSimCardOrNetwork(context);

		if (networkCountry != null)
		{
			return networkCountry;
		}

		// Fallback to locale
		return context.getResources().getConfiguration().locale.getDisplayCountry().toLowerCase();
	}

	private String getCountryBasedOnSimCardOrNetwork(Context context)
	{
		try
		{
			TelephonyManager tm =
					(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			String simCountry = tm != null ? tm.getSimCountryIso() : null;

			// Only a two-letter ISO code is accepted, unlike the full names from the other paths.
			// Locale.US keeps the lowercase mapping independent of the device locale.
			if (simCountry != null && simCountry.length() == 2)
			{
				return simCountry.toLowerCase(Locale.US);
			}

			String networkCountry = "";

			// The network ISO code is not read on CDMA phones.
			if (tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA)
			{
				networkCountry = tm.getNetworkCountryIso();
			}

			if (networkCountry != null && networkCountry.length() == 2)
			{
				return networkCountry.toLowerCase(Locale.US);
			}
		}
		catch (Exception e)
		{
			// Ignore
		}

		return null;
	}

	public String getCountry()
	{
		return mCountry;
	}

	public void setCountry(String aCountry)
	{
		// Null or empty becomes "unknown", which is not a table key, so icon lookups then give -1.
		if(aCountry == null || aCountry.isEmpty() == true)
		{
			mCountry = "unknown";
		}
		else
		{
			// Normalises input, so " New Zealand " becomes "new zealand" and matches its table
			// key.
			mCountry = aCountry.toLowerCase().trim();
		}
	}

	/**
	 * Trace: with mCountry "australia", a song whose mRegion is "australia" and type LongNegative
	 * returns R.drawable.australia_long. With a region of "nz" it returns -1.
	 */
	public int getCountryIcon(IconType aType, SongItem aSI)
	{
		if(mCountry.isEmpty() == true)
		{
			return -1;
		}

		Icons ci = mIcons.get(mCountry);

		if(ci != null)
		{
			boolean ok = false;

			if(ci.shouldCheckList() == true)
			{
				ok = ci.isInList(aSI);
			}
			else if(aSI.mRegion != null && aSI.mRegion.isEmpty() == false && aSI.mRegion.equals(mCountry) == true)
			{
				ok = true;
			}

			if(ok == true)
			{
				return ci.get(aType);
			}
		}

		return -1;
	}
}
