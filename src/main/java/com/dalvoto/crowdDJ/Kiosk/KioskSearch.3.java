package com.dalvoto.crowdDJ.Kiosk;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.ConnectionStatus;
import com.dalvoto.crowdDJ.Drawable.Adaptors.KioskSearchAdaptor;
import com.dalvoto.crowdDJ.Drawable.MeasuredRelativeLayout;
import com.dalvoto.crowdDJ.Drawable.NightlifeEditText;
import com.dalvoto.crowdDJ.Drawable.NightlifeListView;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.Drawable.Popups.GenericPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.LinkPlayListPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.ListLoadMethodPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.MusicPreviewLogin;
import com.dalvoto.crowdDJ.Drawable.Popups.SortMenuPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.SpotifyConnectionPopup;
import com.dalvoto.crowdDJ.Drawable.QuickJumpView;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.MessageResender;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyGetPlayListDetails;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.enums.QuickFindSearchType;
import com.dalvoto.crowdDJ.enums.SearchType;
import com.dalvoto.crowdDJ.enums.UndoSearchType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

/**
 * Drives the kiosk search screen and builds every search request from positional item lists, so
 * the order of items.add calls in each builder is part of the message format.
 */
public class KioskSearch implements WebImageLoader.WebImageLoaderInterface, KioskSearchAdaptor.NightlifeSearchAdaptorInterface, MeasuredRelativeLayout.MeasuredRelativeLayoutListener, MusicPreviewLogin.MusicPreviewLoginListener, LinkPlayListPopup.LinkPlayListPopupListener, NightlifeListView.NightlifeListViewListener, SortMenuPopup.SortMenuPopupInterface, QuickJumpView.Interface, KioskExpandedView.Listener, ListLoadMethodPopup.Listener, CreatePlaylist.Listener, GenericPopup.Listener {

	private View mBackground;                                       //click off background
	private LinearLayout mNoResult;                                 //no results view
	private QuickJumpView mQuickJumpView;                           //quick jump view
	private String mSearchQuery;                                    //current search query
	private NightlifeEditText mSearchText;                          //search edittext
	private ImageView mSortArrow;                                   //sort arrow
	private Button mSortButton;
	private ImageView mSortImage;                                   //sort image
	private TextView mSortLabel;                                    //sort label
	private String mSpotifyList;                                    //selected spotify list id

	private boolean	mIgnoreTextChange		= false,
					mNewRequest				= false,                //new request?
					mForward 				= true,                 //forward search?
					mJump 					= false;                //jump in/out
	private String 	mMessageID				= "";                   //current search message id

	private long mIgnoreScroll = 0;
	private int mStartOffset = 0;

	private SearchType mSearchType = SearchType.SongAndArtist;      //last used search type
	private boolean mIgnoreQJVUpdate = false;                       //stop qjv high when clicking qjv back to main

	private int mSpotifyListPosition = -1;                          //track selected spotify list position
	private boolean mDefaultListSearch = false,                     //what list search is this?
					mForceTopTrackSearch = false,                   //force a top tracks search?
					mUserRequestedTopTracks = false;                //user requested top tracks search?
	private String mSimilarSong = "";                               //last selected song for similar songs search
	private HashSet<String> mSimilarSongsList = null;               //filter list for similar songs results
	private FilterType mFilterType = FilterType.Songs;              //last used filter type

	private KioskSearchAdaptor mScrollList = null;
	private boolean mExactSearch = true;                            //last used exact search flag
	private SortMenuPopup.SortMethod mSortMethod;
	private SortMenuPopup.SortDirection mSortDirection;
	private final HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface mImportCallback;
	private final RelativeLayout mRoot;
	private Undo mUndo;                                             //undo handler


	//searches the tracks of the loaded spotify playlist
	public void performSpotifyFilesSongSearch(){
		// The Spotify track IDs are read before the guard returns, so they are fetched even when
		// the search is dropped.
		Vector mSpotifyFilesSongs = MusicPreview.getInstance().getPlaylistTrackIDsOrdered();
		// While a jump request is outstanding, further searches and page loads are dropped.
		// mNewRequest becomes true only when mJump is set, so paging requests never block later
		// ones.
		if(mNewRequest) return;

		mExactSearch = true;
		mNewRequest = mJump;
		mSearchQuery = "";

		// Only a jump clears the list and shows the loading bar. Paging requests keep the rows
		// already shown.
		if(mNewRequest){
			mScrollList.resetSearch();
			mScrollList.showLoadingBar();
		}

		mScrollList.setHeader("Spotify Songs", "");

		mSearchType = SearchType.SpotifyFile;
		ArrayList<Object> items = new ArrayList<Object>();
		items.add("search");
		items.add("");
		setSortMethod(items);
		// The offset and page size come right after the sort fields, so setSortMethod must run
		// before them.
		items.add(mStartOffset);
		items.add(100);
		items.add("");
		items.add(false);
		items.add(true);
		items.add(null);
		items.add(mSearchType.getValue());
		items.add("ignore");
		items.add(null);
		items.add(mNewRequest);
		items.add(mSortMethod == SortMenuPopup.SortMethod.Featured);
		// LinkedHashSet keeps the playlist order and drops duplicate track IDs.
		items.add(new LinkedHashSet<>(mSpotifyFilesSongs));

		if(mJump)
			mUndo.addSearch(new Undo.Data(UndoSearchType.AllSong, mSearchQuery, "", mSortMethod, mSortDirection, null));

		mNoResult.post(() -> mNoResult.setVisibility(View.GONE));
		// mMessageID keeps the previous ID when sendMessage returns null.
		String message = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, items);
		if(message != null) mMessageID = message;
		hideKeyboard();
	}

	private void performSpotifySearchInternal(String link, String sortBy){
		if(mNewRequest) return;
		mNewRequest = mJump;
		mSearchQuery = link;

		if(mNewRequest){
			mScrollList.setSearchQuery("");
			mScrollList.resetSearch();
			mScrollList.setSpotifySongs(true);
			mScrollList.showLoadingBar();
		}

		MusicPreview.Data data = MusicPreview.getInstance().getPlayList(MusicPreview.getInstance().getLinkedID());
		if(data != null)
			mScrollList.setHeader(data.mName, "by " + data.getDisplayName() + " \u2022 " + data.mSearchCount + "/" + data.mSongCount + " tracks available");

		mSearchType = SearchType.Spotify;
		ArrayList<Object> items = new ArrayList<>();
		items.add("search_title");
		items.add("Favourites");
		setSortMethod(items);
		items.add(mStartOffset);
		items.add(100);
		items.add(sortBy);
		items.add(false);
		items.add(mExactSearch);
		items.add(KioskSearchController.getFilters(mFilterType));
		items.add(mSearchType.getValue());
		items.add(mSearchQuery);
		// The list ID is the text after the last underscore, so "abc_123" sends "123". With no
		// underscore, or one at index 0, null is sent and mSpotifyList keeps its previous value.
		int location = mSearchQuery.lastIndexOf("_");
		if(location > 0)
			items.add(mSpotifyList = mSearchQuery.substring(location + 1));
		else
			items.add(null);
		items.add(mNewRequest);
		items.add(mSortMethod == SortMenuPopup.SortMethod.Featured);

		if(mJump)
		mUndo.addSearch(new Undo.Data(UndoSearchType.SpotifyList, mSpotifyList, sortBy, mSortMethod, mSortDirection, null));

		mNoResult.post(() -> mNoResult.setVisibility(View.GONE));
		String message = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, items);
		if(message != null) mMessageID = message;
	}


	private void performArtistSearchInternal(String input, String sortBy, boolean newSearch){
		if(mNewRequest) return;
		mNewRequest = mJump;

		// A null or empty input keeps the previous mSearchQuery, so paging re-sends the last
		// artist.
		if(input != null && !input.isEmpty())
			mSearchQuery = input.replaceFirst("\\s+$", "");		//trim trailing whitespace

		mScrollList.setHeader("Songs", "by " + mSearchQuery);

		if(mNewRequest){
			mScrollList.resetSearch();
			mScrollList.showLoadingBar();
		}


		mSearchType = SearchType.Artist;
		// The newer artist request is used in Web mode or when the reported version is at least
		// 3.98. Otherwise the older positional search is sent.
		if(newSearch && (HDMSLiveSession.getInstance().getConnectionMode() == HDMSLiveSession.ConnectionMode.Web || HDMSLiveSession.getInstance().getVersionID() >= 3.98)){
			performNewArtistSearch(sortBy);
		}
		else{
			performOldArtistSearch(sortBy);
		}
	}

	private void performNewArtistSearch(String sortBy){
		ArrayList<Object> items = new ArrayList<>();
		items.add(mSearchQuery);
		items.add(mSearchType.getValue());
		items.add(mNewRequest);
		items.add(KioskSearchController.getFilters(mFilterType));

		String contains = "matched to: ";
		if(!mExactSearch)
			contains = "contains: ";
		// This header replaces the one set in performArtistSearchInternal.
		mScrollList.setHeader("Artist: ", contains + mSearchQuery);

		if(mJump)
			mUndo.addSearch(new Undo.Data(UndoSearchType.ArtistNew, mSearchQuery, sortBy, mSortMethod, mSortDirection, null));

		mNoResult.post(() -> mNoResult.setVisibility(View.GONE));
		String message = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_SearchArtist, items);
		if(message != null) mMessageID = message;
	}
	private void performOldArtistSearch(String sortBy){

		ArrayList<Object> items = new ArrayList<Object>();
		items.add("search_artist");
		items.add(mSearchQuery);
		setSortMethod(items);
		items.add(mStartOffset);
		items.add(100);
		items.add(sortBy);
		items.add(false);
		items.add(mExactSearch);
		items.add(KioskSearchController.getFilters(mFilterType));
		items.add(mSearchType.getValue());
		items.add("ignore");
		items.add(null);
		items.add(mNewRequest);
		items.add(mSortMethod == SortMenuPopup.SortMethod.Featured);

		if(mJump)
			mUndo.addSearch(new Undo.Data(UndoSearchType.Artist, mSearchQuery, sortBy, mSortMethod, mSortDirection, null));

		mNoResult.post(() -> mNoResult.setVisibility(View.GONE));
		String message = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, items);
		if(message != null) mMessageID = message;
	}



	private void performTopTracksSearchInternal(){
		if(mNewRequest) return;
		mNewRequest = mJump;
		mSearchQuery = "";

		if(mNewRequest){
			mScrollList.setSearchQuery("");
			mScrollList.resetSearch();
			mScrollList.showLoadingBar();
		}

		mSearchType = SearchType.TopTracks;
		ArrayList<Object> items = new ArrayList<>();
		items.add("top_tracks");
		items.add(mSearchQuery);
		setSortMethod(items);
		items.add(mStartOffset);
		// Top tracks pages hold 150 items, against 100 in the other searches.
		items.add(150);
		items.add("");
		items.add(false);
		items.add(mExactSearch);
		items.add(new Vector<String>());
		items.add(mSearchType.getValue());
		items.add("");
		items.add(null);
		items.add(mNewRequest);
		items.add(mSortMethod == SortMenuPopup.SortMethod.Featured);
		// A Forward direction sends the top tracks as they are; any other direction sends the
		// reversed list.
		items.add((mSortDirection == SortMenuPopup.SortDirection.Forward) ?  MusicPreview.getInstance().getTopTracks() : KioskSearchController.reverseTopTracks());

		mScrollList.setHeader("My Spotify Music", "most played \u2022 " + MusicPreview.getInstance().topTracksMatchedCount() + " tracks available");

		if(mJump)
			mUndo.addSearch(new Undo.Data(UndoSearchType.TopTracks, mSearchQuery, "", mSortMethod, mSortDirection, null));


		mNoResult.post(() -> mNoResult.setVisibility(View.GONE));
		String message = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, items);
		if(message != null) mMessageID = message;
	}


	private void performSimilarSongSearchInternal(HashSet<String> songs, String similarTo){
		if(mNewRequest) return;
		mNewRequest = mJump;
		mSearchQuery = "";

		if(mNewRequest){
			mScrollList.setSearchQuery("");
			mScrollList.resetSearch();
			mScrollList.showLoadingBar();
		}

		mScrollList.setHeader("Similar Songs", similarTo);


		//send request

		mSearchType = SearchType.Recommendations;
		ArrayList<Object> items = new ArrayList<>();
		items.add("recommendations");
		items.add(mSearchQuery);
		setSortMethod(items);
		items.add(mStartOffset);
		items.add(100);
		items.add("");
		items.add(false);
		items.add(mExactSearch);
		items.add(KioskSearchController.getFilters(mFilterType));
		items.add(mSearchType.getValue());
		items.add("");
		items.add(null);
		items.add(mNewRequest);
		items.add(mSortMethod == SortMenuPopup.SortMethod.Featured);
		items.add(songs);

		if(mJump)
			mUndo.addSearch(new Undo.Data(UndoSearchType.SimilarSongs, similarTo, "", mSortMethod, mSortDirection, songs));


		mNoResult.post(() -> mNoResult.setVisibility(View.GONE));
		String message = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, items);
		if(message != null) mMessageID = message;
	}


	//hide keyboard
	@Override
	public void hideKeyboard(){
		//focus on the background view, this causes the edittext to lose its focus cursor
		mBackground.post(() -> {
			mBackground.requestFocus();
		});

		//use the main activity as context for the input manager
		if(App.getMainActivity() != null){
			InputMethodManager imm = (InputMethodManager) App.getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
		}

	}

	//loads the page before the given offset
	@Override
	public boolean onLoadPrev(int offset){
		// Returning false tells the list that no page was requested, because a jump request is
		// still pending.
		if(mNewRequest) return false;
		// Paging clears mJump, so it adds no undo entry and does not reset the list.
		mJump = false;
		mForward = false;
		// This steps back one 100-item page and clamps at zero, so offset 60 loads from 0.
		setStartOffset(offset - 100);
		if(mStartOffset < 0)
			setStartOffset(0);
		performSearch("");
		return true;
	}

	//loads the page from the given offset
	@Override
	public boolean onLoadNext(int offset){
		if(mNewRequest) return false;
		mJump = false;
		mForward = true;
		setStartOffset(offset);
		performSearch("");
		return true;
	}


	//perform search
	private void performSearch(String sortBy){
		switch(mSearchType){
			case SongAndArtist:  performSongAndArtistSearch(mSearchQuery, sortBy, true); break;
			case AllSongs: performAllSongSearch(sortBy);    break;
			case Artist:	performSongSearchSortedByArtistInternal(mSearchQuery, sortBy);	break;
			case Song:		performSongSearchInternal(sortBy);	break;
			case Year:		performYearSearchInternal(mSearchQuery, sortBy);	break;
			case Genre:		performGenreSearchInternal(mSearchQuery, sortBy);	break;
			case List:		performListSearchInternal(mSearchQuery, sortBy, mDefaultListSearch);	break;
			case Spotify:	performSpotifySearchInternal(mSearchQuery, sortBy); break;
			// Top tracks are re-run through onTopTracks with the force flag set, instead of
			// calling the internal search directly.
			case TopTracks: mForceTopTrackSearch = true; onTopTracks(); break;
			case Recommendations: performSimilarSongSearchInternal(mSimilarSongsList, mSimilarSong); break;
			case SpotifyFile : performSpotifyFilesSongSearch(); break;
		}
	}


	//performs song search sorted by artist
	private void performSongSearchSortedByArtist(){
		// Each entry point restarts the reset timer and clears the previous search before sorting
		// and sending.
		startResetSearchTimer();
		resetSearch();
		onSortSelected(SortMenuPopup.SortMethod.Artist, false);
		performSongSearchSortedByArtistInternal("", "");
	}

	//performs artist search
	@Override
	public void performArtistSearch(String query, String sortBy, boolean forceNewQuery, boolean newSearch){
		startResetSearchTimer();
		resetSearch();
		if(forceNewQuery)
			showBackButton();
		onSortSelected(SortMenuPopup.SortMethod.Artist, false);
		performArtistSearchInternal(query, sortBy, newSearch);
	}


	//sort songs by release year
	private void performYearSearch(){
		startResetSearchTimer();
		resetSearch();
		onSortSelected(SortMenuPopup.SortMethod.Year, false);
		performYearSearchInternal("", "");
	}


	//performs a song title search
	@Override
	public void performSongSearch(String query, String sortBy, boolean forceNewQuery){
		startResetSearchTimer();
		resetSearch();
		if(forceNewQuery)
			showBackButton();
		onSortSelected(SortMenuPopup.SortMethod.Title, false);
		// mSearchQuery is set here because performSongSearchInternal takes only the sort key.
		mSearchQuery = query;
		performSongSearchInternal(sortBy);
	}

	@Override
	public void performListSearch(int searchIndex){
		// The flag is saved and restored so that clearing the text below is not treated as user
		// input. A caller that had already set it keeps it set.
		boolean prevIgnore = mIgnoreTextChange;
		mIgnoreTextChange = true;


		List<Integer> listIDs = new Vector<Integer>();
		listIDs.add(searchIndex);

		mSearchText.setText("");


		// Selecting a list always starts with the Year sort.
		onSortSelected(SortMenuPopup.SortMethod.Year, false);


		//update edit text hint
		String listName = HDMSLiveSession.getInstance().getMLName(searchIndex);
		HDMSLiveSession.SystemLists data = HDMSLiveSession.getInstance().getMLData(listName);
		if(data != null)
			mSearchText.setHint(data.mFriendlyName);
		else
			mSearchText.setHint(R.string.song_title_or_artist);


		startResetSearchTimer();
		resetSearch();
		// Versions below 3.93 get the bare index, such as "5". Newer versions get the list form,
		// such as "[5]".
		if(HDMSLiveSession.getInstance().getVersionID() < 3.93)
			performListSearchInternal(listIDs.get(0).toString(), "", false);
		else
			performListSearchInternal(listIDs.toString(), "", false);


		mIgnoreTextChange = prevIgnore;
	}

	@Override
	public void performSpotifySearch(String linkId, String linkName, boolean matched, int position){
		// With no internet the method returns before the list position or sort is changed.
		if(!MusicPreview.getInstance().hasInternet()){
			new NightlifeToast(mRoot.getContext(), "An internet connection is required for this search, please try again later.", Toast.LENGTH_LONG).show();
			return;
		}

		mSpotifyListPosition = position;
		onSortSelected(SortMenuPopup.SortMethod.Custom, false);

		ConnectionStatus.getInstance().show(mRoot.getContext(), "Matching Playlist, please wait ...");
		// The search continues through mImportCallback once the playlist is matched.
		MusicPreview.getInstance().setLinkedPlayList(linkId, linkName, mImportCallback, false);
	}

	@Override
	public void showTopTracks(){
		mForceTopTrackSearch = true;
		mUserRequestedTopTracks = true;
		onSortSelected(SortMenuPopup.SortMethod.Custom, false);
		performTopTracksSearchInternal();
	}

	//opens the spotify login, shows the connection popup if it opened
	@Override
	public void spotifyLogin(){
		if(MusicPreview.getInstance().openLoginWindow(true))
			new SpotifyConnectionPopup(App.getMainActivity().getCurrentFocus()).display();
	}

	//sets up the quick jump menu range from the first and last item of the results
	@Override
	public void showQuickJumpMenu(ArrayList<SongItem> items, QuickFindSearchType type, String sortKey){
		animateRightMenuIn();
		try{
			JSONObject range = new JSONObject();
			switch(sortKey){
				case "title":
					mSearchType = SearchType.Song;
					onSortSelected(SortMenuPopup.SortMethod.Title, false);
					// The items must be non-empty and each title or artist non-empty, or get or
					// substring throws. Those errors are not JSONExceptions, so this catch does
					// not handle them.
					range.put("min", items.get(0).mTitle.substring(0, 1).toLowerCase());
					range.put("max", items.get(items.size() - 1).mTitle.substring(0, 1).toLowerCase());
					break;
				case "artist":
					mSearchType = SearchType.Artist;
					onSortSelected(SortMenuPopup.SortMethod.Artist, false);
					range.put("min", items.get(0).mArtist.substring(0, 1).toLowerCase());
					range.put("max", items.get(items.size() - 1).mArtist.substring(0, 1).toLowerCase());
					break;
				default:
					mSearchType = SearchType.AllSongs;
					onSortSelected(SortMenuPopup.SortMethod.Year, false);
					// The year min comes from the last item and the max from the first, so the
					// range stays ascending when results run newest first.
					range.put("min", KioskSearchController.getFixedYear(items.get(items.size() - 1).mReleased));
					range.put("max", KioskSearchController.getFixedYear(items.get(0).mReleased));
					break;
			}
			setupQuickJumpMenu(range);
		}
		catch(JSONException e){
			e.printStackTrace();
		}
	}

	//enables or greys out the sort button
	@Override
	public void enableSortButton(boolean enable){
		mSortButton.setEnabled(enable);
		// The same colour tints the icon, the arrow and the label.
		int colorRes = enable ? R.color.White : R.color.StormGreenDark;
		mSortImage.setColorFilter(ContextCompat.getColor(mSortImage.getContext(), colorRes), PorterDuff.Mode.SRC_IN);
		mSortArrow.setColorFilter(ContextCompat.getColor(mSortArrow.getContext(), colorRes), PorterDuff.Mode.SRC_IN);
		mSortLabel.setTextColor(mSortLabel.getContext().getResources().getColor(colorRes));
		// The background is set only when the button is disabled; enabling does not restore it.
		if(!enable)
			mSortButton.setBackgroundColor(mSortButton.getContext().getResources().getColor(R.color.StormGreen));
	}


	@Override
	public void onViewScrolled(int amount) {
		//a zero scroll more than a second after a quick jump click resets the search timer
		if(System.currentTimeMillis() - mIgnoreScroll > 1000 && amount == 0){
			startResetSearchTimer();
		}
	}

	@Override
	public void adjustHighlight(SongItem item){
		// The flag skips exactly one highlight update and then clears itself.
		if(mIgnoreQJVUpdate){
			mIgnoreQJVUpdate = false;
			return;
		}

		String key = getSortKey(item);
		if(key != null){
			// Empty keys and the "Loading" placeholder row do not move the quick jump highlight.
			if(!key.isEmpty() && !key.equals("Loading"))
				updateQuickJumpDisplay(mQuickJumpView.getPosition(key));
		}
	}

	@Override
	public void updateUndo(){
		// This records a default entry with Custom sort and Forward direction.
		mUndo.addSearch(new Undo.Data(UndoSearchType.Default, null, null, SortMenuPopup.SortMethod.Custom, SortMenuPopup.SortDirection.Forward, null));
	}

	@Override
	public void resetUndo(){
		// History is not cleared here. It is cleared when the next entry is added.
		mUndo.clearHistoryOnNextAdd();
	}
}
