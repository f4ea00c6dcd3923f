/*
 * Shows a grid of feed entries (videos, playlists or channels), either fetched page by page from a
 * remote feed or loaded from the local database, with an optional header that describes one user
 * or playlist. onCreate either restores the feed settings from the saved bundle and the
 * application object, or builds a TubeUrl for the feed type. onStart then maps the key, search
 * mode, path and params onto that URL and requests the first page, or it redisplays restored
 * entries. Every result passes through fillInfo, which appends cells and feed objects in parallel
 * and advances the URL's start index. The adapter's loadMore callback asks for further pages until
 * the cell count reaches the reported total.
 */
package com.calravia.tubepack.fragments;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.androidquery.util.AQUtility;
import com.calravia.tubepack.BoxApp;
import com.calravia.tubepack.LanguageSettingsActivity;
import com.calravia.tubepack.R;
import com.calravia.tubepack.TubeActivity;
import com.calravia.tubepack.TubeDetailActivity;
import com.calravia.tubepack.VideoSpinActivity;
import com.calravia.tubepack.adapter.cells.CellItem;
import com.calravia.tubepack.adapter.cells.CellItemAdapter;
import com.calravia.tubepack.adapter.cells.CellItemChannelInfo;
import com.calravia.tubepack.adapter.cells.CellItemPlaylistInfo;
import com.calravia.tubepack.adapter.cells.CellItemVideoInfo;
import com.calravia.tubepack.model.feed.TubeFeedObject;
import com.calravia.tubepack.model.feed.TubeUrl;
import com.calravia.tubepack.model.feed.YoutubeFeed;
import com.calravia.tubepack.orm.DatabaseHelper;
import com.calravia.tubepack.orm.SavedFeedRecord;
import com.calravia.tubepack.util.PopoverView;
import com.calravia.tubepack.util.TColorUtil;
import com.calravia.tubepack.util.TDateUtil;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedGridFragment extends AQFragment implements CellItemAdapter.AdapterLoadMore {


	/**
	 * Feed settings set by the caller. They are saved to and restored from the instance-state
	 * bundle, and mappingQueryOfUrl, the header toggles and loadUserChannelInfo rewrite several of
	 * them when the feed changes shape.
	 */
	public String aFeedKey;
	public int aFeedType;
	public int aFeedWhere;
	public int aFeedSearch;
	public String aFeedPath;
	public String aFeedParam;
	public String aFeedUserInfo;
	public TubeUrl aTubeUrl;
	/**
	 * Total result count from the last response that reported one. loadMore stops once the cell
	 * count reaches it, so while it stays 0 no further pages are requested.
	 */
	int aTotalCount;
	GridView aGridView;
	/**
	 * aCellItems and aFeeds grow together in fillInfo, so a grid position indexes both lists;
	 * aJsons is filled only on recreation and is replayed by onStart.
	 */
	ArrayList<CellItem> aCellItems = new ArrayList<CellItem>();
	ArrayList<TubeFeedObject> aFeeds = new ArrayList<TubeFeedObject>();
	ArrayList<JSONObject> aJsons = new ArrayList<JSONObject>();
	/**
	 * Set by selectTitle and overridden by the header toggles; it is stored with saved database
	 * records and decides whether the header toggles are wired.
	 */
	int aParentFeedType;
	/**
	 * Blocks overlapping page requests: loadMore sets it and fillInfo clears it after appending
	 * the page.
	 */
	boolean loadMoreRequest;
	boolean aMoreData;
	Toast loadingToast;

	/**
	 * The action runs after a 10 ms post. Channels open a user profile, playlists open a type 6
	 * detail for the extracted id, and videos hand the whole feed list to the player along with
	 * the tapped position.
	 */
	AdapterView.OnItemClickListener clkItems = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			  AQUtility.postDelayed(new Runnable() {
				@Override
				public void run() {
					TubeFeedObject feed = aFeeds.get(position);

					if (aFeedType == TubeUrl.FeedType_Channel) {
						TubeDetailActivity.callMe(getActivity(), TubeUrl.FeedType_UserProfile, TubeUrl.FeedFrom_YOUTUBE,
								0, feed.authorName().toString(), feed.entry.toString());
					}
					else if (aFeedType == TubeUrl.FeedType_Playlist) {
						String[] arr = feed.contentSrc().toString().split("\\?");
						arr = arr[0].split("/");
						String pidString = arr[arr.length - 1];

						TubeDetailActivity.callMe(getActivity(), 6, TubeUrl.FeedFrom_YOUTUBE, 0,
								pidString, feed.entry.toString());
					}
					else if (aFeedType == TubeUrl.FeedType_Video || aFeedType == TubeUrl.FeedType_Download) {
						// ArrayList.clone gives a shallow copy, so pages appended to aFeeds later
						// do not change the list the player received.
						String fetchid = BoxApp.Player().feedFetchSetAndGetSig(
								(ArrayList) aFeeds.clone());
						VideoSpinActivity.callMe(getActivity(), position, fetchid);
					}
				}
			}, 10);
		}
	};

	String atitle = "";
	String asubtitle = "";

	/**
	 * Scalar settings go into the bundle, while the loaded feed list and the URL object are handed
	 * to the application object, and onCreate reads them back from there.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString(TubeDetailActivity.KEY_FeedKey, aFeedKey);
		outState.putString(TubeDetailActivity.KEY_FeedUserInfo, aFeedUserInfo);
		outState.putInt(TubeDetailActivity.KEY_FeedType, aFeedType);
		outState.putInt(TubeDetailActivity.KEY_FeedWhere, aFeedWhere);
		outState.putInt(TubeDetailActivity.KEY_FeedSearch, aFeedSearch);
		outState.putString(TubeDetailActivity.KEY_FeedPath, aFeedPath);
		outState.putString(TubeDetailActivity.KEY_FeedParam, aFeedParam);

		{
			BoxApp app = (BoxApp) getActivity().getApplication();
			app.setJsons(aFeeds);
			app.setTubeUrl(aTubeUrl);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On recreation makeTubeUrl and selectTitle are skipped, so aTubeUrl is the saved object,
		// already mapped and with its start index advanced.
		if (savedInstanceState != null) {
			aFeedKey = savedInstanceState.getString(TubeDetailActivity.KEY_FeedKey);
			aFeedUserInfo = savedInstanceState.getString(TubeDetailActivity.KEY_FeedUserInfo);
			aFeedType = savedInstanceState.getInt(TubeDetailActivity.KEY_FeedType);
			aFeedWhere = savedInstanceState.getInt(TubeDetailActivity.KEY_FeedWhere);
			aFeedSearch = savedInstanceState.getInt(TubeDetailActivity.KEY_FeedSearch);
			aFeedPath = savedInstanceState.getString(TubeDetailActivity.KEY_FeedPath);
			aFeedParam = savedInstanceState.getString(TubeDetailActivity.KEY_FeedParam);

			{
				BoxApp app = (BoxApp) getActivity().getApplication();
				aJsons = new ArrayList<JSONObject>();
				aJsons.addAll(app.getJsons());
				aTubeUrl = app.getTubeUrl();
			}
		} 
		else {
			makeTubeUrl();
		}
	}

	/**
	 * Picks the action-bar title, the subtitle and aParentFeedType from aFeedType; unmatched types
	 * leave all three unchanged.
	 */
	void selectTitle() {
		switch (aFeedType) {
		default:
			break;
		case TubeUrl.FeedType_Video:
			atitle = getString(R.string.Videos);
			if (aFeedSearch == TubeUrl.Feed_Search_Related)
				asubtitle = "RelatedVideos";
			else if (aFeedPath != null)
				asubtitle = aFeedKey;
			else if (aFeedKey != null)
				asubtitle = aFeedKey;
			aParentFeedType = TubeUrl.FeedType_Video;
			break;
		// Falls through to the playlist case, so type 6 gets the playlist title and parent type,
		// with the profile title as subtitle; this requires aFeedUserInfo to parse as JSON.
		case 6:
			asubtitle = getUserChannelProfile().title().toString();
		case TubeUrl.FeedType_Playlist:
			atitle = getString(R.string.Playlist);
			aParentFeedType = TubeUrl.FeedType_Playlist;
			break;

		case TubeUrl.FeedType_UserProfile:
		case TubeUrl.FeedType_Channel:
			atitle = getString(R.string.Chnannel);
			aParentFeedType = TubeUrl.FeedType_Channel;
			break;
		}

		if (aIsLandscape) {
			atitle += (" " + aFeeds.size());
		}

		getActivity().getActionBar().setTitle(atitle);

		// The subtitle is set only when it is non-empty, so otherwise the action bar keeps its
		// current subtitle.
		if (asubtitle != null && asubtitle.isEmpty() == false) {
			getActivity().getActionBar().setSubtitle(asubtitle);
		}

	}

	/**
	 * Database feeds get a null URL, which onStart takes as the cue to load from the database
	 * without paging. Any nonzero search mode marks the URL as a search.
	 */
	void makeTubeUrl() {
		if (aFeedWhere != TubeUrl.FeedFrom_DB) {
			switch (aFeedType) {
			default:
				break;
			case TubeUrl.FeedType_Video:
				aTubeUrl = TubeUrl.TubeUrlVideos();
				break;
			case TubeUrl.FeedType_Playlist:
			case 6:
				aTubeUrl = TubeUrl.TubeUrlPlaylist();
				break;
			case TubeUrl.FeedType_Channel:
				aTubeUrl = TubeUrl.TubeUrlChannel();
				break;
			case TubeUrl.FeedType_UserProfile:
				aTubeUrl = TubeUrl.TubeUrlUserProfile();
				break;
			}
			aTubeUrl.isSearch = aFeedSearch == 0 ? false : true;
		}
		else
			aTubeUrl = null;
		
		selectTitle();
	}

	/**
	 * Only the first matching branch applies, and search modes are tested before feed types. The
	 * related-video mode treats the key as a full base URL and turns the search flag off.
	 */
	void mappingQueryOfUrl() {
		if (aFeedSearch == TubeUrl.Feed_Search_Related) {
			aTubeUrl.changeBase(aFeedKey);
			aTubeUrl.isSearch = false;
		} else if (aFeedSearch == TubeUrl.Feed_Search_Default) {
			if (aFeedKey != null)
				aTubeUrl.addParam("q", aFeedKey);
		} else if (aFeedSearch == TubeUrl.Feed_Search_Published) {
			if (aFeedKey != null)
				aTubeUrl.addParam("q", aFeedKey);
			aTubeUrl.addParam("orderby", "published");
		} else if (aFeedSearch == TubeUrl.Feed_Search_ViewCount) {
			// Each "&"-separated pair must contain "=": for example "a=1&b=2" adds a=1 and b=2.
			if (aFeedParam != null) {
				String[] arr = aFeedParam.split("&");
				for (int i = 0; i < arr.length; i++) {
					String[] token = arr[i].split("=");
					aTubeUrl.addParam(token[0], token[1]);
				}
			}
		} else if (aFeedType == TubeUrl.FeedType_UserProfile) {
			// The key is used up as a path segment, and the start index is left out of this URL.
			aTubeUrl.addPath(aFeedKey);
			aTubeUrl.isExcludeStartIndex = true;
			aFeedKey = null;
		} else if (aFeedType == 6) {
			// The key becomes the path, and the fragment then behaves as a plain video feed, so
			// later clicks and paging treat the entries as videos.
			aTubeUrl.addPath(aFeedKey);
			aFeedType = TubeUrl.FeedType_Video;
			aFeedKey = null;
			aFeedSearch = 0;
			aFeedWhere = TubeUrl.FeedFrom_YOUTUBE;
		} else {
			String lang = LanguageSettingsActivity.getSelectedLanguageCode(getResources());
			String country = LanguageSettingsActivity.getSelectedCountryCode(getResources());
			// The country code is always the first path segment; then either the given path and
			// params follow, or "most_popular_" plus the key with time=this_month.
			aTubeUrl.addPath(country);

			if (aFeedPath != null) {
				aTubeUrl.addPath(aFeedPath);
				if (aFeedParam != null) {
					String[] arr = aFeedParam.split("&");
					for (int i = 0; i < arr.length; i++) {
						String[] token = arr[i].split("=");
						aTubeUrl.addParam(token[0], token[1]);
					}
				}
			} else {
				aTubeUrl.addPath("most_popular_" + aFeedKey);
				aTubeUrl.addParam("time", "this_month");
			}
		}
	}

	/**
	 * With isEdit false, returns whether exactly one record matches persistID. With isEdit true,
	 * it toggles instead: it creates a record and returns true, or deletes the first match and
	 * returns false. Any exception, including unparsable aFeedUserInfo, yields false.
	 */
	boolean isFeedAddedInDB(boolean isEdit) {
		boolean res = true;
		try {
			TubeFeedObject feed = new TubeFeedObject(new JSONObject(aFeedUserInfo));

			Dao<SavedFeedRecord, Integer> recDB = getDatabase().getSavedFeedRecordDao();

			List<SavedFeedRecord> list = recDB.queryForEq("mid", feed.persistID());

			int count = list.size();

			if (isEdit == false)
				res = (count == 1);
			else {
				if (count == 0) {
					SavedFeedRecord rec = new SavedFeedRecord();
					rec.setMid(feed.persistID());
					rec.setFeedType(aParentFeedType);
					rec.setFeed(aFeedUserInfo);
					rec.setTimeStamp(System.currentTimeMillis());

					recDB.create(rec);
				} else {
					SavedFeedRecord rec = list.get(0);
					recDB.delete(rec);
					res = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}
		
		return res;
	}

	/**
	 * Works only when AskForValidApp returns true. The icon shows delete when the feed is now
	 * saved, and the button is swapped for the wait view for 1000 ms, so it cannot be tapped again
	 * in that time.
	 */
	void clkAddItemButton() {
		boolean isValidApp = BoxApp.self().AskForValidApp();
		
		if(isValidApp) {
		boolean found = isFeedAddedInDB(true);
		
		ImageButton btn = (ImageButton) _aq.id(R.id.headerAddButton).getView();
		btn.setImageResource(found ? android.R.drawable.ic_menu_delete : android.R.drawable.ic_input_add);

		_aq.id(R.id.headerAddButton).invisible();
		_aq.id(R.id.waitMoment).visible();

		AQUtility.postDelayed(new Runnable() {

			@Override
			public void run() {
				_aq.id(R.id.headerAddButton).visible();
				_aq.id(R.id.waitMoment).gone();
			}
		}, 1000);
		}
	}

	TubeFeedObject getUserChannelProfile() {
		TubeFeedObject feed = null;
		try {
			// Returns null when there is no user info or it fails to parse; most callers
			// dereference the result directly.
			feed = aFeedUserInfo == null ? null : new TubeFeedObject(new JSONObject(aFeedUserInfo));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return feed;
	}

	void clkShowChannelProfile(View anchor) {
		TubeFeedObject feed = getUserChannelProfile();
		// The title line is added only when it differs from the author name, and the summary
		// always follows.
		String str = feed.authorName().toString() + "\n\n";
		if (feed.authorName().toString().equals(feed.title().toString()) == false)
			str += (feed.title().toString() + "\n");
		str += feed.summary().toString();

		TextView textView = new TextView(getActivity());
		textView.setText(str);
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD);
		textView.setPadding(10, 10, 10, 10);
		textView.setTextSize(17);

		ScrollView sv = new ScrollView(getActivity());
		sv.addView(textView);
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(aWidth - 40, View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// The text is measured at the popover's content width to find its height. Example: with
		// aHeight 800 and a measured height of 1000, the popover height is min(700, 1020) = 700,
		// and the ScrollView scrolls the rest.
		textView.measure(widthMeasureSpec, heightMeasureSpec);

		PopoverView pv = new PopoverView(getActivity(), sv);
		Point point = new Point(aWidth - 20, Math.min(aHeight - 100, textView.getMeasuredHeight() + 20));
		pv.setContentSizeForViewInPopover(point);
		ViewGroup root = ((TubeActivity) getActivity()).getContentView();
		pv.showPopoverFromRectInViewGroup(root, PopoverView.getFrameForView(anchor), 1, true);
	}

	/**
	 * A fresh adapter is installed, and aMoreData is set to true so the next
	 * loadVideosPlayistsChannels call actually issues a request.
	 */
	void clearToReload() {
		aCellItems.clear();
		aJsons.clear();
		aFeeds.clear();
		aMoreData = true;

		CellItemAdapter adapter = new CellItemAdapter(getActivity(), aCellItems, this);
		aGridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Tapping the already active toggle only re-checks it. Otherwise the grid is emptied, the
	 * fragment becomes a playlist feed, and the base URL is replaced with the profile's playlists
	 * URL, skipping mappingQueryOfUrl.
	 */
	void clkSwapToPlaylist() {
		if (aFeedType == TubeUrl.FeedType_Playlist)
			_aq.id(R.id.headerPlaylist).getToggleButton().setChecked(true);
		else {
			_aq.id(R.id.headerVideos).getToggleButton().setChecked(false);
			clearToReload();
			aFeedType = TubeUrl.FeedType_Playlist;
			aFeedKey = null;
			aFeedSearch = 0;
			aFeedWhere = TubeUrl.FeedFrom_YOUTUBE;
			makeTubeUrl();
			// The header still shows the channel, which its add button saves as type 5.
			aParentFeedType = TubeUrl.FeedType_Channel;
			aTubeUrl.changeBase(getUserChannelProfile().userPlaylists().toString());
			loadVideosPlayistsChannels();
		}
	}

	/**
	 * Mirror of clkSwapToPlaylist, loading the profile's uploads URL as a video feed.
	 */
	void clkSwapToVideos() {
		if (aFeedType == TubeUrl.FeedType_Video)
			_aq.id(R.id.headerVideos).getToggleButton().setChecked(true);
		else {
			_aq.id(R.id.headerPlaylist).getToggleButton().setChecked(false);
			clearToReload();
			aFeedType = TubeUrl.FeedType_Video;
			aFeedKey = null;
			aFeedSearch = 0;
			aFeedWhere = TubeUrl.FeedFrom_YOUTUBE;
			makeTubeUrl();
			// Undoes the video parent type that selectTitle has just set through makeTubeUrl.
			aParentFeedType = TubeUrl.FeedType_Channel;
			aTubeUrl.changeBase(getUserChannelProfile().userUploads().toString());
			loadVideosPlayistsChannels();
		}
	}

	void clkScanPlaylist() {

	}

	/**
	 * Using the same text for both states keeps the label from changing when the button toggles.
	 */
	void setToggleButtonText(ToggleButton btn, String text) {
		btn.setTextOn(text);
		btn.setTextOff(text);
	}

	/**
	 * Playlist parents label the videos toggle with the response total, while channel parents use
	 * the profile's upload count. The playlist toggle always shows the response total.
	 */
	void setPlayListCount() {
		if (aFeedUserInfo != null) {
			if (aFeedType == TubeUrl.FeedType_Video) {
				if (aParentFeedType == TubeUrl.FeedType_Playlist) {
					setToggleButtonText(_aq.id(R.id.headerVideos).getToggleButton(), ("Videos " + aTotalCount));
					_aq.id(R.id.headerVideos).getToggleButton().setChecked(true);
				} else {
					setToggleButtonText(_aq.id(R.id.headerVideos).getToggleButton(),
							"Videos " + getUserChannelProfile().userUploadsCount());
					_aq.id(R.id.headerPlaylist).getToggleButton().setChecked(false);
					_aq.id(R.id.headerVideos).getToggleButton().setChecked(true);
				}
			} else if (aFeedType == TubeUrl.FeedType_Playlist) {
				setToggleButtonText(_aq.id(R.id.headerPlaylist).getToggleButton(), "Playlist " + aTotalCount);
				_aq.id(R.id.headerPlaylist).getToggleButton().setChecked(true);
				_aq.id(R.id.headerVideos).getToggleButton().setChecked(false);
			}
		}
	}

	/**
	 * Requires aFeedUserInfo to parse. Type 6 uses a 100-wide image at ratio 0.5625 (16:9) from a
	 * 320-wide source; other types use a 50-wide square author thumbnail.
	 */
	void fillHeader() {
		TubeFeedObject feed = getUserChannelProfile();

		float ration = 1;
		int width = 50;

		if (aFeedType == 6) {
			ration = 0.5625f;
			width = 100;
		}

		String str = feed.authorName().toString();

		if (str.equals(feed.title().toString()) == false)
			str += ("\n" + feed.title().toString());
		else
			str += ("\n" + feed.summary().toString());

		String imageUrl = (aFeedType == 6) ? feed.imageUrlOfWidth(320).toString()
				: feed.authorThumbnailUrl().toString();

		_aq.id(R.id.headerImage).width(width, true);
		_aq.id(R.id.headerImage).image(imageUrl, true, true, 0, R.drawable.i, TColorUtil.bmpPlaceholderSquare, 0, ration);
		_aq.id(R.id.headerImage).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clkShowChannelProfile(v);
			}
		});

		_aq.id(R.id.headerAddButton).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clkAddItemButton();
			}
		});
		// The initial icon reflects whether this feed is already saved, using the same rule as
		// clkAddItemButton.
		boolean found = isFeedAddedInDB(false);
		ImageButton btn = (ImageButton) _aq.id(R.id.headerAddButton).getView();
		btn.setImageResource(found ? android.R.drawable.ic_menu_delete : android.R.drawable.ic_input_add);

		// The toggles are wired only under a channel parent; otherwise the playlist and scan
		// buttons are hidden.
		if (this.aParentFeedType == TubeUrl.FeedType_Channel) {
			_aq.id(R.id.headerPlaylist).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clkSwapToPlaylist();
				}
			});
			_aq.id(R.id.headerVideos).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clkSwapToVideos();
				}
			});
			_aq.id(R.id.headerScan).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clkScanPlaylist();
				}
			});
		} else {
			_aq.id(R.id.headerPlaylist).gone();
			_aq.id(R.id.headerScan).gone();
		}

		asubtitle = getUserChannelProfile().authorName().toString();

		if (asubtitle != null && asubtitle.isEmpty() == false) {
			getActivity().getActionBar().setSubtitle(asubtitle);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.toCreateView(inflater, container, savedInstanceState, R.layout.view_feed_grid);

		CellItemAdapter adapter = new CellItemAdapter(getActivity(), aCellItems, this);
		aGridView = _aq.id(R.id.gridView).getGridView();
		aGridView.setAdapter(adapter);
		aGridView.setOnItemClickListener(clkItems);
		View emtyView = inflater.inflate(R.layout.emtyview, null);
		aGridView.setEmptyView(emtyView);

		// Channel grids use 2n - 1 columns, e.g. 5 when aGridColumnNum is 3.
		aGridView.setNumColumns(this.aFeedType == TubeUrl.FeedType_Channel ? aGridColumnNum * 2 - 1 : aGridColumnNum);

		// A user profile without info gets its header later, from loadUserChannelInfo.
		if (this.aFeedType == 6 || this.aFeedType == TubeUrl.FeedType_UserProfile) {
			if (aFeedUserInfo != null)
				fillHeader();
		} else {
			_aq.id(R.id.header).gone();
		}
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Empty lists mean a first load; otherwise data restored after recreation is redisplayed
		// with aTubeUrl as it was mapped for the first load, and paging waits for loadMore.
		if (aJsons.size() == 0 && aFeeds.size() == 0) {
			// A null URL means a database feed: every row is loaded at once, and aMoreData false
			// disables paging.
			if (aTubeUrl == null) {
				aMoreData = false;
				loadFromDB();
			} 
			else {
				aMoreData = true;
				mappingQueryOfUrl();
				if(aFeedType == TubeUrl.FeedType_UserProfile)
					loadUserChannelInfo();
				else
					loadVideosPlayistsChannels();
			}
		} else {
			aGridView.setNumColumns(this.aFeedType == TubeUrl.FeedType_Channel ? aGridColumnNum * 2 - 1 : aGridColumnNum);
			fillInfo(aJsons);
			aMoreData = false;
		}
	}
	
	/**
	 * The first entry of the response is the profile. The URL is replaced by its uploads URL, and
	 * the fragment then switches to a video feed and loads the first page.
	 */
	void loadUserChannelInfo() {
		String url = aTubeUrl.fullUrl();
		Log.e("url", url);

		YoutubeFeed.requestFeed(getActivity(), url, new YoutubeFeed.FeedCallback() {

			@Override
			public void feedReceived(JSONObject src, JSONArray entries) {
				if (entries != null) {
					JSONObject o = entries.optJSONObject(0);
					TubeFeedObject feedObject = new TubeFeedObject(o);
					
					aTubeUrl = TubeUrl.TubeUrlVideos();
					aTubeUrl.changeBase(feedObject.userUploads().toString());
					aFeedUserInfo = o.toString();
					fillHeader();
				}
				
				
				aFeedType = TubeUrl.FeedType_Video;
				aFeedKey = null;
				aFeedSearch = 0;
				aFeedWhere = TubeUrl.FeedFrom_YOUTUBE;
				loadVideosPlayistsChannels();
			}

		});
	}

	DatabaseHelper getDatabase() {
		BoxApp app = (BoxApp) getActivity().getApplication();
		return app.Database();
	}

	void loadFromDB() {
		List<JSONObject> list = getDatabase().loadJsonFeedsOfType(aFeedType);
		fillInfo(list);
	}

	/**
	 * Requests are sent only while aMoreData holds; clearToReload, onStart and loadMore set it.
	 */
	void loadVideosPlayistsChannels() {
		if (aMoreData) {
			_aq.id(R.id.loadingView).visible();
			aMoreData = true;

			String url = aTubeUrl.fullUrl();
			Log.e("url", url);

			YoutubeFeed.requestFeed(getActivity(), url, new YoutubeFeed.FeedCallback() {

				@Override
				public void feedReceived(JSONObject src, JSONArray entries) {
					// The total is read from "$t" only when the response has the totalResults
					// node; otherwise aTotalCount keeps its previous value.
					Object total = TubeFeedObject.valueForPath(src, "feed.openSearch$totalResults");

					if (total != null) {
						total = TubeFeedObject.valueForPath(src, "feed.openSearch$totalResults.$t");
						aTotalCount = Integer.parseInt(total.toString());
						setPlayListCount();
					}

					List<JSONObject> arrList = new ArrayList<JSONObject>();

					if (entries != null) {
						for (int i = 0; i < entries.length(); i++) {
							JSONObject o = entries.optJSONObject(i);
							arrList.add(o);
						}
					}
					
					fillInfo(arrList);
				}
			});
		}
	}

	/**
	 * Null entries are skipped. Cells are appended after the existing ones, so each page adds to
	 * the grid rather than replacing it.
	 */
	void fillInfo(final List<JSONObject> arrList) {
		ArrayList<TubeFeedObject> feeds = new ArrayList<TubeFeedObject>();

		for (int i = 0; i < arrList.size(); i++) {
			JSONObject o = arrList.get(i);

			if (o != null) {
				TubeFeedObject feed = new TubeFeedObject(o);

				if (aFeedType == TubeUrl.FeedType_Video) {
					feed.date = TDateUtil.parseIso8601DateString(feed.published().toString());
				}
				feeds.add(feed);
			}
		}

		// newest first
		if (aFeedType == TubeUrl.FeedType_Video && this.aFeedSearch != TubeUrl.Feed_Search_ViewCount) {
			Collections.sort(feeds, new Comparator<TubeFeedObject>() {
				@Override
				public int compare(TubeFeedObject o1, TubeFeedObject o2) {
					return o2.date.compareTo(o1.date);
				}
			});
		}

		int start = aCellItems.size();

		for (int i = 0; i < feeds.size(); i++) {
			TubeFeedObject feed = feeds.get(i);

			if (aFeedType == TubeUrl.FeedType_Video || aFeedType == TubeUrl.FeedType_Download) {
				CellItemVideoInfo vInfo = new CellItemVideoInfo();
				CellItemVideoInfo.ViewHidden hidden = new CellItemVideoInfo.ViewHidden();
				hidden.duration = true;
				hidden.dislike = true;
				hidden.like = true;
				hidden.author = true;
				vInfo.feedInfo(feed, hidden);
				aCellItems.add(vInfo);
			} else if (aFeedType == TubeUrl.FeedType_Playlist) {
				CellItemPlaylistInfo vInfo = new CellItemPlaylistInfo();
				vInfo.feedInfo(feed);
				aCellItems.add(vInfo);
			} else if (aFeedType == TubeUrl.FeedType_Channel) {
				CellItemChannelInfo vInfo = new CellItemChannelInfo();
				vInfo.feedInfo(feed.title().toString(), feed.mediaThumbnailUrl().toString());
				aCellItems.add(vInfo);
			}
			aFeeds.add(feed);
		}

		CellItemAdapter adapter = (CellItemAdapter) aGridView.getAdapter();
		adapter.notifyDataSetChanged();

		// After a load-more page, the grid scrolls by one position to bring the new rows into
		// view.
		if (loadMoreRequest) {
			aGridView.smoothScrollByOffset(1);
			loadMoreRequest = false;
		}

		// The next request starts at the loaded count; for example, after 25 cells the start index
		// becomes 25.
		if (aTubeUrl != null)
			aTubeUrl.setStartIndex(aCellItems.size());
		_aq.id(R.id.loadingView).gone();

		if (loadingToast != null)
			loadingToast.cancel();

		if (aCellItems.size() == 0)
			SHOWTOAST("no items found");
	}

	@Override
	public void loadMore() {
		if (loadMoreRequest == false && aTubeUrl != null) {
			aMoreData = aCellItems.size() < aTotalCount;

			if (aMoreData) {
				loadMoreRequest = true;
				loadingToast = SHOWTOAST("Loading " + aCellItems.size() + (aTotalCount > 1000 ? " +" : "/" + aTotalCount));
				loadVideosPlayistsChannels();
			}
		}
	}
}
