/*
 * Builds a navigation list with a fixed MyTube group (channel, playlist and video rows opened from
 * the database) and a hot-topics group filled from the Google Trends atom feed for the selected
 * country. When the list is empty, onStart calls buildCategoryGroup, which posts buildHotTrends.
 * That callback dedupes and sorts the trends, and fillTrends then rebuilds aCellItems behind the
 * one CellItemAdapter; on failure buildNoNetwork adds a retry row instead. itemClicked stores a
 * radio choice, retries loading or opens TubeDetailActivity through jumpTrends. buildList and
 * parserXml form a second path that fills a YouTube category radio group and restores its saved
 * choices from preferences.
 */
package com.calravia.tubepackplayer.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.androidquery.util.XmlDom;
import com.calravia.tubepack.BoxApp;
import com.calravia.tubepack.LanguageSettingsActivity;
import com.calravia.tubepack.TubeDetailActivity;
import com.calravia.tubepack.adapter.cells.CellItem;
import com.calravia.tubepack.adapter.cells.CellItemAdapter;
import com.calravia.tubepack.adapter.cells.CellItemTitle;
import com.calravia.tubepack.fragments.AQFragment;
import com.calravia.tubepack.model.feed.TubeUrl;
import com.calravia.tubepack.util.PrefUtility;
import com.calravia.tubepack.util.TColorUtil;
import com.calravia.tubepack.util.TDateUtil;
import com.calravia.tubepackplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class FeedCategoryFragment extends AQFragment {
	/**
	 * Radio-group ids held in each row's radioGroup field; the click handler treats 0 as a row
	 * outside any group.
	 */
	private final int eGROUP_MY = 1;
	private final int eGROUP_LIST = 2;
	private final int eGROUP_CATEGORY = 3;
	private final int eGROUP_TRENDS = 4;

	/**
	 * Preference keys for the list and category choices, and Bundle keys for the cached category
	 * XML and the selected row.
	 */
	private final String Key_GROUP_LIST = "36221423005537";
	private final String Key_GROUP_CATEGORY = "36690315888632";
	private final String Key_FEED = "4175003497693932";
	private final String Key_SELECTED_POS = "4175003497693542";

	ListView aListView;
	ArrayList<CellItem> aCellItems = new ArrayList<CellItem>();
	Map<String, String> aLabelMap = new HashMap<String, String>();
	ArrayList<String> aTrendItems = new ArrayList<String>();
	String xmlCategoryString;
	/**
	 * Index of the first row after the header rows. The initial 5 is the four MyTube rows plus the
	 * hot-topics header; buildListGroup and buildNoNetwork reset it to the list size at the moment
	 * they run.
	 */
	int endOfMyTube = 5;
	/**
	 * Row index of the first category row, set by parserXml, so that category id n sits at row
	 * startOfCategory + n - 1.
	 */
	int startOfCategory = 0;
	/**
	 * Opaque 16x16 bitmap for header rows; blankIcon below is fully transparent and goes on rows
	 * inside a group.
	 */
	Bitmap icon = TColorUtil.bitmapWithColor(
			Color.argb(0xFF, 0x80, 0x96, 0x80), 16, 16);
	private Bitmap blankIcon = TColorUtil.bitmapWithColor(
			Color.argb(0x00, 0x00, 0x00, 0x00), 16, 16);

	public interface OnCategorySelectedListener {
		public void onFeedSelected(String feedKey);
	}

	AdapterView.OnItemClickListener itemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> listview, View cell,
				int position, long id) {
			// The cast holds because every builder in this class adds only CellItemTitle rows.
			CellItemTitle item = (CellItemTitle) aCellItems.get(position);

			CellItemAdapter adapter = (CellItemAdapter) aListView.getAdapter();
			// Grouped rows are checked and persisted. Any group other than eGROUP_LIST, trends and
			// MyTube included, is saved under Key_GROUP_CATEGORY, and control then falls through
			// to jumpTrends.
			if (item.radioGroup != 0) {
				adapter.setCheckMarker(item.radioGroup, item.radioGroupId);
				adapter.notifyDataSetChanged();
				PrefUtility.put((item.radioGroup == eGROUP_LIST ? Key_GROUP_LIST
						: Key_GROUP_CATEGORY), item.radioGroupId);
			} else {
				// After a failed load, endOfMyTube is the "Tap to try again" row. On a first
				// failure the header is row 0, the retry row is 1 and the blank row is 2, so
				// tapping row 1 rebuilds the main group and fetches again.
				if (position == endOfMyTube) {
					// refresh
					aCellItems.clear();
					buildMainGroup();
					buildCategoryGroup();
					return;
				} else if (position == endOfMyTube + 1) {
					// nothing for now
					return;
				}
			}
			// Header rows reach this point with group 0, so aPosition changes but jumpTrends opens
			// nothing.
			aPosition = position;
			jumpTrends(item.radioGroup, item.radioGroupId, item.title);

		}
	};

	/**
	 * Picks the feed from the current check markers rather than from the tapped row alone.
	 */
	void jumpDetail(int position) {
		int feedType = 0;
		int feedWhere;
		int feedSearch;
		String feedKey;

		CellItemAdapter adapter = (CellItemAdapter) aListView.getAdapter();
		int list = adapter.getCheckMarkerForGroup(eGROUP_LIST);
		int category = adapter.getCheckMarkerForGroup(eGROUP_CATEGORY);

		// With no category checked the key stays "Music". Otherwise, with startOfCategory 5 and
		// category 2, row 6's label is mapped through aLabelMap to its term.
		feedKey = "Music";
		if (category > 0) {
			CellItemTitle itemTitle = (CellItemTitle) aCellItems.get(startOfCategory
					+ category - 1);

			feedKey = aLabelMap.get(itemTitle.title);
		}

		// Rows above endOfMyTube map ids 1 to 3 to channel, playlist and video, and any other row
		// to download; lower rows take the type from the list marker.
		if (position < endOfMyTube) {
			if (position == 1) {
				feedType = TubeUrl.FeedType_Channel;
			} else if (position == 2) {
				feedType = TubeUrl.FeedType_Playlist;
			} else if (position == 3) {
				feedType = TubeUrl.FeedType_Video;
			} else {
				feedType = TubeUrl.FeedType_Download;
			}
		} else {
			if (list == 1) {
				feedType = TubeUrl.FeedType_Channel;
			} else if (list == 2) {
				feedType = TubeUrl.FeedType_Playlist;
			} else {
				feedType = TubeUrl.FeedType_Video;
			}
		}
		// MyTube feeds come from the database, list and search feeds from YouTube.
		feedWhere = position < endOfMyTube ? TubeUrl.FeedFrom_DB : TubeUrl.FeedFrom_YOUTUBE;
		feedSearch = feedWhere == TubeUrl.FeedFrom_YOUTUBE && list != eGROUP_CATEGORY ? TubeUrl.Feed_Search_Default : 0;

		TubeDetailActivity.callMe(getActivity(), feedType, feedWhere,
				feedSearch, feedKey, null);

	}

	void jumpTrends(int group, int where, String title) {
		int feedType = TubeUrl.FeedType_Playlist;
		int feedWhere;
		String feedKey = null;
		int feedSearch = 0;

		// Channel, Playlist and Videos carry ids 1 to 3 in buildMainGroup. They map to the channel,
		// playlist and video feed types.
		if (group == eGROUP_MY) {
			if (where == 1) {
				feedType = TubeUrl.FeedType_Channel;
			} else if (where == 2) {
				feedType = TubeUrl.FeedType_Playlist;
			} else if (where == 3) {
				feedType = TubeUrl.FeedType_Video;
			} else {
				feedType = TubeUrl.FeedType_Download;
			}
			feedWhere = TubeUrl.FeedFrom_DB;

			TubeDetailActivity.callMe(getActivity(), feedType, feedWhere,
					feedSearch, feedKey, null);
		} else if (group == eGROUP_TRENDS) {
			feedType = TubeUrl.FeedType_Video;
			feedKey = title;
			feedWhere = TubeUrl.FeedFrom_YOUTUBE;
			feedSearch = TubeUrl.Feed_Search_Default;

			TubeDetailActivity.callMe(getActivity(), feedType, feedWhere,
					feedSearch, feedKey, null);
		}

	}

	void jumpBuyTheApp() {
		BoxApp.self().BuyMe(getActivity());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the tapped row and the fetched XML across recreation, so buildList can parse again
		// without a network request.
		outState.putInt(Key_SELECTED_POS, aPosition);
		if (xmlCategoryString != null)
			outState.putString(Key_FEED, xmlCategoryString);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh start sets aPosition to -1, which makes fillTrends leave every trend unchecked.
		if (savedInstanceState != null) {
			xmlCategoryString = savedInstanceState.getString(Key_FEED);
		} else {
			aPosition = -1;
			aCellItems = new ArrayList<CellItem>();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedIn) {
		if (savedIn != null) {
			aPosition = savedIn.getInt(Key_SELECTED_POS);
		}

		View view = super.toCreateView(inflater, container, savedIn,
				R.layout.view_feed_category);

		// The adapter wraps the same aCellItems list, so builders change that list in place and
		// then call notifyDataSetChanged.
		CellItemAdapter adapter = new CellItemAdapter(getActivity(),
				aCellItems);
		aListView = _aq.id(R.id.listView).getListView();
		aListView.setAdapter(adapter);
		aListView.setOnItemClickListener(itemClicked);
		aListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Loads only when no rows exist, as on a first start or after reset.
		if (aCellItems.size() == 0) {
			buildCategoryGroup();
		}
	}

	public void showLoading(boolean show) {
		if (show) {
			_aq.id(R.id.loadingView).visible();
		} else {
			_aq.id(R.id.loadingView).gone();
		}
	}

	void buildMainGroup() {
		// The loading view shown here is hidden again by fillTrends, parserXml or buildNoNetwork.
		_aq.id(R.id.loadingView).visible();

		aCellItems.add(new CellItemTitle(getString(R.string.MyTube), null,
				icon, false));
		aCellItems.add(new CellItemTitle(getString(R.string.Chnannel),
				eGROUP_MY, 1, blankIcon));
		aCellItems.add(new CellItemTitle(getString(R.string.Playlist),
				eGROUP_MY, 2, blankIcon));
		aCellItems.add(new CellItemTitle(getString(R.string.Videos), eGROUP_MY,
				3, blankIcon));

	}

	void buildListGroup() {
		aCellItems.add(new CellItemTitle(getString(R.string.hot_topics), null,
				icon, false));
		endOfMyTube = aCellItems.size();
	}

	void buildCategoryGroup() {
		// Runs buildHotTrends through AQUtility.post instead of calling it inline.
		AQUtility.post(new Runnable() {
			public void run() {
				buildHotTrends();
			}
		});

	}

	void buildNoNetwork() {
		aCellItems.add(new CellItemTitle(getString(R.string.If_No_network_found)
				+ "...", null, icon, false));
		// The retry row is added right after this, so its index equals endOfMyTube, which is the
		// index the click handler checks.
		endOfMyTube = aCellItems.size();
		aCellItems
				.add(new CellItemTitle(getString(R.string.Tap_to_try_again)));
		aCellItems.add(new CellItemTitle(""));
		_aq.id(R.id.loadingView).gone();

		CellItemAdapter adapter = (CellItemAdapter) aListView.getAdapter();
		adapter.notifyDataSetChanged();
	}

	void parserXml(String xmlString, String country) {
		// Category rows follow the hot-topics header that buildListGroup adds.
		buildListGroup();

		XmlDom xml = null;
		try {
			xml = new XmlDom(xmlString);
		} catch (SAXException e) {
			e.printStackTrace();
		}

		// Each browsable category is listed with a 1-based id in the category radio group, from
		// row startOfCategory on.
		startOfCategory = aCellItems.size();
		List<XmlDom> entries = xml.tags("atom:category");
		int idx = 1;
		for (XmlDom entry : entries) {
			if (entry.tag("yt:browsable") != null) {

				String regions = entry.tag("yt:browsable").attr("regions");

				// This is a substring test, so the country matches if it appears anywhere in the
				// regions attribute.
				if (regions.indexOf(country) >= 0) {
					String term = entry.attr("term");
					String label = entry.attr("label");

					aLabelMap.put(label, term);

					aCellItems.add(new CellItemTitle(label, eGROUP_CATEGORY,
							idx++, blankIcon));
				}

			}
		}

		CellItemAdapter adapter = (CellItemAdapter) aListView.getAdapter();
		// Restores saved choices, with defaults of eGROUP_CATEGORY (3) for the list marker and 1
		// for the first category.
		int selList = PrefUtility.getInt(Key_GROUP_LIST, eGROUP_CATEGORY);
		adapter.setCheckMarker(eGROUP_LIST, selList);
		int selCategory = PrefUtility.getInt(Key_GROUP_CATEGORY, 1);
		adapter.setCheckMarker(eGROUP_CATEGORY, selCategory);

		adapter.notifyDataSetChanged();
		_aq.id(R.id.loadingView).gone();
	}

	void buildList() {

		final String country = getResources().getConfiguration().locale
				.getCountry();

		if (xmlCategoryString != null) {
			parserXml(xmlCategoryString, country);
		} else {
			final String language = LanguageSettingsActivity
					.getSelectedLanguageCode(getResources());

			String url = "http://gdata.youtube.com/schemas/2007/categories.cat?hl="
					+ language;
			_aq.ajax(url, String.class, new AjaxCallback<String>() {
				@Override
				public void callback(String url, String xmlString,
						AjaxStatus status) {
					// The response is cached even when null; a null response shows the retry rows
					// instead of parsing.
					xmlCategoryString = xmlString;

					if (xmlCategoryString == null) {
						buildNoNetwork();
					} else {
						parserXml(xmlCategoryString, country);
					}
				}
			});
		}
	}

	/**
	 * One feed entry. appendTrends keeps only its title, and the sort uses pubDate.
	 */
	public class TrendItem {
		String hot;
		Date pubDate;
		String title;

		public TrendItem(String hot, String title) {
			this.hot = hot;
			this.title = title;
		}

		public TrendItem(String hot, String title, Date pubDate) {
			this.hot = hot;
			this.title = title;
			this.pubDate = pubDate;
		}
	}

	void appendTrends(ArrayList<TrendItem> items) {
		ArrayList<String> titles = new ArrayList<String>();

		for (TrendItem item : items) {
			titles.add(item.title);
		}

		// Replaces the previous titles, so each fetch shows only its own trends.
		aTrendItems = titles;

		fillTrends();
	}

	void fillTrends() {
		// Rebuilds from empty, so repeated fetches don't duplicate the main or header rows.
		aCellItems.clear();
		buildMainGroup();
		buildListGroup();

		int idx = 1;
		for (String trend : aTrendItems) {
			aCellItems
					.add(new CellItemTitle(trend, eGROUP_TRENDS, idx++, blankIcon));
		}

		CellItemAdapter adapter = (CellItemAdapter) aListView.getAdapter();
		// aPosition is the tapped row; trend ids count from 1 at row endOfMyTube.
		if (aPosition > -1) {
			// Converts a row index into a 1-based trend id. With aPosition 7 and endOfMyTube 5,
			// trend 3 is checked.
			adapter.setCheckMarker(eGROUP_TRENDS, aPosition - endOfMyTube + 1);
		}

		adapter.notifyDataSetChanged();
		_aq.id(R.id.loadingView).gone();
	}

	void buildHotTrends() {
		String[] codes = { "US_1", "IN_3", "JP_4", "SG_5", "IL_6", "AU_8",
				"GB_9", "HK_10", "TW_12", "CA_13", "RU_14" };

		// Page 1 is used when no code matches. A country code of "JP" matches "JP_4", so the URL
		// ends "pn=p4".
		int ncode = 1;
		String countryCode = LanguageSettingsActivity
				.getSelectedCountryCode(getActivity().getResources());

		for (int i = 0; i < codes.length; i++) {
			if (codes[i].startsWith(countryCode)) {
				ncode = Integer.parseInt(codes[i].split("_")[1]);
				break;
			}
		}

		String url = "http://www.google.com/trends/hottrends/atom/feed?pn=p"
				+ ncode;

		_aq.ajax(url, XmlDom.class, new AjaxCallback<XmlDom>() {
			@Override
			public void callback(String url, XmlDom xml, AjaxStatus status) {
				// no response means the feed could not be loaded
				if (xml == null) {
					buildNoNetwork();
					return;
				}

				List<XmlDom> items = xml.tag("channel").tags("item");

				ArrayList<TrendItem> toAdd = new ArrayList<TrendItem>();

				for (XmlDom item : items) {
					String title = item.text("title");
					Date pubDate = TDateUtil.parseRfc822DateString(item
							.text("pubDate"));
					String hot = item.text("ht:approx_traffic");

					// Drops titles that match an earlier item case-insensitively, so the first
					// occurrence is kept.
					boolean isAdd = true;
					for (TrendItem ti : toAdd) {
						if (ti.title.equalsIgnoreCase(title)) {
							isAdd = false;
							break;
						}
					}

					if (isAdd) {
						toAdd.add(new TrendItem(hot, title, pubDate));
					}
				}

				// Orders by pubDate, newest first.
				Collections.sort(toAdd, new Comparator<TrendItem>() {
					@Override
					public int compare(TrendItem lhs, TrendItem rhs) {
						return rhs.pubDate.compareTo(lhs.pubDate);
					}
				});

				appendTrends(toAdd);
			}
		});
	}

	/**
	 * Clears rows without notifying the adapter; the next onStart finds the list empty and fetches
	 * trends again.
	 */
	public void reset() {
		aCellItems.clear();
	}
}
