package com.dalvoto.crowdDJ.Kiosk;

import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.Adaptors.KioskSearchAdaptor;
import com.dalvoto.crowdDJ.Drawable.MeasuredRelativeLayout;
import com.dalvoto.crowdDJ.Drawable.NightlifeListView;
import com.dalvoto.crowdDJ.Drawable.Popups.GenericPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.LinkPlayListPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.ListLoadMethodPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.MusicPreviewLogin;
import com.dalvoto.crowdDJ.Drawable.Popups.SortMenuPopup;
import com.dalvoto.crowdDJ.Drawable.QuickJumpView;
import com.dalvoto.crowdDJ.Drawable.SearchListView;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.MessageResender;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyGetPlayListDetails;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyUserPlayLists;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.enums.SearchType;
import com.dalvoto.crowdDJ.enums.UndoSearchType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class KioskSearch implements WebImageLoader.WebImageLoaderInterface,
		KioskSearchAdaptor.NightlifeSearchAdaptorInterface,
		MeasuredRelativeLayout.MeasuredRelativeLayoutListener,
		MusicPreviewLogin.MusicPreviewLoginListener,
		LinkPlayListPopup.LinkPlayListPopupListener,
		NightlifeListView.NightlifeListViewListener,
		SortMenuPopup.SortMenuPopupInterface,
		QuickJumpView.Interface,
		KioskExpandedView.Listener,
		ListLoadMethodPopup.Listener,
		CreatePlaylist.Listener,
		GenericPopup.Listener {
	// region Variables
	private boolean mNewRequest = false; // Set true if waiting for a response
	private boolean mForward = true; // Search is next page
	private boolean mJump = false; // User entering a new search
	private boolean mExactSearch = true;
	private boolean mHideKeyboard = true;
	private boolean mSingleYearSearch = true;
	private String mMessageID = "";
	private int mStartOffset = 0;
	private String mSearchQuery;
	private SearchType mSearchType = SearchType.SongAndArtist;
	private boolean mDefaultListSearch = false;

	public enum FilterType {Songs, Visuals, Karaoke, Promo, All}

	private FilterType mFilterType = FilterType.Songs;
	private KioskSearchAdaptor mScrollList = null;
	private SearchListView mListView = null;
	private LinearLayout mNoResult;
	private SortMenuPopup.SortMethod mSortMethod;
	private SortMenuPopup.SortDirection mSortDirection;
	private int mSpotifyAction;
	private final HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface mImportCallback;
	private Undo mUndo;

	// region Spotify
	private void showSelectionSet(HashSet<String> selectionSet) {
		// The set is copied into a Vector because the adaptor takes an ordered list. The order
		// comes from the HashSet, so it is not defined.
		Vector<String> selectionVector = new Vector<>(selectionSet);
		mListView.expandGroup(0);
		mScrollList.setNewListMode(selectionVector, FilterType.All, "");
		mScrollList.notifyDataSetChanged();
		hideSortButton();
	}

	private void performSpotifySearch(final View view) {
		// When the user is not logged in, login is shown first. mSpotifyAction = 1 records what to
		// resume after login. The search itself does not proceed.
		if (!MusicPreview.getInstance().isLoggedIn()) {
			if (App.getRunnableHandler() != null) {
				App.getRunnableHandler().post(() -> {
					mSpotifyAction = 1;
					new MusicPreviewLogin(view, KioskSearch.this).display();
				});
			}
			return;
		}

		mScrollList.setSearchQuery("");

		// With a linked playlist the search is reset and driven by the SearchSpotify event.
		// Without one, the user is asked to pick a playlist to import.
		if (MusicPreview.getInstance().getLinkedTitle() != null && !MusicPreview.getInstance().getLinkedTitle().isEmpty()) {
			startResetSearchTimer();
			resetSearch();
			hideKeyboard();
			HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.SearchSpotify));
		} else {
			importSpotifyPlaylist(view);
		}
	}

	private void importSpotifyPlaylist(View view) {
		// The user's playlists are requested with empty callbacks. The popup opens at once and
		// does not wait for them.
		if (!MusicPreview.getInstance().hasUserPlayLists()) {
			MusicPreview.getInstance().requestUserPlayLists(new HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface() {
				@Override
				public void HTTPResultCallback(String resultString) {}


				@Override
				public void onHTTPError(String error) {}
			}, 0);
		}

		LinkPlayListPopup linkPopup = new LinkPlayListPopup(view, false);
		linkPopup.setListener(this);
		linkPopup.setCallback(mImportCallback);
		linkPopup.display();
	}

	// endregion

	// region Performs Specific Search

	// Title & Artist search
	private void performSongAndArtistSearch(final String searchTerm, final String songID, boolean hideKeyboard){
		// Each search starts with this guard, so a page request made while a jump is still waiting
		// is dropped rather than queued. mNewRequest is set only when mJump is true, so paging
		// requests never block later ones.
		if (mNewRequest) {
			return; // Currently waiting for a response
		}

		hideSortButton();
		animateRightMenuOut();

		// A jump clears the list and shows the loading bar. Paging keeps what is already shown and
		// only appends from mStartOffset.
		mNewRequest = mJump;
		if (searchTerm != null && !searchTerm.isEmpty()){
			// Removes only trailing whitespace, so a query ending in spaces is not sent with them.
			// Leading spaces are kept.
			mSearchQuery = searchTerm.replaceFirst("\\s+$", "");
		} else {
			mSearchQuery = "";
		}

		if (mNewRequest){
			mForward = true;
			mScrollList.resetSearch();
			mScrollList.showLoadingBar();
			mSortMethod = SortMenuPopup.SortMethod.Title;
		}
		mScrollList.disableHeader();

		mSearchType = SearchType.SongAndArtist;

		ArrayList<Object> paramsArray = new ArrayList<>();
		paramsArray.add("search");
		paramsArray.add(mSearchQuery);
		setSortMethod(paramsArray);
		paramsArray.add(mStartOffset);
		// Title and artist searches ask for 300 rows per page, while the other searches ask for
		// 100.
		paramsArray.add(300);
		paramsArray.add("");
		paramsArray.add(false);
		paramsArray.add(mExactSearch);
		paramsArray.add(KioskSearchController.getFilters(mFilterType));
		paramsArray.add(mSearchType.getValue());
		paramsArray.add("ignore");
		paramsArray.add(null);
		paramsArray.add(mNewRequest);
		paramsArray.add(mSortMethod == SortMenuPopup.SortMethod.Featured);

		// Add the search to the undo
		if (mJump){
			mUndo.addSearch(new Undo.Data(UndoSearchType.TitleOrArtist, mSearchQuery, songID, mSortMethod, mSortDirection, null));
		}

		// Posted to the view's queue so the visibility change runs on the UI thread.
		mNoResult.post(() -> mNoResult.setVisibility(View.GONE));

		// When sendMessage returns null, the previous message ID is kept, so a response to the
		// earlier request is still matched.
		String messageID = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, paramsArray);
		if (messageID != null){
			mMessageID = messageID;
		}

		mHideKeyboard = hideKeyboard;
		if (hideKeyboard) {
			hideKeyboard();
		}
	}

	/**
	 * Appends exactly four values: a primary sort column and direction, then a secondary one.
	 * Every search relies on this fixed width, because the offset and count always follow at the
	 * same positions. Year and Featured reverse the direction of released relative to the text
	 * columns, so Forward means newest first.
	 */
	private void setSortMethod(ArrayList<Object> paramsArray) {
		boolean sortDirection = mSortDirection == SortMenuPopup.SortDirection.Forward;
		switch(mSortMethod){
			case Artist:
				paramsArray.add("Artist");
				paramsArray.add(sortDirection?"asc":"desc");
				paramsArray.add("released");
				paramsArray.add(sortDirection?"desc":"asc");
				break;
			case Title:
				paramsArray.add("Title");
				paramsArray.add(sortDirection?"asc":"desc");
				paramsArray.add("released");
				paramsArray.add(sortDirection?"desc":"asc");
				break;
			case Featured:
			case Year:
				paramsArray.add("released");
				paramsArray.add(sortDirection?"desc":"asc");
				paramsArray.add("Title");
				paramsArray.add(sortDirection?"asc":"desc");
				break;
			case Custom:
				// Top tracks have no list order column, so the Spotify filter is sent with three
				// empty strings to keep the width at four.
				if (mSearchType == SearchType.TopTracks){
					paramsArray.add("filter_spotify_songs");
					paramsArray.add("");
					paramsArray.add("");
					paramsArray.add("");
				} else {
					paramsArray.add("favourites_list_order");
					paramsArray.add(sortDirection ? "asc":"desc");
					paramsArray.add("favourites_list_order");
					paramsArray.add(sortDirection ? "asc":"desc");
				}
				break;
		}
	}

	private void performAllSongSearch(final String songID){
		if (mNewRequest) {
			return; // Currently waiting for a response
		}

		// Featured songs always use exact matching, and this setting carries over to later
		// searches.
		mExactSearch = true;
		mNewRequest = mJump;
		mSearchQuery = "";
		if (mNewRequest){
			mScrollList.resetSearch();
			mScrollList.showLoadingBar();
		}
		mScrollList.setHeader("Featured Songs", getListFriendlyNames());

		mSearchType = SearchType.AllSongs;

		ArrayList<Object> paramsArray = new ArrayList<>();
		paramsArray.add("search_released");
		paramsArray.add("");
		setSortMethod(paramsArray);
		paramsArray.add(mStartOffset);
		paramsArray.add(100);
		paramsArray.add(songID);

		paramsArray.add(false);
		paramsArray.add(true);
		paramsArray.add(KioskSearchController.getFilters(mFilterType));
		paramsArray.add(mSearchType.getValue());
		paramsArray.add("ignore");
		paramsArray.add(null);
		paramsArray.add(mNewRequest);
		paramsArray.add(mSortMethod == SortMenuPopup.SortMethod.Featured);

		// Add the search to the undo
		if (mJump){
			mUndo.addSearch(new Undo.Data(UndoSearchType.AllSong, mSearchQuery, songID, mSortMethod, mSortDirection, null));
		}

		mNoResult.post(() -> mNoResult.setVisibility(View.GONE));

		String messageID = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, paramsArray);
		if (messageID != null){
			mMessageID = messageID;
		}
		hideKeyboard();
	}

	private void performSongSearchSortedByArtistInternal(final String searchTerm, final String songID){
		if (mNewRequest) {
			return; // Currently waiting for a response
		}

		mNewRequest = mJump;
		if (searchTerm != null && !searchTerm.isEmpty()){
			mSearchQuery = searchTerm.replaceFirst("\\s+$", "");
		}

		if (mNewRequest){
			mScrollList.resetSearch();
			mScrollList.showLoadingBar();
		}

		// When the searchTerm is empty, the previous mSearchQuery is kept and sent again rather
		// than cleared.
		if (mSearchQuery == null || mSearchQuery.isEmpty()) {
			mScrollList.setHeader("Featured Songs", getListFriendlyNames());
		} else {
			mScrollList.setHeader("Songs", "by " + mSearchQuery);
		}

		mSearchType = SearchType.Artist;
		ArrayList<Object> paramsArray = new ArrayList<>();
		paramsArray.add("search_artist");
		paramsArray.add(mSearchQuery);
		setSortMethod(paramsArray);
		paramsArray.add(mStartOffset);
		paramsArray.add(100); //Count
		paramsArray.add(songID);

		paramsArray.add(false);
		paramsArray.add(mExactSearch); //Exact or fulltext
		paramsArray.add(KioskSearchController.getFilters(mFilterType));
		paramsArray.add(mSearchType.getValue()); //search ID for backend response
		paramsArray.add("ignore");
		paramsArray.add(null);
		paramsArray.add(mNewRequest);
		paramsArray.add(mSortMethod == SortMenuPopup.SortMethod.Featured);

		// Add the search to the undo
		if (mJump){
			mUndo.addSearch(new Undo.Data(UndoSearchType.Artist, mSearchQuery, songID, mSortMethod, mSortDirection, null));
		}

		mNoResult.post(() -> mNoResult.setVisibility(View.GONE));

		String messageID = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, paramsArray);
		if (messageID != null){
			mMessageID = messageID;
		}
	}

	private void performSongSearchInternal(final String songID) {
		if (mNewRequest) {
			return; // Currently waiting for a response
		}

		mNewRequest = mJump;
		if (mNewRequest){
			mScrollList.resetSearch();
			mScrollList.showLoadingBar();
		}

		if (mSearchQuery == null || mSearchQuery.isEmpty()) {
			mScrollList.setHeader("Featured Songs", getListFriendlyNames());
		} else {
			mSearchQuery = mSearchQuery.replaceFirst("\\s+$", "");
			String value = mExactSearch ? "matched to: " : "contains: ";
			mScrollList.setHeader("Songs", value + mSearchQuery);
		}

		mSearchType = SearchType.Song;
		ArrayList<Object> paramsArray = new ArrayList<>();
		paramsArray.add("search_title");
		paramsArray.add(mSearchQuery);
		setSortMethod(paramsArray);
		paramsArray.add(mStartOffset);
		paramsArray.add(100); // Count
		paramsArray.add(songID);

		paramsArray.add(false);
		paramsArray.add(mExactSearch);
		paramsArray.add(KioskSearchController.getFilters(mFilterType));
		paramsArray.add(mSearchType.getValue());
		paramsArray.add("ignore");
		paramsArray.add(null);
		paramsArray.add(mNewRequest);
		paramsArray.add(mSortMethod == SortMenuPopup.SortMethod.Featured);

		// Add the search to the undo
		if (mJump){
			mUndo.addSearch(new Undo.Data(UndoSearchType.Title, mSearchQuery, songID, mSortMethod, mSortDirection, null));
		}

		mNoResult.post(() -> mNoResult.setVisibility(View.GONE));

		String messageID = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, paramsArray);
		if (messageID != null){
			mMessageID = messageID;
		}
	}

	private void performYearSearchInternal(final String searchTerm, final String songID){
		if (mNewRequest) {
			return; // Currently waiting for a response
		}

		mNewRequest = mJump;
		mSearchQuery = searchTerm;
		if (mNewRequest){
			mScrollList.setSearchQuery("");
			mScrollList.resetSearch();
			mScrollList.showLoadingBar();
		}

		mSearchType = SearchType.Year;
		ArrayList<Object> paramsArray = new ArrayList<>();
		paramsArray.add("search_released");
		paramsArray.add(mSearchQuery);
		setSortMethod(paramsArray);
		paramsArray.add(mStartOffset);
		paramsArray.add(100); // Count
		paramsArray.add(songID);

		// Sent in the slot where the other searches send false, and it tells the server whether
		// the query is a single year or a range.
		paramsArray.add(mSingleYearSearch); // Single year or range
		paramsArray.add(mExactSearch); // Exact or fulltext
		paramsArray.add(KioskSearchController.getFilters(mFilterType));
		paramsArray.add(mSearchType.getValue());
		paramsArray.add("ignore");
		paramsArray.add(null);
		paramsArray.add(mNewRequest);
		paramsArray.add(mSortMethod == SortMenuPopup.SortMethod.Featured);

		// Add the search to the undo
		if (mJump){
			mUndo.addSearch(new Undo.Data(UndoSearchType.Year, mSearchQuery, songID, mSortMethod, mSortDirection, null));
		}

		mNoResult.post(() -> mNoResult.setVisibility(View.GONE));

		String messageID = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, paramsArray);
		if (messageID != null){
			mMessageID = messageID;
		}
	}

	private void performGenreSearchInternal(final String searchTerm, final String songID){
		if (mNewRequest) {
			return; // Currently waiting for a response
		}

		mNewRequest = mJump;
		mSearchQuery = searchTerm;

		if (mNewRequest){
			mScrollList.setSearchQuery("");
			mScrollList.resetSearch();
			mScrollList.showLoadingBar();
		}

		mSearchType = SearchType.Genre;
		ArrayList<Object> paramsArray = new ArrayList<>();
		paramsArray.add("filter_category");
		paramsArray.add(mSearchQuery); // Category id
		setSortMethod(paramsArray);
		paramsArray.add(mStartOffset);
		paramsArray.add(100); // Count
		paramsArray.add(songID);

		paramsArray.add(false);
		paramsArray.add(mExactSearch);
		// For a genre search the filter set is just the category id. The mFilterType filters are
		// not applied here.
		List<String> vector = new Vector<>();
		vector.add(searchTerm);
		paramsArray.add(vector);
		paramsArray.add(mSearchType.getValue());
		paramsArray.add("ignore");
		paramsArray.add(null);
		paramsArray.add(mNewRequest);
		paramsArray.add(mSortMethod == SortMenuPopup.SortMethod.Featured);

		// Add the search to the undo
		if (mJump){
			mUndo.addSearch(new Undo.Data(UndoSearchType.Genre, mSearchQuery, songID, mSortMethod, mSortDirection, null));
		}

		mNoResult.post(() -> mNoResult.setVisibility(View.GONE));

		String messageID = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, paramsArray);
		if (messageID != null){
			mMessageID = messageID;
		}
	}

	private String getListFriendlyNames() {
		List<String> mlLoadedLists = HDMSLiveSession.getInstance().getMLLoadedLists();
		String heading = "";

		if (mlLoadedLists.size() == 1){
			String friendlyName = HDMSLiveSession.getInstance().getMLFriendlyListName(mlLoadedLists.get(0));
			heading = friendlyName.isEmpty() ? heading : "from " + friendlyName;
		} else if (mlLoadedLists.size() > 1) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// Shortest list names come first. Before API 24 List.sort is not available, so the
				// bubble sort below does the same job.
				mlLoadedLists.sort(Comparator.comparingInt(String::length));
			} else {
				mlLoadedLists = getSortedListByLength(mlLoadedLists);
			}

			// This pass runs after the length sort, so downloaded Spotify lists end up at the
			// front and the length order holds only among the rest.
			List<String> spotifySorted = getSortedListByDownloadedSpotify(mlLoadedLists);
			List<String> newlist = new ArrayList<>();

			for (String name : spotifySorted) {
				String friendlyName = HDMSLiveSession.getInstance().getMLFriendlyListName(name);
				if (!friendlyName.equals("")){
					newlist.add(friendlyName);
				}
			}

			// Strips the brackets that List.toString() puts around the names, leaving them
			// comma-separated: [Rock, Pop] becomes "from Rock, Pop". If no list has a friendly
			// name, this yields "from " with nothing after it.
			heading = "from " + (newlist.toString().substring(1, newlist.toString().length() -1));
		}

		return heading;
	}

	/**
	 * A bubble sort on string length that sorts the list in place and returns the same list. Each
	 * pass shrinks n because the longest remaining item has settled at the end. Items of equal
	 * length keep their order, since only a strictly longer item is swapped.
	 */
	private List<String> getSortedListByLength(List<String> list){
		int n = list.size();
		String temp = null;
		boolean swapped = true;
		while(swapped){
			swapped = false;
			for(int i = 0; i < n-1; i++){
				if(list.get(i).length() > list.get(i+1).length()){
					// Swap
					temp = list.get(i);
					list.set(i, list.get(i+1));
					list.set(i+1, temp);
					swapped = true;
				}
			}
			n--;
		}
		return list;
	}

	// Moves downloaded Spotify lists towards the front of the list.
	private List<String> getSortedListByDownloadedSpotify(List<String> list){
		int n = list.size();
		String temp = null;
		boolean swapped = true;
		while(swapped){
			swapped = false;
			for(int i = 0; i < n-1; i++){
				// Only the element at i+1 is tested, never the pair. A Spotify name therefore
				// moves one slot toward the front on each pass, past anything, including another
				// Spotify name. The loop stops only because n shrinks until no pair is left to
				// compare.
				if(isDownloadedSpotifyList(list.get(i+1))){
					// Swap
					temp = list.get(i);
					list.set(i, list.get(i+1));
					list.set(i+1, temp);
					swapped = true;
				}
			}
			n--;
		}
		return list;
	}

	/**
	 * A name matches only when it is exactly 10 characters: 'S' followed by nine digits, as in
	 * "S123456789". Any other length returns false before a character is read.
	 */
	private boolean isDownloadedSpotifyList(String listName){
		if (listName.length() != 10){
			return false;
		}

		for (int i = 0; i < listName.length(); i++){
			char c = listName.charAt(i);

			if (i == 0){
				if (c != 'S'){
					return false;
				}
			} else {
				if (!Character.isDigit(c)){
					return false;
				}
			}
		}

		return true;
	}

	private void performListSearchInternal(final String searchTerm, final String songID, boolean defaultListSearch){
		if (mNewRequest) {
			return; // Currently waiting for a response
		}

		mNewRequest = mJump;
		mSearchQuery = searchTerm;
		mDefaultListSearch = defaultListSearch;
		if (mNewRequest){
			mScrollList.setSearchQuery("");
			mScrollList.resetSearch();
			mScrollList.showLoadingBar();
		}

		if (mDefaultListSearch) {
			mScrollList.setHeader("Featured Songs", getListFriendlyNames());
		} else {
			int listID;
			// List queries are sent as "[id]" with brackets around the id. When the number cannot
			// be parsed, the header stays as it was, but the search is still sent.
			String number = mSearchQuery.replace("[", "").replace("]", "");
			try {
				listID = Integer.parseInt(number);
				String listName = HDMSLiveSession.getInstance().getMLName(listID);
				HDMSLiveSession.SystemLists data = HDMSLiveSession.getInstance().getMLData(listName);
				String title = listName;
				//Use the friendly name
				if (data != null && data.mFriendlyName != null && !data.mFriendlyName.isEmpty()){
					title = data.mFriendlyName;
				}
				String description;
				if (HDMSLiveSession.getInstance().isGuestAccount()){
					description = "";
				} else if (data != null && data.mType.equals("S") && !data.mDescription.isEmpty()){
					description = data.mDescription; //Spotify list
				} else {
					description = "by " + HDMSLiveSession.getInstance().getClientName();
				}

				mScrollList.setHeader(title, description);
			} catch (NumberFormatException nfe) {
				//Couldn't decode list number
			}
		}

		mSearchType = SearchType.List;
		ArrayList<Object> paramsArray = new ArrayList<>();
		paramsArray.add("filter_music_list");
		paramsArray.add(mSearchQuery);
		setSortMethod(paramsArray);
		paramsArray.add(mStartOffset);
		paramsArray.add(100); // Count
		paramsArray.add(songID);

		paramsArray.add(false);
		paramsArray.add(mExactSearch);
		// The list search sends no filter set, unlike the other searches, and sends "" where the
		// others send "ignore".
		paramsArray.add(null);
		paramsArray.add(mSearchType.getValue());
		paramsArray.add("");
		paramsArray.add(null);
		paramsArray.add(mNewRequest);
		paramsArray.add(mSortMethod == SortMenuPopup.SortMethod.Featured);

		// Add the search to the undo
		if (mJump){
			// A default list search is undone as the Lists view and hides the back button. A named
			// list shows the back button so the user can return.
			mUndo.addSearch(new Undo.Data(defaultListSearch ? UndoSearchType.Lists: UndoSearchType.List, mSearchQuery, songID, mSortMethod, mSortDirection, null));
			if (mDefaultListSearch) {
				hideBackButton();
			} else {
				showBackButton();
			}
		}

		mNoResult.post(() -> mNoResult.setVisibility(View.GONE));

		String messageID = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, paramsArray);
		if (messageID != null){
			mMessageID = messageID;
		}
	}

}
