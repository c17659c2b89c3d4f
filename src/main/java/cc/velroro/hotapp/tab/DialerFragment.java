/*
 * Drives the dialer tab: digits entered on the numpad into numberInput start a contact search, and
 * an empty input shows the signed-in user's call log in the same list. Two loaders supply data
 * through CursorLoaderCallbacks, and contacts pass through ContactSearchTask into contactList.
 * ContactFilter then matches them and switches the list to the contact adapter, setting mode to
 * search. Keypad and dial-button visibility live in DialerState so they survive recreation, and
 * signing in or out refreshes the list and input through onLoginStateChanged.
 */
package cc.velroro.hotapp.tab;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v4.app.LoaderManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velroro.hotapp.adapter.CallLogAdapter;
import cc.velroro.hotapp.adapter.PairCallback;
import cc.velroro.hotapp.adapter.T9ContactSearchAdapter;
import cc.velroro.hotapp.call.CallUtil;
import cc.velroro.hotapp.data.ContactInfo;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.ui.LoginActivity;
import cc.velroro.hotapp.ui.RegisterActivity;
import cc.velroro.hotapp.ui.SearchActivity;
import cc.velroro.hotapp.util.ContactActions;
import cc.velroro.hotapp.util.ContactUtils;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.util.location.LocationService;
import cc.velroro.hotapp.contact.ContactSearchTask;
import cc.velroro.hotapp.view.DialerHeaderView;
import cc.velroro.hotapp.view.AddressInputTarget;
import cc.velroro.hotapp.view.EraseButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.AppVersionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DialerFragment extends BaseTabFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		PairCallback {
	final static String TAG = DialerFragment.class.getSimpleName();
	private View contentView;
	/**
	 * Shows contact search results; it gets the same contactList instance and callManager, and
	 * ContactFilter swaps it into listView.
	 */
	T9ContactSearchAdapter contactAdapter;
	CallLogAdapter callLogAdapter;
	/**
	 * Shared by ContactListCallback, which replaces its contents, and ContactFilter, which copies
	 * it before matching; it is cleared on logout or when the contacts cursor is empty.
	 */
	final List contactList = new ArrayList();
	private DialerHeaderView headerView;
	private TextView updateContactButton;
	private TextView addContactButton;
	LinearLayout operateContactLayout;
	private EraseButton deleteButton;
	View dialerLayout;
	ListView listView;
	private AddressInputTarget numpad;
	EditText numberInput;
	private TextWatcher numberTextWatcher;
	private View dialerTabView;
	private View noLoginLayout;
	private CallUtil callManager;
	View dialerButtonLayout;
	private final int MODE_LOG = 0;
	private final int MODE_SEARCH = 1;
	/**
	 * 0 shows the call log and 1 shows search results; ContactFilter sets 1 directly, and only an
	 * empty search in handleSearchText sets it back to 0. The context menu works only in mode 0.
	 */
	int mode = MODE_LOG;
	DialerState dialerState;
	TextView titleView;
	private RelativeLayout titleBar;
	private DialogManager infoDialog;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A saved bundle restores every DialerState field; a fresh start hides the dial button and
		// shows the keypad only when a user is signed in.
		if (savedInstanceState != null) {
			dialerState = new DialerState(this, savedInstanceState);
		} else {
			dialerState = new DialerState(this);
			dialerState.dialerButtonVisible = false;
			dialerState.keypadShown = UserSession.hasCurrentUser(configStore);
		}
		// Created here because onCreate runs before onCreateView, where initViews attaches it to
		// numberInput.
		numberTextWatcher = new SearchWatcher(this, new WeakReference<>(this));

		// callManager must exist before contactAdapter, which takes it; CallFinishListener clears
		// the input two seconds after each call starts.
		callManager = new CallUtil(getActivity(), configStore, new CallFinishListener(this));
		contactAdapter = new T9ContactSearchAdapter(getActivity(), contactList, callManager);
		callLogAdapter = new CallLogAdapter(getActivity(),
				configStore, null);

		// Static registration that onDestroy removes, so the two calls must stay paired.
		CallLogAdapter.addListener(this);
		// loaderCallbacks comes from a field initializer, so it already exists here; loader 0 is
		// the call log and loader 1 the phone contacts.
		getLoaderManager().initLoader(0, null, loaderCallbacks);
		getLoaderManager().initLoader(1, null, loaderCallbacks);
	}

	@Override
	protected String getTitle() {
		return "Dial";
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		dialerState.saveState(outState);
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		// The view is inflated and wired once, then reused; on later calls it is detached from its
		// old parent, because a view that has a parent cannot be added to a new container.
		if (contentView == null) {
			contentView = inflater.inflate(LayoutResources.fragment_tab_dialer, null, false);
			initViews(contentView);
		} else {
			final ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		}
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// restoreSearchText puts the saved text into the input without the watcher, so the search
		// is run here instead; when signed out, the keypad is hidden and a login prompt is shown.
		if (UserSession.hasCurrentUser(configStore)) {
			if (!TextUtils.isEmpty(dialerState.searchText)) {
				handleSearchText(dialerState.searchText);
			}
		} else {
			dialerLayout.setVisibility(View.GONE);
			dialerState.keypadShown = false;
			infoDialog.showLoginPrompt();
		}
	}

	private void initViews(final View view) {
		infoDialog = new DialogManager(getActivity());
		titleView = (TextView) view.findViewById(HotappViewIds.tv_title);
		noLoginLayout = view.findViewById(HotappViewIds.layout_no_login);
		noLoginLayout.setVisibility(UserSession.hasCurrentUser(configStore) ? View.GONE : View.VISIBLE);
		titleBar = (RelativeLayout) view.findViewById(HotappViewIds.rl_title);
		addContactButton = (TextView) view.findViewById(HotappViewIds.tv_addcontact);
		addContactButton.setOnClickListener(this);
		updateContactButton = (TextView) view.findViewById(HotappViewIds.tv_updatecontact);
		updateContactButton.setOnClickListener(this);
		view.findViewById(HotappViewIds.ll_addcontact).setOnClickListener(
				this);
		view.findViewById(HotappViewIds.ll_updatecontact).setOnClickListener(
				this);
		operateContactLayout = (LinearLayout) view
				.findViewById(HotappViewIds.ll_operate_contact);
		numberInput = (EditText) view.findViewById(HotappViewIds.et_num);
		// TYPE_NULL keeps the soft keyboard away, so text arrives only through numpad and
		// deleteButton, which both edit this same widget.
		numberInput.setInputType(InputType.TYPE_NULL);
		numberInput.addTextChangedListener(numberTextWatcher);

		deleteButton = (EraseButton) view.findViewById(HotappViewIds.btn_delete);
		deleteButton.setAddressWidget(numberInput);
		deleteButton.setInputEnabled(true);

		numpad = (AddressInputTarget) view.findViewById(HotappViewIds.numpad);
		numpad.setAddressWidget(numberInput);
		numpad.setInputEnabled(true);

		dialerLayout = view.findViewById(HotappViewIds.layout_dialer);
		dialerButtonLayout = view.findViewById(HotappViewIds.ll_dialer);

		view.findViewById(HotappViewIds.tv_call).setOnClickListener(this);
		dialerTabView = view.findViewById(HotappViewIds.tv_dialer);
		dialerTabView.setOnClickListener(this);
		view.findViewById(HotappViewIds.bt_login).setOnClickListener(this);
		view.findViewById(HotappViewIds.bt_registr).setOnClickListener(this);
		view.findViewById(HotappViewIds.btn_right).setOnClickListener(this);
		listView = (ListView) view.findViewById(HotappViewIds.list_calllog);
		headerView = new DialerHeaderView(getActivity());
		// The header is added before setAdapter, as older ListView versions require; it takes
		// position 0, so position-based lookups count it.
		listView.addHeaderView(headerView);
		listView.setOnItemClickListener(this);
		listView.setOnCreateContextMenuListener(this);
		// Image loading keeps running while the list scrolls and pauses only during flings.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		listView.setOnTouchListener(new SwipeTouchListener(this));
		listView.setAdapter(callLogAdapter);
		dialerButtonLayout.setVisibility(dialerState.dialerButtonVisible ? View.VISIBLE
				: View.GONE);
		dialerLayout.setVisibility(dialerState.keypadShown ? View.VISIBLE : View.GONE);
		// With the dial button hidden, the hosting activity, if it is a TabCallback, is told that
		// the search is cleared.
		if (!dialerState.dialerButtonVisible && getActivity() != null
				&& getActivity() instanceof TabCallback) {
			((TabCallback) getActivity()).onSearchCleared();
		}
		// Runs last so that the input and title already exist and the watcher is attached, ready
		// to be removed and re-added.
		restoreSearchText();
	}

	private void restoreSearchText() {
		if (!TextUtils.isEmpty(dialerState.searchText)) {
			// Detached so that inserting the saved text does not start a search; onResume runs the
			// search instead.
			numberInput.removeTextChangedListener(numberTextWatcher);
			int position = numberInput.getSelectionStart();
			// getSelectionStart gives -1 when there is no selection, and the saved text then goes
			// at the end of the input.
			if (position == -1) {
				position = numberInput.length();
			}
			if (position >= 0) {
				numberInput.getEditableText().insert(position, dialerState.searchText);
			}
			numberInput.addTextChangedListener(numberTextWatcher);
			titleView.setText(dialerState.searchText);
		}
	}

	/**
	 * Restarts loader 0, the call-log query, which only gets a loader when an account is set;
	 * onLoginStateChanged calls it after sign-in.
	 */
	private void reloadContacts() {
		if (UserSession.hasCurrentUser(configStore)) {
			getLoaderManager().restartLoader(0, null, loaderCallbacks);
		}
	}

	/**
	 * Restarts loader 1, the phone-contacts query, and CallLogObserver calls it on content
	 * changes; any throwable is printed and swallowed, so the observer callback does not throw.
	 */
	final void reloadCallLog() {
		try {
			getLoaderManager().restartLoader(1, null, loaderCallbacks);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * SwipeTouchListener calls this on a horizontal swipe; it leaves dialerButtonVisible
	 * unchanged.
	 */
	public void hideKeypad() {
		if (getActivity() != null && getActivity() instanceof TabCallback) {
			((TabCallback) getActivity()).onSearchCleared();
		}
		dialerLayout.setVisibility(View.GONE);
		dialerState.keypadShown = false;
	}

	/**
	 * Returns null when no user is signed in, otherwise the new dial-button visibility. Hiding the
	 * keypad also hides the dial button, and showing it shows the button only when the input has
	 * text, so showing with "12" typed returns true and with nothing typed returns false.
	 */
	public Boolean toggleKeypad() {
		if (!UserSession.hasCurrentUser(configStore)) {
			return null;
		}
		if (dialerState.keypadShown) {
			dialerLayout.setVisibility(View.GONE);
			dialerState.keypadShown = false;
			dialerButtonLayout.setVisibility(View.GONE);
			dialerState.dialerButtonVisible = false;
		} else {
			dialerLayout.setVisibility(View.VISIBLE);
			dialerState.keypadShown = true;
			if (TextUtils.isEmpty(numberInput.getText().toString())) {
				dialerButtonLayout.setVisibility(View.GONE);
				dialerState.dialerButtonVisible = false;
			} else {
				dialerButtonLayout.setVisibility(View.VISIBLE);
				dialerState.dialerButtonVisible = true;
			}
		}
		return dialerState.dialerButtonVisible;
	}

	/**
	 * Works like the showing branch of toggleKeypad but never hides anything; it returns null when
	 * there is no user.
	 */
	public Boolean showKeypad() {
		if (!UserSession.hasCurrentUser(configStore)) {
			return null;
		}
		dialerLayout.setVisibility(View.VISIBLE);
		dialerState.keypadShown = true;
		if (TextUtils.isEmpty(numberInput.getText().toString())) {
			dialerButtonLayout.setVisibility(View.GONE);
			dialerState.dialerButtonVisible = false;
		} else {
			dialerButtonLayout.setVisibility(View.VISIBLE);
			dialerState.dialerButtonVisible = true;
		}
		return dialerState.dialerButtonVisible;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onLoginStateChanged(final Activity activity) {
		super.onLoginStateChanged(activity);
		noLoginLayout.setVisibility(UserSession.hasCurrentUser(configStore) ? View.GONE : View.VISIBLE);
		// When signed in, loader 0 restarts so the call log matches the new account. When signed
		// out, contacts are dropped, and toggleDialer, finding no user, hides the keypad before
		// the list and input are cleared.
		if (UserSession.hasCurrentUser(configStore)) {
			listView.setVisibility(View.VISIBLE);
			reloadContacts();
		} else {
			contactList.clear();
			contactAdapter.notifyDataSetChanged();
			toggleDialer();
			listView.setVisibility(View.GONE);
			numberInput.setText("");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CallLogAdapter.removeListener(this);
	}

	@Override
	public void onClick(final View v) {
		// The first chain handles login, register and search for anyone; the second acts only when
		// a user is signed in.
		final int id = v.getId();
		if (id == HotappViewIds.bt_login) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else if (id == HotappViewIds.bt_registr) {
			final Intent in = new Intent(getActivity(), RegisterActivity.class);
			in.putExtra("registerType", 2);
			startActivity(in);
		} else if (id == HotappViewIds.btn_right) {
			if (UserSession.hasCurrentUser(configStore)) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			} else {
				infoDialog.showLoginPrompt();
			}
		}

		if (UserSession.hasCurrentUser(configStore)) {
			if (id == HotappViewIds.tv_dialer) {
				// The keypad is hidden only when the host is a TabCallback that can be told the
				// search is cleared.
				if (getActivity() != null && getActivity() instanceof TabCallback) {
					final TabCallback callback = (TabCallback) getActivity();
					dialerLayout.setVisibility(View.GONE);
					dialerState.keypadShown = false;
					callback.onSearchCleared();
				}
			} else if (id == HotappViewIds.tv_call) {
				final String number = numberInput.getText().toString();
				// Calls the typed number with an empty name and no HotID.
				callManager.startCall("", number, null,
						v);
			} else if (id == HotappViewIds.tv_addcontact
					|| id == HotappViewIds.ll_addcontact) {
				final String number = numberInput.getText().toString();
				// The number is read before the input is cleared and then passed to the contact
				// screen.
				numberInput.setText("");
				ContactActions.addContact(
						getActivity(), number);
			} else if (id == HotappViewIds.tv_updatecontact
					|| id == HotappViewIds.ll_updatecontact) {
				final String number = numberInput.getText().toString();
				numberInput.setText("");

				ContactActions.updateContact(
						getActivity(), number);
			}
		}
	}

	/**
	 * A reset call, or a null or closed cursor, changes nothing, so contactList keeps its old
	 * contents. An empty cursor empties contactList and the adapter at once; otherwise
	 * ContactSearchTask converts the rows and ContactListCallback stores the result.
	 */
	void updateContactList(final Cursor cursor, boolean reset) {
		Logger.debug(TAG, "updateContactList before size: " + contactList.size());
		if (!reset && cursor != null && !cursor.isClosed()) {

			if (cursor.getCount() == 0) {
				contactList.clear();
				contactAdapter.updateData(null, null);
			} else {
				ContactSearchTask.start(getActivity(),
						cursor, new ContactListCallback(this));
			}
		}
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v,
			final ContextMenu.ContextMenuInfo menuInfo) {
		// The menu is built only in call-log mode: item 1 deletes one entry and item 2 deletes all
		// entries.
		if (mode == MODE_LOG) {
			menu.setHeaderTitle(StringResourceIds.tab_history);
			menu.add(0, 1, 0, StringResourceIds.delete);
			menu.add(0, 2, 1, StringResourceIds.delete_all);
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		if (item.getItemId() == 1) {
			if (mode == MODE_LOG
					&& item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
				final AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item
						.getMenuInfo();
				final Object itemAtPosition = listView
						.getItemAtPosition(contextMenuInfo.position);

				// Call-log rows are Cursors; the header row and search results are not, so they
				// fall through to super.
				if (itemAtPosition instanceof Cursor) {
					final Cursor cursor = (Cursor) itemAtPosition;
					// DeleteCallLogTask receives the row's DATE column as a string in its number
					// field and matches on it.
					final long column = cursor.getLong(cursor
							.getColumnIndex(CallLog.Calls.DATE));
					TaskExecutor.execute(new DeleteCallLogTask(this,
							String.valueOf(column)));
					return true;
				}
			}
		} else if (item.getItemId() == 2) {
			if (mode == MODE_LOG
					&& item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
				final AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item
						.getMenuInfo();
				scheduleTask: {
					// count is 1 only when the long-pressed row is a call-log Cursor, so pressing
					// the header does not clear the log.
					int count = listView
							.getItemAtPosition(contextMenuInfo.position) instanceof Cursor ? 1
							: 0;
					if (count != 0) {
						TaskExecutor.execute(new ClearCallLogTask(this));
						return true;
					}
				}
			}
		}
		return super.onContextItemSelected(item);
	}

	void handleSearchText(String text) {
		if (!TextUtils.isEmpty(text)) {
			// Hidden code: shows server and call feature settings
			if ("*#266344#".equals(text)) {
				// This branch skips the contact filter, and ConfirmListener clears the input once
				// the dialog finishes.
				final StringBuffer sb = new StringBuffer("");
				sb.append("server : ").append(configStore.getSipServer()).append("\n");
				sb.append("Channel Code: ")
						.append(DefaultAvatarLoader.getChannel(getActivity()))
						.append("\n");
				sb.append("landcall enable : ")
						.append(configStore.isLandcallEnabled()).append("\n");
				sb.append("callback enable : ").append(configStore.isCallbackEnabled())
						.append("\n");
				sb.append("innetcall enable : ")
						.append(configStore.isInnetCallEnabled()).append("\n");
				new DialogManager(getActivity()).showMessage(sb.toString(), new ConfirmListener(this));
			} else {
				// Hidden code: toggles forcing Google location services
				if ("*#466453#".equals(text)) {
					// Each entry toggles the setting: forcing turns off, or turns on only when
					// Google Play services report SUCCESS; otherwise a message asks the user to
					// install them.
					if (LocationService.isGoogleForced()) {
						LocationService.setGoogleForced(false);
						AppVersionUtils.showMessage(getActivity(),
								"Map/Position :Auto");
					} else {
						int resultCode = com.google.android.gms.common.GooglePlayServicesUtil
								.isGooglePlayServicesAvailable(getActivity());
						if (resultCode == com.google.android.gms.common.ConnectionResult.SUCCESS) {
							LocationService.setGoogleForced(true);
							AppVersionUtils.showMessage(getActivity(),
									"Map/Position:Only Google Map");
						} else {
							AppVersionUtils
									.showMessage(getActivity(),
											"Please Install Google Play Service And Google Play Store,And then try it again");
						}
					}
				}
				// Runs for every other non-empty text, the location code included; the results
				// arrive later in ContactFilter.publishResults.
				contactFilter.filter(text);
			}
		} else {
			// An empty search returns to the call log, re-attaching its adapter only if the
			// contact adapter replaced it.
			if (mode != MODE_LOG) {
				if (listView.getAdapter() != callLogAdapter) {
					listView.setAdapter(null);
					listView.setAdapter(callLogAdapter);
				}
				mode = MODE_LOG;
			}
			// The title goes back to the tab name and the add/update contact row is hidden, since
			// no search result is empty.
			titleView.setText(getString(StringResourceIds.tab_dial));
			operateContactLayout.setVisibility(View.GONE);
			dialerState.emptyResult = false;
		}
	}

	@Override
	public void onItemClick(final AdapterView view,
			final View selectedView, final int position, final long id) {
		// Call-log rows arrive as Cursors and search results as ContactInfo; the header row
		// matches neither and is ignored.
		final Object generatedObj = view.getItemAtPosition(position);
		if (generatedObj instanceof Cursor) {
			final Cursor cursor = (Cursor) generatedObj;
			final int numIndex = cursor
					.getColumnIndex("phone");
			final int nameIndex = cursor
					.getColumnIndex("username");
			String number = null;
			String name = null;
			if (numIndex >= 0) {
				number = cursor.getString(numIndex);
			}
			if (nameIndex >= 0) {
				name = cursor.getString(nameIndex);
			}
			// Empty numbers and the values -1 and -2 start no call.
			if (!TextUtils.isEmpty(number)
					&& !number.equals("-1")
					&& !number.equals("-2")) {
				// An entry of "(HotID) 12345" calls HotID "12345" with no number; other numbers
				// lose their international prefix before the call.
				if (number.startsWith("(HotID) ")) {
					final String hotid = number
							.substring("(HotID) ".length());
					callManager.startCall(name, null, hotid,
							selectedView);
				} else {
					number = ContactUtils.removeInternationalPrefix(number,
							getActivity());
					callManager.startCall(name, number, null,
							selectedView);
				}
			}
		} else if (generatedObj instanceof ContactInfo) {
			final ContactInfo info = (ContactInfo) generatedObj;
			final String number = info.getPhoneNum();
			if (!TextUtils.isEmpty(number)
					&& !number.equals("-1")
					&& !number.equals("-2")) {
				final String formatedNumber = ContactUtils.removeInternationalPrefix(number,
						getActivity());
				callManager.startCall(info.getName(),
						formatedNumber, null, selectedView);
			}
		}
	}

	@Override
	public void onEntryChosen(final String name, final String formattedNumber) {
		if (callLogAdapter != null) {
			callLogAdapter.cacheName(name, formattedNumber);
			callLogAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A delay of zero or less clears the input at once; a positive delay posts ClearInputTask on
	 * numberInput, so the 2000 from CallFinishListener clears it two seconds later.
	 */
	void clearNumberDelayed(final long delay) {
		if (delay <= 0) {
			numberInput.setText("");
		} else {
			numberInput.postDelayed(new ClearInputTask(this), delay);
		}
	}

	private final ContentObserver contentObserver = new CallLogObserver(this,
			new Handler());
	/**
	 * These fields are created when the fragment is constructed, before onCreate, which is why
	 * onCreate can hand loaderCallbacks to the loader manager.
	 */
	private LoaderManager.LoaderCallbacks loaderCallbacks = new CursorLoaderCallbacks(
			this);
	private Filter contactFilter = new ContactFilter(this);

	/**
	 * Cycles through three states and returns true only when it makes the keypad visible. With no
	 * user the keypad is hidden; with no activity attached the user check is skipped. If
	 * keypadShown is false, it becomes true while the layout stays hidden, so the next call finds
	 * the layout off screen and shows it, telling the host a search is showing when the input has
	 * text; a layout already on screen is hidden.
	 */
	public boolean toggleDialer() {
		boolean showed = false;
		if (getActivity() != null
				&& !UserSession.hasCurrentUser(new SharedPrefsConfigStore(getActivity()))) {
			dialerLayout.setVisibility(View.GONE);
			dialerState.keypadShown = false;
			return showed;
		}
		if (!dialerState.keypadShown) {
			dialerState.keypadShown = true;
			dialerLayout.setVisibility(View.GONE);
		} else if (dialerLayout.isShown()) {
			dialerLayout.setVisibility(View.GONE);
			dialerState.keypadShown = false;
		} else {
			showed = true;
			dialerLayout.setVisibility(View.VISIBLE);
			dialerState.keypadShown = true;
			if (!TextUtils.isEmpty(numberInput.getText().toString())
					&& getActivity() != null && getActivity() instanceof TabCallback) {
				((TabCallback) getActivity()).onSearchShown();
			}
		}
		return showed;
	}
}
