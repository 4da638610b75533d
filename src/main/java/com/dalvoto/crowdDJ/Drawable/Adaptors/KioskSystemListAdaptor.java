/*
 * Turns a list of SystemJSON venues into the rows of an Android list: client header rows, each
 * followed by that client's zone rows, plus cards for the nearest venue and for the client the
 * live session is on. setSystems does the building. It orders the input with sortList, builds the
 * rows and reorders them with SystemComparator. It then copies them into mMasterList, lets
 * checkZoneVisibility rebuild the shown mSystemsList from that copy, and lets search narrow it
 * further. getView picks one of three layouts from each row's mPosition marker, and the click
 * handlers either post events through HDMSEventManager or rebuild the list with filters off.
 */
package com.dalvoto.crowdDJ.Drawable.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSMoveMapEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSShowWelcomeEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSUserConnectEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSUserDisconnectEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSUserSelected;
import com.dalvoto.crowdDJ.GoogleMap.VenueComparator;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.enums.SystemListMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class KioskSystemListAdaptor extends BaseAdapter
{
	/**
	 * One list row, either a client header or a zone as mIsZone says. mPosition doubles as a
	 * layout marker: -100 or -101 for the current venue, -2 for the nearest venue, -1 for an
	 * unfiltered client row or the "More ..." row, and otherwise the zone's ordinal from 1 up.
	 */
	public static class Data
	{
		public String mText;
		String mVersion;
		boolean mIsZone;
		boolean mIsOnline;
		/**
		 * Zones get a non-negative position counter from setSystems, client rows get 0 and the
		 * "More ..." row gets -1. setViews and setZoneView only test whether it is negative.
		 */
		public int mID;
		public String mClient;
		public SystemJSON mSystem;
		/**
		 * Zones are built with -1.0, which hides the distance label; client rows carry their
		 * system's distance.
		 */
		double mDistance;
		/**
		 * Zone number taken from the system, left at 0 when the row has no system;
		 * SystemComparator orders zones that share a system code by it.
		 */
		int mZone;
		int mPosition;

		public Data(String aText, boolean aIsZone, boolean aIsOnline, String aVersion, int aID, String aClient, SystemJSON aSystem, double aDistance, int aPosition)
		{
			mText = aText;
			mVersion = aVersion;
			mIsZone = aIsZone;
			mIsOnline = aIsOnline;
			mID = aID;
			mClient = aClient;
			mSystem = aSystem;
			if (aSystem != null) {
				mZone = aSystem.getZone();
			}
			mDistance = aDistance;
			mPosition = aPosition;
		}
	}

	/**
	 * Orders rows by where each client first appears in a fixed snapshot and puts each client row
	 * before its zones. Zones are grouped by system code in the order each code first appears, and
	 * zones of one code are ordered by zone number. Remaining ties fall back to the snapshot
	 * index.
	 */
	private class SystemComparator implements Comparator<Data>
	{
		// Rows in the order setSystems built them.
		private final List<Data> mOrder;

		SystemComparator(List<Data> aOrder) {
			mOrder = aOrder;
		}

		@Override
		public int compare(Data apLeft, Data apRight) {
			// Clients keep the order setSystems built them in, which after sortList is distance
			// order when a location is known.
			if (!apLeft.mClient.equals(apRight.mClient)) {
				return Integer.compare(firstIndex(apLeft.mClient, null), firstIndex(apRight.mClient, null));
			}
			// Within a client the client row comes before its zones.
			if (apLeft.mIsZone != apRight.mIsZone) {
				return apLeft.mIsZone ? 1 : -1;
			}
			// Two zones of the same code compare by zone number, so zones 3 then 1 come out as 1
			// then 3; equal numbers fall through to snapshot order.
			if (apLeft.mIsZone && apLeft.mSystem.getSystem_code().equals(apRight.mSystem.getSystem_code())) {
				int zoneOrder = Integer.compare(apLeft.mZone, apRight.mZone);
				if (zoneOrder != 0) {
					return zoneOrder;
				}
			} else if (apLeft.mIsZone) {
				// Zones of one client with different codes follow the first appearance of each
				// code: if code B was seen before code A, all B zones stay ahead.
				return Integer.compare(firstIndex(apLeft.mClient, apLeft.mSystem.getSystem_code()), firstIndex(apRight.mClient, apRight.mSystem.getSystem_code()));
			}
			// Anything else keeps the built order, so only zones of the same client and the same
			// system code get reordered by zone number.
			return Integer.compare(mOrder.indexOf(apLeft), mOrder.indexOf(apRight));
		}

		/**
		 * Returns the first snapshot index of a row for the client, or, when a code is given, of a
		 * zone with that client and code; -1 if nothing matches.
		 */
		private int firstIndex(String aClient, String aSystemCode) {
			for (int i = 0; i < mOrder.size(); i++) {
				Data data = mOrder.get(i);
				if (data.mClient.equals(aClient) && (aSystemCode == null || (data.mIsZone && aSystemCode.equals(data.mSystem.getSystem_code())))) {
					return i;
				}
			}
			return -1;
		}
	}

	/**
	 * Rows the adapter currently shows, rebuilt in place by setSystems, checkZoneVisibility,
	 * clearList and search.
	 */
	private List<Data> mSystemsList;
	private String mSearchString = "";
	private LayoutInflater mLayoutInflater;
	/**
	 * The list given to the constructor, reused when the "More ..." row asks for the full list.
	 */
	private List<SystemJSON> mSystemsMainList;
	private Listener mListener = null;
	private SystemListMode mSystemListMode = SystemListMode.Normal;
	/**
	 * Starts from App.mTurnTablet and is replaced by every setSystems call.
	 */
	private boolean mShowOffline = App.mTurnTablet;

	/**
	 * Full row set built by setSystems before visibility and search filtering; every access is
	 * wrapped in synchronized on this list.
	 */
	private final List<Data> mMasterList = new Vector<>();
	public KioskSystemListAdaptor(Context context, List<SystemJSON> systemsList)
	{
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSystemsList = new ArrayList<>();
		// sortList sorts the caller's list in place, so mSystemsMainList refers to the already
		// ordered list.
		sortList(systemsList);
		mSystemsMainList = systemsList;
		KioskSystemListAdaptor.this.setSystems(systemsList, false, mShowOffline, mSearchString);
	}
	
	public void setListener(Listener aListener) { mListener = aListener;}
	public void setMode(SystemListMode aMode) {
		Log.e("List Mode", "New "+aMode+" old "+mSystemListMode);
		// Only stored; the new mode takes effect at the next checkZoneVisibility, whether called
		// directly or through setSystems.
		mSystemListMode = aMode;
	}

	/**
	 * Shortens a version to a number. "1.2.3" has two dots, so the text before the last one gives
	 * 1.2. "4.56" has one dot, so one digit after it gives 4.5. Without a dot both indexes are -1
	 * and only the first character is parsed, so "12" gives 1.0.
	 */
	private String getVersionString(String version)
	{
		if (version == null || version.isEmpty() || version.contains("null"))
		{
			return "Never connected";
		}
		else
		{			
			int firstDot = version.indexOf(".");
			int lastDot  = version.lastIndexOf(".");
			float versionNo;
			if (lastDot != firstDot)
			{
				//must be 3 part big versions
				versionNo = Float.parseFloat(version.substring(0, lastDot));
			}
			else
			{
				versionNo = Float.parseFloat(version.substring(0, firstDot+2));
			}
			return "" + versionNo;
		}
	}
	
	@Override
	public int getCount()
	{
		return mSystemsList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mSystemsList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row position doubles as the id, so ids change whenever the list is rebuilt.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Data data  = mSystemsList.get(position);
		// -100 / -101 mark the current venue entries, -2 the nearest venue header
		if (data.mPosition == -101 || data.mPosition == -100) {
			return setCurrentView(convertView, data, parent);
		} else if (data.mPosition == -2) {
			return setClosestView(convertView, data, parent);
		} else {
			return setViews(convertView, data, parent);
		}
	}

	private View setClosestView(View convertView, Data aSystem, ViewGroup parent) {
		// The layout is checked by root id because the adapter reports the default single view
		// type, so a recycled view may come from another layout.
		if (convertView == null || convertView.getId() != R.id.textBackgroundCurrent) {
			convertView = mLayoutInflater.inflate(R.layout.system_current_item, parent, false);
		}
		convertView.setClickable(true);
		convertView.setOnClickListener(new NightlifeOnClickListener() {
			@Override
			public void onClick(View view) {
				super.onClick(view);

				// make sure we move back to that map
				HDMSEventManager.getInstance().addEvent(new HDMSMoveMapEvent(aSystem.mSystem));
			}
		});

		TextView text = convertView.findViewById(R.id.title);
		text.setText("Nearest Location");

		text = convertView.findViewById(R.id.system);
		text.setText(aSystem.mClient);

		text = convertView.findViewById(R.id.distance);
		// -1.0 means no distance. Anything larger is divided by 1000 and shown to one decimal, so
		// 1500 gives "Distance 1.5 km".
		if (aSystem.mDistance > -1.0) {
			text.setVisibility(View.VISIBLE);
			text.setText(String.format(Locale.ENGLISH, "Distance %.01f km", ((float) aSystem.mDistance / 1000)));
			text.setTextColor(text.getResources().getColor(R.color.true_black));
		} else {
			text.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Same card and click handling as setClosestView, but the title text is left as the layout or
	 * a recycled view has it.
	 */
	private View setCurrentView(View convertView, Data aSystem, ViewGroup parent) {
		if (convertView == null || convertView.getId() != R.id.textBackgroundCurrent) {
			convertView = mLayoutInflater.inflate(R.layout.system_current_item, parent, false);
		}
		convertView.setClickable(true);
		convertView.setOnClickListener(new NightlifeOnClickListener() {
			@Override
			public void onClick(View view) {
				super.onClick(view);

				// make sure we move back to that map
				HDMSEventManager.getInstance().addEvent(new HDMSMoveMapEvent(aSystem.mSystem));
			}
		});

		TextView text = convertView.findViewById(R.id.system);
		text.setText(aSystem.mClient);

		text = convertView.findViewById(R.id.distance);
		if (aSystem.mDistance > -1.0) {
			text.setVisibility(View.VISIBLE);
			text.setText(String.format(Locale.ENGLISH, "Distance %.01f km", ((float) aSystem.mDistance / 1000)));
			text.setTextColor(text.getResources().getColor(R.color.true_black));
		} else {
			text.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Rows with a non-negative mID are left-aligned and rows with a negative one, the "More ..."
	 * row, are centred. Zone or client styling follows.
	 */
	private View setViews(View convertView, Data data, ViewGroup parent)
	{
		if (convertView == null || convertView.getId() != R.id.textBackground)
		{
			convertView = mLayoutInflater.inflate(R.layout.system_list_item, parent, false);
		}
		
		TextView defaultText = convertView.findViewById(R.id.defaultText);
		defaultText.setVisibility(View.GONE);
		
		TextView zoneNameTV = convertView.findViewById(R.id.zoneName);
		TextView versionTV = convertView.findViewById(R.id.versionText);

		if (data.mID >= 0)
		{
			zoneNameTV.setText(data.mText);
			zoneNameTV.setGravity(Gravity.START);
		}
		else
		{
			zoneNameTV.setText(data.mText);
			zoneNameTV.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		ImageView image = convertView.findViewById(R.id.tick);
		LinearLayout textBackground = convertView.findViewById(R.id.textBackground);

		if(data.mIsZone)
		{
			setZoneView(data, zoneNameTV, versionTV, image, textBackground);
		}
		else
		{
			defaultText.setVisibility(View.GONE);
			setClientView(data, zoneNameTV, versionTV, image, textBackground);
		}
		
		return convertView;
	}

	/**
	 * Client header: location icon, bold name and, when known, the distance shown in the version
	 * slot; tapping moves the map to the client's system.
	 */
	private void setClientView(Data aSystem, TextView zoneNameTV, TextView versionTV, ImageView image, LinearLayout textBackground )
	{
		image.setVisibility(View.VISIBLE);
		image.setImageResource(R.drawable.location_icon);
		image.setColorFilter(image.getResources().getColor(R.color.black_1));
		textBackground.setOnClickListener(new NightlifeOnClickListener() {
			@Override
			public void onClick(View v) {
				// make sure we move back to that map
				HDMSEventManager.getInstance().addEvent(new HDMSMoveMapEvent(aSystem.mSystem));
			}
		});
		
		textBackground.setBackgroundColor(textBackground.getResources().getColor(R.color.off_white));

		zoneNameTV.setTextColor(zoneNameTV.getResources().getColor(R.color.black_1));
		zoneNameTV.setTypeface(zoneNameTV.getTypeface(), Typeface.BOLD);
		
		if (aSystem.mDistance > -1.0) {
			versionTV.setVisibility(View.VISIBLE);
			// Clears the pill drawable that setZoneView puts on this view, since a recycled zone
			// row may be reused as a client row.
			versionTV.setBackground(null);
			versionTV.setBackgroundColor(versionTV.getResources().getColor(android.R.color.transparent));
			versionTV.setText(String.format(Locale.ENGLISH, "Distance\n%.01f km", ((float) aSystem.mDistance / 1000)));
			versionTV.setTextColor(versionTV.getResources().getColor(R.color.true_black));
		} else {
			versionTV.setVisibility(View.INVISIBLE);
		}
		
	}

	private void setZoneView(Data aSystem, TextView zoneNameTV, TextView versionTV, ImageView image, LinearLayout textBackground )
	{
		// A zone counts as selected only when both its zone name and its client name match the
		// live session.
		boolean isSelected = (aSystem.mText.equals(HDMSLiveSession.getInstance().getZoneName()) && aSystem.mClient.equals(HDMSLiveSession.getInstance().getClientName()))?true:false;
		
		image.setVisibility(isSelected?View.VISIBLE:View.INVISIBLE);
		//if it's not selected, hide the tick - but still allow it to show the correct colour when selected :)
		
		image.setImageResource(R.drawable.tick_raw);
		image.setColorFilter(HDMSLiveSession.getInstance().isConnected()?image.getResources().getColor(R.color.StormGreen):image.getResources().getColor(R.color.StormRed));
		
		textBackground.setBackgroundColor(isSelected?textBackground.getResources().getColor(R.color.grey_light_2):textBackground.getResources().getColor(R.color.White));
		zoneNameTV.setTextColor(zoneNameTV.getResources().getColor(R.color.black_1));
		zoneNameTV.setTypeface(zoneNameTV.getTypeface(), Typeface.NORMAL);
		versionTV.setTextColor(versionTV.getResources().getColor(R.color.White));
		
		versionTV.setText("Check In");
		versionTV.setVisibility(View.VISIBLE);

		// The "More ..." row has mID -1, so it never shows the pill.
		if (aSystem.mID < 0) {
			versionTV.setVisibility(View.INVISIBLE);
		}
		// Offline overrides the "Check In" text and swaps the green pill for the red one.
		if (!aSystem.mIsOnline)
		{
			versionTV.setText("Offline");
			versionTV.setBackground(ResourcesCompat.getDrawable(versionTV.getResources(), R.drawable.border_rounded_red, null));
		}
		else
		{
			versionTV.setBackground(ResourcesCompat.getDrawable(versionTV.getResources(), R.drawable.button_rounded_green, null));
		}
		
		textBackground.setOnClickListener(new NightlifeOnClickListener() {
			@Override
			public void onClick(View view) {
				// Real zones check in; the "More ..." row instead rebuilds from the full list with
				// filters off.
				if (aSystem.mID >= 0) {
					if (aSystem.mIsOnline) {
						// The disconnect is flagged and fired before the selection and connect
						// events, and the welcome popup is queued last with addEvent.
						HDMSLiveSession.getInstance().setUserDisconnected(true);
						HDMSEventManager.getInstance().fireEvent(new HDMSUserDisconnectEvent(true));

						HDMSEventManager.getInstance().fireEvent(new HDMSUserSelected(aSystem.mSystem));
						HDMSEventManager.getInstance().fireEvent(new HDMSUserConnectEvent(aSystem.mSystem));

						// send that we now want the welcome popup
						HDMSEventManager.getInstance().addEvent(new HDMSShowWelcomeEvent(0, null));
					} else {
						// The flag is cleared only while the toast is created and shown, then set
						// back.
						App.mUseMessageBoard = false;

						new NightlifeToast(App.getMainActivity(), "System is offline, please select another venue.", Toast.LENGTH_LONG).show();
						App.mUseMessageBoard = true;
					}
				}
				else
				{
					// Passing true lifts the nearest-venue limit, so every client and its zones
					// are listed.
					setSystems(mSystemsMainList, true, mShowOffline, mSearchString);
					notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Reorders only when the session has a location: each system's distance is stored, truncated
	 * to int, and the caller's own list is sorted in place with VenueComparator. A null list or no
	 * location leaves the order as given.
	 */
	private void sortList(List <SystemJSON> systems)
	{
		if (systems != null)
		{
			if (HDMSLiveSession.getInstance().isCurrentLocationDetected())
			{
				for(SystemJSON system : systems) {
					system.setDistanceToLocation((int) HDMSLiveSession.getInstance().getDistanceToCurLocation( system.getLatitude(), system.getLongitude()));
				}
				
				Collections.sort(systems, new VenueComparator());
			}
		}
	}
	
	//list functions
	public void setSystems(List <SystemJSON> systems, boolean ignoreFilters, boolean showOffline, String searchTerm)
	{
		//this gets the systems,
		//adds the clients & zone
		//and sorts them!

		mSearchString = searchTerm.toLowerCase();
		mShowOffline = showOffline;

		// searchTerm must be non-null because it is lowercased first; the search text and offline
		// setting are stored even when systems is null.
		if (systems == null) return;
		// Any search text turns the nearest-only limit off, so search sees every client.
		if (!mSearchString.isEmpty()){
			ignoreFilters = true;
		}

		sortList(systems);

		boolean hasCurrSelection = false;
		if ((HDMSLiveSession.getInstance().getSystem() != null) && (!HDMSLiveSession.getInstance().getSystem().isEmpty()))
		{
			hasCurrSelection = true;
		}

		mSystemsList.clear();
		
		String lastClient = "";
		boolean addClient = true;

		// current_count becomes each client row's mPosition: -2 draws it as the "Nearest Location"
		// card, -1 as a plain client row.
		int current_count = -2;
		if (ignoreFilters) {
			current_count = -1;
		}
		// position counts every input system, skipped ones included, so a first-pass zone's mID is
		// its system's index in systems.
		int position=0;
		int insertIndex = 0;
		int clientCount = 0;
		int zoneCount = 0;
		int index = 0;
		for (SystemJSON rssSystem : systems)
		{
			if (!rssSystem.isActive() && !showOffline)
			{
				position++;
				continue;
			}
			boolean currSystem=false;
			if ((hasCurrSelection) && (rssSystem.getClient_name().equals(HDMSLiveSession.getInstance().getClientName())))
			{
				currSystem = true;
			}

			if (!rssSystem.getClient_name().equals(lastClient))
			{
				// the current client is added separately below
				if ((showOffline) || (!currSystem))
				{
					// With filters on, addClient stays false once a second client starts. For
					// clients A, B and C with none current, only A and its zones get rows while
					// clientCount reaches 3. When offline rows are hidden the current client is
					// not counted here, because lastClient is not updated for it.
					if (!ignoreFilters && !lastClient.isEmpty())
					{
						//client has changed - so ignore any other zones
						addClient = false;
					}
					lastClient = rssSystem.getClient_name();
	
					if(addClient)
					{						
						mSystemsList.add(new Data(lastClient,
												  false,
												  false,
												  "",
												  0,
												  lastClient,
												  rssSystem,
												  rssSystem.getDistanceToLocation(),
												   current_count));
						index++;
					}
					clientCount++;
				}
			}

			if (addClient)
			{
				// The current client's zones are held back, and insertIndex records how many rows
				// exist at that point so they can be put back there.
				if ((!showOffline) && (currSystem))
				{
					// remember where the current system has to be inserted
					insertIndex = index;
				}
				else
				{
					zoneCount++;
					mSystemsList.add(new Data(rssSystem.getZone_name(),
											  true,
											  rssSystem.isActive(),
											  getVersionString(rssSystem.getVersion()),
											  position,
											  lastClient,
											  rssSystem,
											  -1.0,
											  zoneCount));
					index++;
				}
			}
			position++;
		}

		//add current system back in in the right place
		if ((hasCurrSelection) && (!showOffline))
		{
			lastClient = "";
			for (SystemJSON rssSystem : systems)
			{
				if (rssSystem.getClient_name().equals(HDMSLiveSession.getInstance().getClientName()))
				{
					if (!rssSystem.getClient_name().equals(lastClient))
					{
						lastClient = rssSystem.getClient_name();
						mSystemsList.add(insertIndex, new Data(lastClient, false, false, "", 0, lastClient, rssSystem, rssSystem.getDistanceToLocation(), -100));
						insertIndex++;
						if (rssSystem.isActive()) {
							// The current client adds to clientCount only when its first system is
							// active.
							clientCount++;
						}
					}
					zoneCount++;
					// position continues from the end of the first pass, so these zone mIDs exceed
					// every input index but stay non-negative.
					mSystemsList.add(insertIndex, new Data(rssSystem.getZone_name(), true, rssSystem.isActive(), getVersionString(rssSystem.getVersion()), position, lastClient, rssSystem, -1.0, zoneCount));
					insertIndex++;
				}
				position++;
			}
		}

		if (mSystemsList.size() > 1)
		{
			// The comparator gets a copy because Collections.sort rearranges mSystemsList while
			// indexOf and firstIndex must keep reading the pre-sort positions.
			Collections.sort(mSystemsList, new SystemComparator(new ArrayList<>(mSystemsList)));
		}

		synchronized (mMasterList) {
			mMasterList.clear();
			mMasterList.addAll(mSystemsList);
		}

		// Rebuilds mSystemsList from the snapshot just taken and notifies the list.
		checkZoneVisibility();

		if (!ignoreFilters){
			// add more only once
			if (clientCount > 1){
				// Added only when more than one client was counted. It is built as a zone with mID
				// -1 and no system, and goes into both lists after the visibility pass, so that
				// pass cannot drop it here.
				mSystemsList.add(new Data("More ...", true, false, "", -1, lastClient, null, -1, -1));
				synchronized (mMasterList) {
					mMasterList.add(mSystemsList.get(mSystemsList.size() - 1));
				}
			}
		}

		// Narrows the shown rows by the stored search text as the last step.
		search();
	}

	private void moveDNSToTop(List<SystemJSON> mSystemsList) {
		// sort the items to move the DNS to the top

		Collections.sort(mSystemsList, new Comparator<SystemJSON>() {
			@Override
			public int compare(SystemJSON lhs, SystemJSON rhs) {
				HDMSLiveSession.NetworkStatus left = HDMSLiveSession.getInstance().getSystemStatus(lhs.getSystem_code());
				HDMSLiveSession.NetworkStatus right = HDMSLiveSession.getInstance().getSystemStatus(rhs.getSystem_code());

				if (left == HDMSLiveSession.NetworkStatus.DNS && right == HDMSLiveSession.NetworkStatus.DNS)
				{
					return 0;
				}
				else if(right == HDMSLiveSession.NetworkStatus.DNS)
				{
					return -1;
				}
				else
				{
					return 1;
				}
			}
		});
	}

	/**
	 * Rebuilds the shown rows from mMasterList, so rows removed by search or clearList come back.
	 * A client row is written just before its first kept zone, so a client whose zones are all
	 * dropped disappears. Zones before any client row are dropped.
	 */
	public void checkZoneVisibility() {
		synchronized (mMasterList) {

			// use the master list and remove any zones that are not verified as up and running

			mSystemsList.clear();

			String clientName = null;
			Data client = null;

			// With 10 rows or fewer the status filter is skipped entirely.
			boolean hideMulti = mMasterList.size() <= 10;

			for (int i = 0; i < mMasterList.size(); i++) {
				Data data = mMasterList.get(i);
				if (data.mIsZone) {
					if (clientName != null) {
						if (HDMSLiveSession.getInstance().getConnectionMode() == HDMSLiveSession.ConnectionMode.Direct && data != null && data.mSystem != null && hideMulti == false) {

							HDMSLiveSession.NetworkStatus status = HDMSLiveSession.getInstance().getSystemStatus(data.mSystem.getSystem_code());
							// In direct mode a zone stays only if its status is DNS or Untested,
							// or Online while the mode is Normal; rows without a system skip this
							// test.
							if ( (status != HDMSLiveSession.NetworkStatus.Online || mSystemListMode != SystemListMode.Normal) && (status != HDMSLiveSession.NetworkStatus.DNS) && (status != HDMSLiveSession.NetworkStatus.Untested)) {
								continue;
							}
						}
						if (client != null) {
							mSystemsList.add(client);
						}
						mSystemsList.add(data);

						// Cleared so the client row is written only once, before its first kept
						// zone.
						client = null;
					}
				} else {
					clientName = data.mText;
					client = data;
				}
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * Keeps only rows whose system has DNS status, so rows without a system or code are removed.
	 * Only the shown list changes; checkZoneVisibility brings the rest back from mMasterList.
	 */
	public void clearList() {
		//clear the list of all systems except those with DNS status
		int i = 0;

		while (i < mSystemsList.size()) {

			SystemJSON system = mSystemsList.get(i).mSystem;
			boolean removeSystem = true;

			if (system != null && system.getSystem_code() != null && (HDMSLiveSession.getInstance().getSystemStatus(system.getSystem_code()) == HDMSLiveSession.NetworkStatus.DNS)) {
				removeSystem = false;
			}

			if (removeSystem) {
				mSystemsList.remove(i);
			} else {
				i++;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Narrows the currently shown rows rather than mMasterList. A zone stays if its client's name
	 * holds every term, if its own name does, or, on a turn tablet, if its system code does. Its
	 * client row is written once, before its first kept zone.
	 */
	private void search() {
		synchronized (mMasterList) {
			String[] terms = mSearchString.split("\\s+");
			// An empty search string splits into one empty term, which every text contains, so
			// nothing is dropped; only an all-whitespace string gives no terms.
			if (terms.length == 0)
				return;            // no search terms; return without clearing/updating the list

			List<Data> visible = new ArrayList<>(mSystemsList);
			mSystemsList.clear();

			String clientName = null;
			Data client = null;

			for (int i = 0; i < visible.size(); i++) {
				Data data = visible.get(i);
				if (data.mIsZone) {
					// if clientname matches  or search text is in the zone name (or in the system code if mTurnTablet is set)
					if (clientName != null || containsSearchText(terms, data.mText.toLowerCase()) || systemCodeContains(terms, data.mSystem.getSystem_code().toLowerCase())) {
						if (client != null){
							mSystemsList.add(client);
						}
						mSystemsList.add(data);

						client = null;
					}
				} else {
					// Checked again at each client row, so a match for one client does not carry
					// over to the next.
					if (containsSearchText(terms, data.mText.toLowerCase())) {
						clientName = data.mText;
					} else {
						clientName = null;
					}
					client = data;
				}
			}
		}
	}

	/**
	 * True only on a turn tablet and when the code contains every term; on other devices it is
	 * always false.
	 */
	private boolean systemCodeContains(String[] terms, String systemcode) {

		boolean found = true;

		if (App.mTurnTablet){
			// use system  as well

			for (String term : terms) {
				if (!systemcode.contains(term)) {
					found = false;
					break;
				}
			}
		}else{
			found = false;
		}

		return found;
	}

	/**
	 * True when every term is a substring of the text; with no terms it is true.
	 */
	private boolean containsSearchText(String[] terms, String my_string) {

		boolean found = true;
		for (String term : terms) {
			if (!my_string.contains(term)){
				found = false;
				break;
			}
		}
		return found;
	}
	
	public interface Listener {
		void onPressed(Data aData);
	}

}
