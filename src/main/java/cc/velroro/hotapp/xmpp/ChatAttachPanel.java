/*
 * Inflates the attachment panel from a view stub and attaches the caller's single click listener
 * to six items: image, video, location, call, fast group and a blank item. After that it only
 * changes visibility. The whole panel is shown, hidden or toggled, and the call and fast-group
 * items are hidden either at construction or later by hideCallAndGroup.
 */
package cc.velroro.hotapp.xmpp;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;

class ChatAttachPanel {

	private View sendImageBtn, sendVideoBtn, doPhoneCallBtn,
			doFastGroupBtn, sendLocationBtn, blankItem;

	private final View panelView;
	private ChatActivity chatActivity;
	private boolean plusMenuOpen;

	public ChatAttachPanel(ChatActivity chatActivity, ViewStub vstub,
			View.OnClickListener onClickListener, boolean hideCallAndFastGroup, boolean plusMenuOpen) {
		this.chatActivity = chatActivity;
		// A ViewStub replaces itself in its parent when inflated and cannot be inflated a second
		// time, so each stub can back only one panel.
		this.panelView = vstub.inflate();
		this.plusMenuOpen = plusMenuOpen;
		bindClicks(onClickListener, hideCallAndFastGroup);
	}

	private void bindClicks(View.OnClickListener onClickListener, boolean hideCallAndFastGroup) {
		// Each id must resolve to a TextView in the inflated layout; an id missing from it leaves
		// null, and the following setOnClickListener call throws.
		sendImageBtn = (TextView) panelView.findViewById(HotappViewIds.tv_image);
		sendImageBtn.setOnClickListener(onClickListener);

		sendVideoBtn =  (TextView) panelView.findViewById(HotappViewIds.tv_sendVedio);
		sendVideoBtn.setOnClickListener(onClickListener);

		sendLocationBtn =  (TextView) panelView.findViewById(HotappViewIds.tv_send_location);
		sendLocationBtn.setOnClickListener(onClickListener);
		
		doPhoneCallBtn =  (TextView) panelView.findViewById(HotappViewIds.tv_call);
		doPhoneCallBtn.setOnClickListener(onClickListener);

		doFastGroupBtn = (TextView) panelView.findViewById(HotappViewIds.tv_fast_group);
		doFastGroupBtn.setOnClickListener(onClickListener);
		
		blankItem = (TextView) panelView.findViewById(HotappViewIds.tv_blank);
		blankItem.setOnClickListener(onClickListener);

		if(hideCallAndFastGroup) {
			doFastGroupBtn.setVisibility(View.GONE);
			doPhoneCallBtn.setVisibility(View.GONE);
		}
	}

	public void hide() {
		panelView.setVisibility(View.GONE);
	}

	public void toggle() {
		// Any state other than VISIBLE, including INVISIBLE, counts as hidden here and is switched
		// to VISIBLE.
		if (panelView.getVisibility() == View.VISIBLE) {
			panelView.setVisibility(View.GONE);
		} else {
			panelView.setVisibility(View.VISIBLE);
		}
	}

	public void show() {
		panelView.setVisibility(View.VISIBLE);
	}

	public void hideCallAndGroup() {
		doPhoneCallBtn.setVisibility(View.GONE);
		doFastGroupBtn.setVisibility(View.GONE);
	}
}
