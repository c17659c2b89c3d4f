/*
 * Builds a contact search bar. init inflates the layout into this LinearLayout, wires the text
 * field, the close and erase buttons and the helper, group, circle and invite rows, and stores the
 * two listeners. SearchHandler, held in handler, reads the package-visible text, eraseButton and
 * listener fields to show or hide the erase button and pass the text on. Row taps go to the
 * ContactSearchListener when one was given. init must run before any method that touches the
 * views, because every view field stays null until it does.
 */
package cc.velroro.hotapp.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import hk.taldazo.common.util.AppVersionUtils;

public class ContactSearchView extends LinearLayout implements View.OnClickListener {

	private Context context;
	private final String TAG = ContactSearchView.class.getName();

	private String hint;

	private final int  initialMode =0; 

	private ImageView closeButton;
	/**
	 * Package-visible so that ClearTextClickListener and FocusRequestTask can reach the field
	 * directly.
	 */
	EditText searchEdit;
	private RelativeLayout helperLayout;

	private RelativeLayout groupLayout;
	private RelativeLayout circleLayout;

	private RelativeLayout searchLayout;

	SearchTextListener listener;
	/**
	 * SearchHandler calls the no-argument Handler constructor, so it binds to the looper of the
	 * thread that builds this view, normally the main thread.
	 */
	Handler handler = new SearchHandler(this);

	private LinearLayout inviteLayout;
	private LinearLayout titleLayout;
	/**
	 * Last search text, read by SearchHandler; nothing in this class assigns it.
	 */
	String text;
	private ContactSearchListener callback;
	Button eraseButton;

	private TextWatcher watcher = new SearchTextWatcher(this);

	public ContactSearchView(Context context) {
		super(context);
		this.context=context;
	}
	/**
	 * The hint is only applied later in init, and only when it is not empty, so it must be given
	 * here before init runs.
	 */
	public ContactSearchView(Context context,String hint) {
		super(context);
		this.hint = hint;
		this.context=context;
	}

	public RelativeLayout getmSearchLayout() {
		return searchLayout;
	}
	public EditText getSearchEditText(){
		return searchEdit;
	}

	public void init(SearchTextListener listener) {
		init(listener, null, "");
	}
	public void init(SearchTextListener listener, ContactSearchListener callback) {
		init(listener, callback, "");
	}
	/**
	 * The first two overloads pass a null callback and empty text, so with them the helper, group
	 * and circle rows do nothing when tapped.
	 */
	public void init(SearchTextListener listener, ContactSearchListener callback, String layerText) {
		inflate(getContext(), LayoutResources.contact_search, this);
		closeButton = (ImageView)  findViewById(HotappViewIds.contact_search_close);
		closeButton.setOnClickListener(this);
		searchEdit = (EditText)  findViewById(HotappViewIds.contact_autotextview);
		// The initial text is set before the watcher is attached, so it does not count as a user
		// edit.
		searchEdit.setText(layerText);
		searchEdit.addTextChangedListener(watcher);
		if (!TextUtils.isEmpty(hint)) {
			searchEdit.setHint(hint);
		}
		helperLayout = (RelativeLayout)  findViewById(HotappViewIds.rl_helper);
		groupLayout = (RelativeLayout)  findViewById(HotappViewIds.rl_group);
		searchLayout = (RelativeLayout)  findViewById(HotappViewIds.rl_search);
		circleLayout = (RelativeLayout)  findViewById(HotappViewIds.rl_circle);
		titleLayout = (LinearLayout)  findViewById(HotappViewIds.linkman_title_layout);
		eraseButton = (Button)  findViewById(HotappViewIds.b_Erase);
		// The erase button only clears the text, while the close button also hides the soft
		// keyboard.
		eraseButton.setOnClickListener(new ClearTextClickListener(this));
		this.callback = callback;
		this.listener = listener;
		helperLayout.setOnClickListener(this);
		groupLayout.setOnClickListener(this);
		circleLayout.setOnClickListener(this);
		inviteLayout = (LinearLayout)  findViewById(HotappViewIds.ll_invite);
		inviteLayout.setOnClickListener(this);
	}
	/**
	 * Returns the second entry of the array AppVersionUtils.getLocation gives for the search row,
	 * or 0 if init has not run yet.
	 */
	public int getEditSearchHeight(){
		if(searchLayout != null){
			int[] outLocation = AppVersionUtils.getLocation(searchLayout);
			return outLocation[1];
		}else{
			return 0;
		}
		
	}
	public void setSearchTip(String tip){
		searchEdit.setHint(tip);
	}
	/**
	 * true hides the group, circle, helper, title and invite rows, leaving only the search field;
	 * false shows all five again.
	 */
	public void setOnlyShowSearch(boolean isGroup){
		if(!isGroup){
			groupLayout.setVisibility(View.VISIBLE);
			circleLayout.setVisibility(View.VISIBLE);
			helperLayout.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			inviteLayout.setVisibility(View.VISIBLE);
		}else{
			groupLayout.setVisibility(View.GONE);
			circleLayout.setVisibility(View.GONE);
			helperLayout.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			inviteLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Turns the group and circle rows into plain text rows: new labels, 8 dip padding on every
	 * side, the leading icon hidden and the arrow shown.
	 */
	public void showGroupAndCircle(){
		groupLayout.setVisibility(View.VISIBLE);
		
		TextView tv_group = (TextView) groupLayout.findViewById(HotappViewIds.tv_group);
		tv_group.setText(context.getString(StringResourceIds.im_group_text));
		
		// The same pixel value is used for both rows.
		int padding = AppVersionUtils.dipToPx(context, 8);
		tv_group.setPadding(padding, padding, padding, padding);
		groupLayout.findViewById(HotappViewIds.iv_group).setVisibility(View.GONE);
		groupLayout.findViewById(HotappViewIds.iv_group_arrow).setVisibility(View.VISIBLE);
		
		circleLayout.setVisibility(View.VISIBLE);
		TextView tv_circle = (TextView) circleLayout.findViewById(HotappViewIds.tv_circle);
		tv_circle.setText(context.getString(StringResourceIds.select_exist_circle));
		
		tv_circle.setPadding(padding, padding, padding, padding);
		circleLayout.findViewById(HotappViewIds.iv_circle).setVisibility(View.GONE);
		circleLayout.findViewById(HotappViewIds.iv_circle_arrow).setVisibility(View.VISIBLE);

	}
	public void onDetach() {
	}
	/**
	 * Reads the live editable text, so it reflects edits that SearchHandler has not handled yet.
	 */
	public String getSearchText() {
		return searchEdit.getEditableText().toString();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each row tap is ignored when no ContactSearchListener was passed to init.
		if (id == HotappViewIds.rl_helper) {
		if (callback != null)
			callback.onHelperClick();
		
		} else if (id == HotappViewIds.rl_group) {
			if (callback != null)
				callback.onGroupClick();
			
		} else if (id == HotappViewIds.rl_circle) {
			if (callback != null)
				callback.onCircleClick();
			
		} else if (id == HotappViewIds.contact_search_close) {
			searchEdit.setText("");
			AppVersionUtils.hideSoftInput(getContext(), searchEdit);
		
		} else if (id == HotappViewIds.ll_invite) {
			DefaultAvatarLoader.showInvite(context);
		
		}
	}

}
