/*
 * Shows one video page of a paged feed: a thumbnail that starts playback in the shared player, a
 * command bar that opens popovers (add to playlist, speed, settings, search) or toggles one-video
 * looping, and a list of header rows followed by comments paged in from a YouTube JSON feed. Every
 * action reads its track through CurrentTrack, which looks up aPosition in the global player's
 * feed, so aPosition must be set before the view is built. becomePrimaryItem drives playback:
 * gaining focus restores or starts video and installs the scroll listener, and losing it detaches
 * the video. Comments flow from scroll-to-bottom through loadMore, loadComments and the feed
 * callback into fillCommentInfo, guarded by enteredCommentLoading and noMore.
 */
package com.calravia.tubepack.fragments;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.calravia.tubepack.BillingTheApp;
import com.calravia.tubepack.BoxApp;
import com.calravia.tubepack.Const;
import com.calravia.tubepack.R;
import com.calravia.tubepack.TubeActivity;
import com.calravia.tubepack.TubeDetailActivity;
import com.calravia.tubepack.adapter.cells.CellItem;
import com.calravia.tubepack.adapter.cells.CellItemAdapter;
import com.calravia.tubepack.adapter.cells.CellItemList;
import com.calravia.tubepack.adapter.cells.CellItemTitle;
import com.calravia.tubepack.adapter.cells.CellItemVideoUser;
import com.calravia.tubepack.controller.AddPlaylistSettings;
import com.calravia.tubepack.controller.SearchSettings;
import com.calravia.tubepack.controller.SpeedSettings;
import com.calravia.tubepack.controller.VideoSettings;
import com.calravia.tubepack.media.MediaBox;
import com.calravia.tubepack.model.Track;
import com.calravia.tubepack.model.feed.TubeFeedObject;
import com.calravia.tubepack.model.feed.TubeUrl;
import com.calravia.tubepack.model.feed.YoutubeFeed;
import com.calravia.tubepack.orm.DatabaseHelper;
import com.calravia.tubepack.util.Log;
import com.calravia.tubepack.util.PopoverView;
import com.calravia.tubepack.util.PrefUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AdapterLoadMore so the adapter can ask for the next comment page through loadMore,
 * which is the same entry the scroll listener uses.
 */
public class VideoViewFragment extends AQFragment implements CellItemAdapter.AdapterLoadMore {
	public PopoverView popoverView;
	public PopoverView.PopoverViewDelegate popoverViewDelegate;
	/**
	 * Parsed from the track's comment count in onCreateView and used only as the denominator of
	 * the loading toast.
	 */
	private int aTotalComments;
	public ListView aListView;
	/**
	 * Rows 0 to 3 are the fixed headers (user, title, related, comments title) and comment rows
	 * follow; itemClicked depends on this order when it subtracts 4 from a row position.
	 */
	public ArrayList<CellItem> aCellItems = new ArrayList<CellItem>();
	public ImageButton addButton;

	public String imageUrl1;
	public String imageUrl2;
	/**
	 * Saved and restored along with aPosition, and handed to the player in onStart.
	 */
	public String aFeedID;
	/**
	 * onCreateView sets this to true; while it is true, restoreVideo does not start a video that
	 * is not already playing.
	 */
	public boolean aVideoSpinMode;
	/**
	 * Start offset handed to playVideo; 0 plays from the beginning.
	 */
	public int aPlayStartTimeOffset = 0;

	/**
	 * Actions that restoreAction can run: start this page's video, reattach a video already
	 * playing, or move the playing video to the mini view.
	 */
	private static final int mode_NewVideo = 0;
	private static final int mode_RestoreScreen = 1;
	private static final int mode_MiniVideo = 2;
	public View.OnClickListener addVideoClk = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// error control
			if (BoxApp.self().AskForValidApp() == false)
				return;
			addVideoFunc();
		}
	};

	/**
	 * Toggles looping, then reports using the old value: if looping was on, the message says it is
	 * now off.
	 */
	public View.OnClickListener oneLoopClk = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean loop = Player().getOneLoop();
			Player().setOneLoop(!loop);
			syncOneLoopButton();
			SHOWTOAST(loop ? R.string.Loop_1_video_OFF
					: R.string.Loop_1_video_enabled);
		}
	};

	/**
	 * Splits the search key on single spaces, so runs of spaces give empty keywords: "ab  c"
	 * becomes "ab", "", "c".
	 */
	public View.OnClickListener searchClk = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewGroup rootView = (ViewGroup) _aq.id(R.id.videoView).getView()
					.getRootView();

			SearchSettings ss = new SearchSettings(getActivity());
			ss.keywords = getSearchKey().split(" ");
			ss.header = "";
			popoverViewDelegate = ss;
			popoverView = new PopoverView(getActivity(),
					R.layout.control_searchkeys);
			popoverView.setDelegate(popoverViewDelegate);
			// render the popover
			popoverView.showPopoverFromRectInViewGroup(rootView, new Rect(0, 0,
					aWidth, 100), 0, true);

		}
	};

	public View.OnClickListener speedClk = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Only the page whose position matches the player's current item opens the speed
			// popover, so speed changes act on the video that is playing.
			if (aPosition != Player().getCurrentItemIndex())
				return;
			
			ViewGroup rootView = (ViewGroup) _aq.id(R.id.videoView).getView()
					.getRootView();
			SpeedSettings settings = new SpeedSettings();
			popoverViewDelegate = settings;
			popoverView = new PopoverView(getActivity(),
					R.layout.control_speed);
			popoverView.setDelegate(popoverViewDelegate);
			popoverView.setDismissInChildClick(false);
			popoverView.setContentSizeForViewInPopover(new Point(aWidth - 20,
					300));
			popoverView.setColorForBackground(0);

			// render the popover
			popoverView.showPopoverFromRectInViewGroup(rootView,
					PopoverView.getFrameForView(v),
					1, true);
		}
	};

	public View.OnClickListener moreClk = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewGroup rootView = (ViewGroup) _aq.id(R.id.videoView).getView()
					.getRootView();

			VideoSettings settings = new VideoSettings(getActivity());

			popoverViewDelegate = settings;
			popoverView = new PopoverView(getActivity(),
					R.layout.control_config);
			popoverView.setDelegate(popoverViewDelegate);
			popoverView.setDismissInChildClick(false);
			popoverView.setContentSizeForViewInPopover(new Point(aWidth - 20,
					300));
			popoverView.setColorForBackground(0);

			// render the popover
			popoverView.showPopoverFromRectInViewGroup(rootView,
					PopoverView.getFrameForView(v),
					1, true);
		}
	};
	/**
	 * Passes the paid flag to the player before each start so playback uses the current purchase
	 * state.
	 */
	public View.OnClickListener imageClk = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Player().setPaidVersion(BillingTheApp.mIsADPaid);
			playCurrentFragment();
		}
	};

	/**
	 * Returns null when there is no player; callers other than restoreVideo use the result
	 * directly, so they need a player with a track at aPosition.
	 */
	public Track CurrentTrack() {
		return BoxApp.Player() != null ? BoxApp.Player().feedGetItemIndexOf(aPosition) : null;
	}

	public MediaBox Player() {
		return BoxApp.Player();
	}

	/**
	 * Ignores the row position and opens a related-video search built from the current track's
	 * related link.
	 */
	CellItemList.AccessoryClicked relatedVideoClk = new CellItemList.AccessoryClicked() {
		@Override
		public void onAccessoryClicked(int position) {
			// push related videos view
			TubeFeedObject aFeed = (TubeFeedObject) CurrentTrack();
			TubeDetailActivity.callMe(getActivity(), TubeUrl.FeedType_Video,
					TubeUrl.FeedFrom_YOUTUBE,
					TubeUrl.Feed_Search_Related, aFeed.linkOfRelated(),
					null);
		}
	};

	public AdapterView.OnItemClickListener itemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(android.widget.AdapterView<?> parent,
				View view, int position, long id) {

			// all cell
			TubeFeedObject aFeed = (TubeFeedObject) CurrentTrack();

			// Positions follow the row order built in onCreateView; only the user row and comment
			// rows open anything.
			switch (position) {
			case 0: // user info
				TubeDetailActivity.callMe(getActivity(), TubeUrl.FeedType_UserProfile,
						TubeUrl.FeedFrom_YOUTUBE,
						0, aFeed.authorUserId()
								.toString(), null);
				break;
			case 1: // title
				break;
			case 2: // related
				break;
			case 3: // title for comments
				break;
			default: // comments
				// Comment rows and aComments are appended in the same order, so position 6 maps to
				// idx 2, the third stored comment.
				int idx = position - 4;
				if (idx >= 0) {
					JSONObject json = aComments.get(idx);
					TubeFeedObject cFeed = new TubeFeedObject(json);
					TubeDetailActivity.callMe(getActivity(), TubeUrl.FeedType_UserProfile,
							TubeUrl.FeedFrom_YOUTUBE,
							0,
							cFeed.authorName().toString(), null);
				}
			}
		};
	};

	public DatabaseHelper Database() {
		BoxApp app = (BoxApp) getActivity().getApplication();
		return app.Database();
	}

	/**
	 * A stored track shows the delete icon, signalling that the next tap removes it.
	 */
	public void changeAddButton(boolean found) {
		addButton
				.setImageResource(found ? android.R.drawable.ic_menu_delete
						: android.R.drawable.ic_input_add);
	}

	/**
	 * Picks one of three paths: an unpaid app whose runtime count is no longer valid gets the
	 * free-trial error; if playlist creation is allowed, an add-to-playlist popover opens;
	 * otherwise the track is toggled in the download table.
	 */
	void addVideoFunc() {
		if (!BillingTheApp.mIsADPaid
				&& !PrefUtility.isValidRuntimeCount()) {
			BoxApp.self().freeTrialError(getActivity());
		} else if (BoxApp.switchAllowCreatePlaylist()) {

			ViewGroup rootView = (ViewGroup) _aq.id(R.id.mainLayout).getView()
					.getRootView();

			Track feed = CurrentTrack();
			popoverViewDelegate = new AddPlaylistSettings(getActivity(), feed);

			popoverView = new PopoverView(getActivity(),
					R.layout.control_add_playlist);
			popoverView.setDelegate(popoverViewDelegate);
			// render the popover
			popoverView.showPopoverFromRectInViewGroup(rootView, new Rect(10,
					10, aWidth - 20, 50), 0, true);

		} else {
			boolean found;
			// first lookup, then a second call whose mode depends on the first result
			found = Database().isDownloadFeedAddedInDB(
					Const.Download_Find, CurrentTrack(),
					TubeUrl.FeedType_Video);
			// The first lookup only reads whether the track is stored; its result picks the second
			// call's mode (delete when found, add when not) and that call's result drives the
			// button icon.
			found = Database().isDownloadFeedAddedInDB(
					found ? Const.Download_Delete
							: Const.Download_Add, CurrentTrack(),
					TubeUrl.FeedType_Video);
			changeAddButton(found);

			// For 500 ms the button is hidden and a wait indicator shows, so the toggle cannot be
			// tapped again right away.
			_aq.id(R.id.addVideoButton).invisible();
			_aq.id(R.id.waitMoment).visible();

			AQUtility.postDelayed(new Runnable() {
				@Override
				public void run() {
					_aq.id(R.id.addVideoButton).visible();
					_aq.id(R.id.waitMoment).gone();
				}
			}, 500);
		}
	}

	/**
	 * Icon follows the player's loop flag: revert while looping, directions otherwise.
	 */
	public void syncOneLoopButton() {
		boolean loop = Player().getOneLoop();
		ImageButton button = (ImageButton) _aq.id(R.id.oneLoop).getView();
		button.setImageResource(loop ? android.R.drawable.ic_menu_revert
				: android.R.drawable.ic_menu_directions);
	}

	/**
	 * Replaces every ASCII punctuation mark except @ and & with a space: title "Hello, world!" and
	 * description "Live-set" give "Hello  world  Live set".
	 */
	public String getSearchKey() {
		Track aFeed = CurrentTrack();
		return (aFeed.title().toString() + " " + aFeed.mediaDescription()
				.toString()).replaceAll("(?![@&])\\p{Punct}", " ");
	}

	/**
	 * Besides saving position and feed id, closes any open popover and drops the reference so no
	 * popover stays tied to the old view.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(Const.KEY_FeedPosition, aPosition);
		outState.putString(Const.KEY_FeedQueueID, aFeedID);

		if (popoverView != null) {
			popoverView.dismissPopover(false);
			popoverView = null;
		}
	}

	public void playCurrentFragment() {
		BoxApp.Player().playVideo(aPosition, getActivity(), getVideoBox(), aPlayStartTimeOffset);
	}

	/**
	 * Detaches only when the player is playing this track's content URL, so leaving a page never
	 * pulls another page's video.
	 */
	public void detachVideo() {
		MediaBox player = BoxApp.Player();
		if (player != null) {
			Track feed = CurrentTrack();
			if (player.isPlaying(feed.contentUrl())) {
				player.detachVideo();
				Log.e(TAG, "- detachVideo()");
			}
		}
	}

	/**
	 * The action is queued with no delay instead of run inline, so it runs after the current call
	 * returns.
	 */
	private void restoreAction(final int mode) {
		AQUtility.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mode == mode_NewVideo)
					playCurrentFragment();
				else if (mode == mode_RestoreScreen) {
					Player().restoreVideo(getActivity(), getVideoBox());
				} else if (mode == mode_MiniVideo) {
					TubeActivity.postMiniVideoViewToActionBar(getActivity());
				}
			}
		}, 0);
	}

	/**
	 * If the player marked this page for auto-play, the mark is consumed by writing -2 and the
	 * video starts. Otherwise this track's playing video is reattached; a track not playing starts
	 * only when aVideoSpinMode is false; in every other case a playing video is moved to the mini
	 * view.
	 */
	public void restoreVideo() {
		int posNextAutoPlay = BoxApp.Player().aNextAutoPlayPosition;

		if (posNextAutoPlay == aPosition) {
			BoxApp.Player().aNextAutoPlayPosition = -2;
			restoreAction(mode_NewVideo);
		} else {
			Track feed = CurrentTrack();
			if (feed == null) {
				// no track for this page
			} else if (Player().isPlaying(feed.contentUrl())) {
				restoreAction(mode_RestoreScreen);
				return;
			} else {
				if (!aVideoSpinMode) {
					restoreAction(mode_NewVideo);
					return;
				} else {
					if (BoxApp.Player().isPlaying()) {
						// move mini player out
						restoreAction(mode_MiniVideo);
						return;
					} else {
						// do nothing
					}
				}

			}
			// mini player
			if (BoxApp.Player().isPlaying()) {
				// move mini player out
				restoreAction(mode_MiniVideo);
			} else {
				// do nothing
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sends this page's feed id to the player whenever the fragment starts.
		BoxApp.Player().feedFetchRestoreToSig(aFeedID);
	}

	@Override
	public View onCreateView(
	LayoutInflater inflater,
	ViewGroup container,
	Bundle savedInstanceState) {
		// The saved position must be read before CurrentTrack, because the track lookup depends on
		// aPosition.
		aVideoSpinMode = true;
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(Const.KEY_FeedPosition)) {
				aPosition = savedInstanceState.getInt(Const.KEY_FeedPosition);
				aFeedID = savedInstanceState.getString(Const.KEY_FeedQueueID);
			}
		}

		final Track aFeed = CurrentTrack();
		
		float thumbRatio;
		// Landscape uses the screen's height over width so the thumbnail fills the height: 1920 by
		// 1080 gives 0.5625 and a 1080 pixel image; portrait uses 16:9, so width 1080 gives 607.
		if (aIsLandscape)
			thumbRatio = 1f * aHeight / aWidth;
		else
			thumbRatio = 9f / 16f;
		
		View view = super.toCreateView(inflater, container, savedInstanceState, R.layout.view_videoview);
		
		imageUrl1 = aFeed.imageUrlOfWidth(320).toString();
		imageUrl2 = aFeed.imageUrlOfWidth(640).toString();

		_aq.id(R.id.imageView).height((int) (aWidth * thumbRatio), false);
		_aq.id(R.id.imageView).clicked(imageClk);
		
		final float ratio = thumbRatio;
		// Thumbnail loading is queued, so it starts after the view has been returned.
		AQUtility.post(new Runnable() {

			@Override
			public void run() {
				loadThumbnail(ratio);
			}
		});
		
		// A view made again for a kept fragment keeps its rows, so the header rows go in once.
		if (aCellItems.isEmpty()) {
			CellItemVideoUser header = new CellItemVideoUser();
			header.feedInfo(aFeed);
			header.setAccessoryType(CellItemList.accessoryType_Navi);
			aCellItems.add(header);

			CellItemTitle title = new CellItemTitle(aFeed.title().toString(), 
					aFeed.mediaDescription().toString());
			aCellItems.add(title);

			aCellItems.add(new CellItemTitle("Related Videos").setAccessoryType(
					CellItemList.accessoryType_Navi)
					.setAccessoryCallback(relatedVideoClk));

			aCellItems.add(new CellItemTitle("Comments " + aFeed.commentsCount().toString()));
		}

		// Kept only for the loading toast.
		aTotalComments = Integer.parseInt(aFeed.commentsCount().toString());

		CellItemAdapter adapter = new CellItemAdapter(getActivity(), aCellItems);

		aListView = _aq.id(R.id.listView).getListView();
		aListView.setAdapter(adapter);

		aListView.setOnItemClickListener(itemClicked);

		// The add button is found through its nested containers rather than through _aq.
		addButton = (ImageButton) view.findViewById(R.id.commandBox).findViewById(R.id.frame)
				.findViewById(R.id.addVideoButton);
		addButton.setOnClickListener(addVideoClk);
		_aq.id(R.id.more).clicked(moreClk);
		_aq.id(R.id.compass).clicked(speedClk);
		_aq.id(R.id.search).clicked(searchClk);
		_aq.id(R.id.oneLoop).clicked(oneLoopClk);
		syncOneLoopButton();
		_aq.id(R.id.download).gone();

		aListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		boolean found;
		// A Find lookup only reads the table, so the starting icon reflects whether the track is
		// stored without changing it.
		found = Database().isDownloadFeedAddedInDB(
				Const.Download_Find, aFeed, TubeUrl.FeedType_Video);
		changeAddButton(found);
		
		_aq.id(R.id.loadingView).gone();
		
		return view;
	}

	/**
	 * Loads the 320-wide image under the progress bar, then in its callback the 640-wide image,
	 * passing the first bitmap and the ratio so the smaller image stays visible until the larger
	 * one arrives.
	 */
	public void loadThumbnail(final float ratio) {
		_aq.id(R.id.imageView).progress(R.id.progressBar).image(
				imageUrl1, true, true, 0, 0, new BitmapAjaxCallback() {
					@Override
					public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
						if (imageUrl2 != null)
							_aq.id(R.id.imageView).image(imageUrl2, true, true, 0, 0, bm, 0, ratio);
					}
				});
	}

	ViewGroup getVideoBox() {
		return _aq.id(R.id.videoBox).getViewGroup();
	}

	/**
	 * Clears the image, then sizes it from the new display metrics with the same ratio rule as
	 * onCreateView. If the player's view sits in this page's video box the video is resized;
	 * otherwise the thumbnail is loaded again at the new ratio.
	 */
	@Override
	public void toConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		_aq.id(R.id.imageView).image((Bitmap) null);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int width = dm.widthPixels;

		float ratio;
		if (width > screenHeight)
			ratio = 1f * screenHeight / width;
		else
			ratio = 9f / 16f;

		int height = (int) (width * ratio);
		_aq.id(R.id.imageView).height(height, false);
		if (Player().getParent() == getVideoBox())
			Player().setVideoSize(width, height);
		else {
			loadThumbnail(ratio);
		}
	}

	public void isHDavailable(boolean hd) {
		if (hd)
			_aq.id(R.id.textHD).visible();
		else
			_aq.id(R.id.textHD).gone();
	}

	/**
	 * Set when a request starts and cleared only in fillCommentInfo after a non-empty page, so
	 * after an empty page no further request is sent.
	 */
	boolean enteredCommentLoading;
	/**
	 * One-based start index of the next comment page; it advances by 25 for each received page.
	 */
	int startIndex;
	ArrayList<JSONObject> aComments = new ArrayList<JSONObject>();

	void loadComments() {
		if (enteredCommentLoading)
			return;
		enteredCommentLoading = true;

		Track feed = CurrentTrack();
		String commentsUrl = feed.commentsHref().toString();

		// With no stored comments the request starts at 1, so the pages ask for 1, 26, 51 and so
		// on.
		if (aComments.size() == 0)
			startIndex = 1;

		// Parameters are appended with &, so the comments link must already carry a query string.
		commentsUrl += "&alt=json&start-index=" + startIndex;

		YoutubeFeed.requestFeed(getActivity(), commentsUrl,
				new YoutubeFeed.FeedCallback() {
					@Override
					public void feedReceived(JSONObject src, JSONArray entries) {
						List<JSONObject> arrList = new ArrayList<JSONObject>();
						// Add items to ArrayList
						if (entries != null) {
							for (int i = 0; i < entries.length(); i++) {
								arrList.add(entries.optJSONObject(i));
							}
						}
						fillCommentInfo(arrList);
						// Advanced after the rows are added, also when the page was empty.
						startIndex += 25;
					}
				});
	}

	/**
	 * Comments from the video's own author are framed by stars: author "Ann" on Ann's video shows
	 * "★ Ann ★".
	 */
	protected void fillCommentInfo(List<JSONObject> arrList) {
		Track tfeed = CurrentTrack();
		String orgAuthor = tfeed.authorName().toString();
		if (arrList.size() > 0) {
			for (int i = 0; i < arrList.size(); i++) {
				JSONObject entry = arrList.get(i);
				TubeFeedObject feed = new TubeFeedObject(entry);

				CellItemTitle item = new CellItemTitle();
				item.subText = feed.content().toString();
				String author = feed.authorName().toString();
				item.rightBottomText = (orgAuthor.equals(author) ? "★ " : "")
						+ author
						+ (orgAuthor.equals(author) ? " ★" : "");
				aCellItems.add(item);
			}
			CellItemAdapter adapter = (CellItemAdapter) aListView.getAdapter();
			adapter.notifyDataSetChanged();

			// Scrolls one row so the newly added comments start to come into view.
			aListView.smoothScrollByOffset(1);

			aComments.addAll(arrList);
			// Clearing noMore and the loading flag here lets the next scroll to the bottom request
			// another page; an empty page sets noMore and ends paging.
			noMore = false;
			enteredCommentLoading = false;
		} else {
			noMore = true;
		}
	}

	/**
	 * doneBecomePrimaryItem makes each change run once. Losing focus detaches this page's video
	 * and pauses the player unless keep-on-audio is set; gaining focus acts only once the list is
	 * shown, then restores the video and starts watching scrolls.
	 */
	@Override
	public void becomePrimaryItem(boolean flag) {
		if (!flag && doneBecomePrimaryItem) {
			Log.e(TAG, aPosition + " " + aPrimaryItem + " " + "*becomePrimaryItem* " + flag);
			doneBecomePrimaryItem = false;
			detachVideo();
			
			// detect switch of keep on audio on become secondary, if not, stop playing
			if (!VideoSettings.switchKeepOnAudio())
				BoxApp.Player().pause();

		} else if (aListView != null) {
			if (aListView.isShown()) {
				if (!doneBecomePrimaryItem) {
					Log.e(TAG, aPosition + " " + aPrimaryItem + " " + "*becomePrimaryItem* " + flag);
					doneBecomePrimaryItem = true;
					restoreVideo();
					aListView.setOnScrollListener(scrollListener);
				}
			}
		}
	}

	boolean noMore;
	/**
	 * When scrolling stops with the last row visible, the next comment page is requested.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (aListView.isShown()) {
					int last = aListView.getLastVisiblePosition();
					Log.d(TAG, "onScrollStateChanged " + last);
					if (last == aCellItems.size() - 1)
						loadMore();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Does nothing once noMore is set; the toast shows progress such as "Loading 25/140".
	 */
	@Override
	public void loadMore() {
		if (!noMore) {
			Log.d(TAG, "*loadMore " + aPosition);
			if (aComments.size() == 0)
				SHOWTOAST("Loading comments");
			else
				SHOWTOAST("Loading " + aComments.size() + "/" + aTotalComments);
			loadComments();
		}
	}

}
