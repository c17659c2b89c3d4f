/*
 * Lists cloud contacts as forwarding targets inside ForwardActivity. Loader 2, run through
 * ForwardContactLoaderCallbacks, fills a CloudContactCursorAdapter, and restartSearch re-runs that
 * loader with a text filter. The letter bar calls onChar to jump to the first contact under a
 * letter, and tapping a contact row passes its user_id and display name to
 * ForwardActivity.forwardTo. The inflated view is cached, and later onCreateView calls reuse it
 * instead of inflating again.
 */
package cc.velroro.hotapp.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.adapter.CloudContactCursorAdapter;
import cc.velroro.hotapp.contacts.ContactListConfig;
import cc.velroro.hotapp.ui.ForwardActivity;
import cc.velroro.hotapp.ui.base.BaseFragment;
import cc.velroro.hotapp.view.CharCallback;
import cc.velroro.hotapp.view.LetterListView;
import cc.velroro.hotapp.view.QLXListView;
import hk.taldazo.common.util.AppVersionUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class ForwardContactFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, CharCallback
{
	/**
	 * Columns read for each cloud contact; ForwardContactLoaderCallbacks uses this projection for
	 * both the filtered and unfiltered queries.
	 */
	static final String[] PROJECTION =
	{ "_id", "user_id", "username", "phone", "lookupkey", "CONTACTID",
			"cloudusernumber", "spellchar", "gender", "potraitthumbnailurl",
			"portraiturl", "remark" };
	private View contentView;

	private final String tag;
	private QLXListView listView;
	private ForwardActivity forwardActivity;
	/**
	 * Package-visible, together with userInfo and indexHelper, because
	 * ForwardContactLoaderCallbacks reads them to build queries and swap cursors.
	 */
	CloudContactCursorAdapter adapter;
	private LoaderManager.LoaderCallbacks loaderCallbacks;
	ConfigStore userInfo;
	ContactListConfig indexHelper;
	private LetterListView letterList;

	public ForwardContactFragment()
	{
		tag = ForwardContactFragment.class.getSimpleName();
		loaderCallbacks = new ForwardContactLoaderCallbacks(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		userInfo = new SharedPrefsConfigStore(getActivity());
		forwardActivity = (ForwardActivity) getActivity();
		// Starts with no cursor; the adapter gets its data when loader 2 delivers one.
		adapter = new CloudContactCursorAdapter(getActivity(), null);
		indexHelper = ContactListConfig.create();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View result;
		if (contentView != null)
		{
			// A view can have only one parent, so the cached view is detached from its previous
			// container before being returned again.
			ViewGroup vg = (ViewGroup) contentView.getParent();
			if (vg != null)
			{
				vg.removeView(contentView);
			}
			result = contentView;
		} else
		{
			contentView = inflater.inflate(
					LayoutResources.fragment_contact, null);

			letterList = (LetterListView) contentView
					.findViewById(HotappViewIds.letterlistview);
			// The letter bar is 30dp wide, fills the height and is pinned to the right edge.
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(
					AppVersionUtils.dipToPx(getActivity(), 30),
					RelativeLayout.LayoutParams.MATCH_PARENT);
			par.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			letterList.setLayoutParams(par);
			letterList.setOnTouchingLetterChangedListener(this);

			listView = (QLXListView) contentView
					.findViewById(HotappViewIds.lv);
			listView.setPullModes(false, false);
			listView.setPullRefreshEnable(false);
			// Image loading continues during a slow scroll and pauses only during a fling.
			listView.setOnScrollListener(new PauseOnScrollListener(
					ImageLoader.getInstance(), false, true));
			// The contact picker header shifts every list position by one, which onChar corrects
			// for when it selects a row.
			listView.addHeaderView(forwardActivity.getContactPicker());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);

			// Loader id 2 must match the id restartSearch restarts, or a search would start a
			// separate loader.
			getActivity().getSupportLoaderManager().initLoader(
					2, null, loaderCallbacks);

			indexHelper.init(getActivity(), listView, letterList, adapter, 120);
			result = contentView;
		}
		return result;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onChar(char c)
	{
		// '#' jumps to the top; any other letter scans the adapter's cursor from its first row for
		// the first spellchar starting with that letter.
		if (listView.getCount() > 0)
		{
			if (c == '#')
			{
				listView.setSelection(0);
			} else
			{
				Cursor tempCursor = adapter.getCursor();
				int selectItem = tempCursor.getPosition();

				int columnIndex = tempCursor
						.getColumnIndex("spellchar");
				// A position below 0 means the cursor is before its first row, and in that case no
				// scan is made.
				if (selectItem >= 0)
				{
					// Find the first entry whose spell char matches the touched letter
					if (tempCursor.moveToFirst())
					{
						do
						{
							String letterStr = tempCursor
									.getString(columnIndex);
							char letter = letterStr.charAt(0);
							if (letter == c)
							{
								int matchPosition = tempCursor.getPosition();
								// Cursor rows count from 0 and exclude headers, so a match on row
								// 3 with one header selects list position 4.
								listView.setSelection(matchPosition
										+ listView.getHeaderViewsCount());
								break;
							}
						} while (tempCursor.moveToNext());
					}
					// Puts the cursor back where it was, because the adapter reads from the same
					// cursor that the scan moved.
					tempCursor.moveToPosition(selectItem);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		Object adapterItem = parent.getItemAtPosition(position);
		// Only contact rows yield a Cursor; clicks on the header, whose item is not a Cursor, do
		// nothing.
		if (adapterItem instanceof Cursor)
		{
			Cursor c = (Cursor) adapterItem;
			String userid = c.getString(c
					.getColumnIndex("user_id"));
			String reamrk = adapter.getDisplayName(view);
			forwardActivity.forwardTo(userid, false, reamrk);
		}
	}

	/**
	 * restartLoader drops the current loader 2 and builds a new one from these args; the filter
	 * goes under the key that the loader callbacks read.
	 */
	public void restartSearch(String filter)
	{
		Bundle args = new Bundle();
		args.putString("cloudconstant_key", filter);
		forwardActivity.getSupportLoaderManager().restartLoader(2,
				args, loaderCallbacks);
	}
}
