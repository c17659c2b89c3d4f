/*
 * Binds a list of circle posts into list rows and sends row interactions back to one
 * OnDynamicActionListener. For each publisher, getView takes the name from the contact cache, then
 * from the fragment's group members, then from the strangers map. It falls back to a default
 * avatar and to the raw publisher name. Three shared listeners read the row's post from view tags:
 * one for the like checkbox, one for the avatar and one for the reply targets. pendingDynamics
 * holds posts whose like action is still running; the owner must call removePending when it ends,
 * or later toggles on that post are dropped.
 */
package cc.velroro.hotapp.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.model.CircleDynamic;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.circle.CircleDynamicFragment;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.util.RelativeDateFormatter;

import hk.taldazo.common.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CircleDynamicAdapter extends BaseAdapter {
	final Activity activity;
	/**
	 * Backing list shared with the caller; removeDynamicById and replaceDynamic change it in place
	 * and then refresh.
	 */
	private final List dynamics;
	/**
	 * Posts whose like action has been forwarded but not yet finished; while a post is here,
	 * LikeCheckedChangeListener ignores its toggles.
	 */
	final List pendingDynamics;
	/**
	 * Publisher name to UserInfo for publishers who are not group members; supplies their name and
	 * portrait.
	 */
	private final HashMap strangers;
	private final CompoundButton.OnCheckedChangeListener likeListener;
	final OnDynamicActionListener callback;
	private final View.OnClickListener profileClickListener;
	private final CircleDynamicFragment memberProvider;
	private CircleInfo circleInfo;
	private final View.OnClickListener replyClickListener;
	SharedPrefsConfigStore accountStore;

	public CircleDynamicAdapter(Activity activity, CircleDynamicFragment provider, CircleInfo circleInfo, List dynamics, HashMap strangers,
			OnDynamicActionListener callback) {
		pendingDynamics = new ArrayList();
		likeListener = new LikeCheckedChangeListener(this);
		profileClickListener = new ProfileClickListener(this);
		replyClickListener = new ReplyClickListener(this);
		this.activity = activity;
		this.dynamics = dynamics;
		this.callback = callback;
		this.memberProvider = provider;
		this.circleInfo = circleInfo;
		this.accountStore = new SharedPrefsConfigStore(this.activity);
		this.strangers = strangers;
	}

	@Override
	public int getCount() {
		return dynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return dynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, final ViewGroup parent) {
		DynamicViewHolder holder;
		CircleDynamic dynamic;
		String name;
		dynamic = (CircleDynamic) dynamics.get(position);
		if (contentView == null) {
			contentView = LayoutInflater.from(activity).inflate(LayoutResources.item_dynamic, null);
			holder = new DynamicViewHolder();
			holder.image = (ImageView) contentView.findViewById(HotappViewIds.iv);
			holder.avatar = (ImageView) contentView.findViewById(HotappViewIds.iv_portrait);
			holder.name = (TextView) contentView.findViewById(HotappViewIds.tv_name);
			holder.date = (TextView) contentView.findViewById(HotappViewIds.tv_date);
			holder.replyCount = (TextView) contentView.findViewById(HotappViewIds.tv_reply);
			holder.description = (TextView) contentView.findViewById(HotappViewIds.tv_des);
			holder.hotCount = (TextView) contentView.findViewById(HotappViewIds.tv_hot_count);
			holder.likeCheckBox = (CheckBox) contentView.findViewById(HotappViewIds.cb_hot);
			holder.portraitText = (TextView) contentView.findViewById(HotappViewIds.tv_portrait);
			holder.replyIcon = (TextView) contentView.findViewById(HotappViewIds.icon_reply);
			// Picture height is three quarters of the screen width, so a 1080-pixel-wide screen
			// gives a 1080 by 810 image.
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(AppVersionUtils.getScreenWidth(activity), AppVersionUtils
					.getScreenWidth(activity) * 3 / 4);
			holder.image.setLayoutParams(lp);
			// The row click listener is one shared instance, so it is attached only at inflation;
			// the post it acts on comes from the keyed tag reset on every bind.
			contentView.setOnClickListener(replyClickListener);
			contentView.setTag(holder);
		} else {
			holder = (DynamicViewHolder) contentView.getTag();
		}
		// Keyed tag read by ReplyClickListener; it is rewritten on each bind so a recycled row
		// reports the post it now shows.
		contentView.setTag(HotappViewIds.iv,dynamic);
		contentView.setTag(holder);
		holder.replyCount.setOnClickListener(replyClickListener);
		holder.replyCount.setTag(HotappViewIds.iv,dynamic);
		holder.replyIcon.setOnClickListener(replyClickListener);
		holder.replyIcon.setTag(HotappViewIds.iv,dynamic);
		// First choice for the publisher's name, looked up against the signed-in account.
		name = ContactCache.getDisplayName(activity, dynamic.getPublisherName(), UserSession.getUserAccount(accountStore));
		GroupMember member = memberProvider.getMember(dynamic.getPublisherName());
		// Group member: the cached name wins and the member name fills in when it is empty; a
		// portrait URL switches from the default avatar to a loaded image.
		if (member != null) {
			if (TextUtils.isEmpty(name)) {
				name = member.getMemberName();
			}
			if (TextUtils.isEmpty(member.getPortraitThumbnailUrl())) {
				DefaultAvatarLoader.showDefaultAvatar(activity, holder.portraitText, holder.avatar, name);
			} else {
				ImageLoadHelper.displayImageOrText(activity, holder.avatar, holder.portraitText, name, member.getPortraitThumbnailUrl());

			}
		} else {
			// Non-member: a known stranger overrides the cached name and supplies the portrait
			// URL; otherwise the URL is empty, so the default avatar shows, and the publisher name
			// fills in an empty name.
			String headPicUrl = null;
			UserInfo stranger = (UserInfo) strangers.get(dynamic.getPublisherName());
			name = ContactCache.getDisplayName(activity, dynamic.getPublisherName(), UserSession.getUserAccount(accountStore));
			if (stranger != null) {
				name = stranger.getName();
				headPicUrl = stranger.getPortraitThumbnailUrl();
			} else {
				headPicUrl = "";
				DefaultAvatarLoader.showDefaultAvatar(activity, holder.portraitText, holder.avatar, name);
			}

			if (TextUtils.isEmpty(name)) {
				name = dynamic.getPublisherName();
			}

			if (TextUtils.isEmpty(headPicUrl)) {
				DefaultAvatarLoader.showDefaultAvatar(activity, holder.portraitText, holder.avatar, name);
			} else {
				ImageLoadHelper.displayImageOrText(activity, holder.avatar, holder.portraitText, name, headPicUrl);
			}
		}
		// 用户名
		holder.name.setText(name);
		// 点赞数
		holder.replyCount.setText("" + dynamic.getLikeCount());
		// 热度
		holder.hotCount.setText(activity.getString(StringResourceIds.cirlce_hot, dynamic.getReplyCount()));

		// 说明
		if (TextUtils.isEmpty(dynamic.getThumbnailUrl())) {
			holder.description.setVisibility(View.GONE);
		} else {
			holder.description.setVisibility(View.VISIBLE);
			holder.description.setText(dynamic.getThumbnailUrl());
		}
		// The avatar carries the post as its plain tag for ProfileClickListener.
		holder.avatar.setTag(dynamic);
		holder.avatar.setOnClickListener(profileClickListener);
		ImageLoadHelper.displayWithProgressAlt(activity, dynamic.getContent(), holder.image, null, null);
		// The listener is detached before setChecked so that setting a recycled row to the new
		// post's state does not fire a like action.
		holder.likeCheckBox.setOnCheckedChangeListener(null);
		holder.likeCheckBox.setTag(dynamic);
		// 是否允许点赞
		if(circleInfo.getJoinMode() == 1){
			// Join mode 1 on the circle disables liking; any other mode enables it.
			holder.likeCheckBox.setEnabled(false);
		}else {
			holder.likeCheckBox.setEnabled(true);
		}
		// 我是否点赞
		if(dynamic.isLiked()){
			holder.likeCheckBox.setChecked(true);
		}else {
			holder.likeCheckBox.setChecked(false);
		}
		// Reattached only after the checked state is set, so only user toggles reach the like
		// listener.
		holder.likeCheckBox.setOnCheckedChangeListener(likeListener);
		holder.likeCheckBox.setTag(dynamic);
		holder.date.setText(RelativeDateFormatter.formatRelativeDate(activity, dynamic.getCreateTime()));
		return contentView;
	}

	/**
	 * Removes the post with the given id and refreshes; when several posts match, the last one
	 * found is chosen, and nothing happens when none matches.
	 */
	public void removeDynamicById(String id) {
		CircleDynamic dy = null;
		if (dynamics != null) {
			for (int i = 0; i < dynamics.size(); i++) {
				if (((CircleDynamic) dynamics.get(i)).getDynamicId().equals(id)) {
					dy = ((CircleDynamic) dynamics.get(i));
				}
			}
			if (dy != null) {
				dynamics.remove(dy);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Puts a new copy of a post at the position of the old one with the same dynamic id, so list
	 * order is kept; for example, a match at index 3 is removed and the new post is inserted at 3.
	 * Nothing changes when the id is absent.
	 */
	public void replaceDynamic(CircleDynamic circleDynamic) {
		CircleDynamic dy = null;
		int pos = 0;
		if (dynamics != null) {
			for (int i = 0; i < dynamics.size(); i++) {
				if (((CircleDynamic) dynamics.get(i)).getDynamicId().equals(circleDynamic.getDynamicId())) {
					dy = ((CircleDynamic) dynamics.get(i));
					pos = i;
				}
			}
			if (dy != null) {
				dynamics.remove(pos);
				dynamics.add(pos, circleDynamic);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Call when a like action finishes; until then that post's checkbox toggles are ignored.
	 */
	public void removePending(CircleDynamic circleDynamic) {
		pendingDynamics.remove(circleDynamic);
	}

}
