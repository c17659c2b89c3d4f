/*
 * Backs a list of blocked contacts, each item a CloudContact, drawing an avatar and a name per row
 * along with an unblock button. Tapping unblock stores the row's position in selectedPosition and
 * starts a blacklist task that has this adapter as its listener. onBlacklistChanged then reports
 * the outcome in a toast and, on success, deletes the stored contact, drops the row and refreshes
 * the list. When the last row is removed, the optional EmptyListener is told.
 */
package cc.velroro.hotapp.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.contacts.OnBlacklistChangedListener;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.session.ContactStore;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ImageLoadHelper;

import hk.taldazo.common.util.AppVersionUtils;

import java.util.List;

/**
 * 封装了管理黑名单的Adapter
 */
public class BlockListAdapter extends BaseAdapter implements OnBlacklistChangedListener {
	/**
	 * Raw list whose elements are cast to CloudContact whenever they are read.
	 */
	List items;
	/**
	 * Index of the row whose unblock button was last tapped, written by UnblockClickListener; -1
	 * means no row has been chosen yet.
	 */
	int selectedPosition = -1;
	/**
	 * Config store that supplies the current account when a contact is deleted and when
	 * UnblockClickListener starts the task.
	 */
	ConfigStore contactSource;
	Activity activity;
	private final SharedPrefsConfigStore contactStore;
	private EmptyListener emptyListener;
	
	public BlockListAdapter(Activity activity, List list) {
		this.activity = activity;
		items = list;
		contactSource = new SharedPrefsConfigStore(activity);
		contactStore = new SharedPrefsConfigStore(activity);
	}
	
	public BlockListAdapter(Activity activity, List list, EmptyListener listener) {
		this(activity, list);
		emptyListener = listener;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}
	
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BlockViewHolder holder;
		if (convertView == null) {
			holder = new BlockViewHolder(this);
			convertView = View.inflate(activity,
					LayoutResources.item_block, null);
			holder.portrait = (ImageView) convertView
					.findViewById(HotappViewIds.iv_portrait);
			holder.unblockText = (TextView) convertView
					.findViewById(HotappViewIds.tv_unblock);
			holder.nameText = (TextView) convertView
					.findViewById(HotappViewIds.tv_name);
			holder.iconText = (TextView) convertView
					.findViewById(HotappViewIds.tv_icon);
			convertView.setTag(holder);
		} else {
			holder = (BlockViewHolder) convertView.getTag();
		}
		// A contact with no thumbnail URL gets a default avatar built from its username; otherwise
		// the helper gets both the username and the URL.
		if (TextUtils.isEmpty(((CloudContact) items.get(position))
				.getThumbPortraitUrl())) {
			DefaultAvatarLoader.showDefaultAvatar(
					activity, holder.iconText, holder.portrait,
					((CloudContact) items.get(position)).getUsername());
		} else {
			ImageLoadHelper.displayImageOrText(activity, holder.portrait,
					holder.iconText,
					((CloudContact) items.get(position)).getUsername(),
					((CloudContact) items.get(position)).getThumbPortraitUrl());
		}
		// The cached display name for this user id under the current account wins; the raw
		// username is shown only when the cache has none.
		String cacheName = ContactCache.getDisplayName(activity, ((CloudContact)items.get(position)).getUserId(),
				UserSession.getUserAccount(contactStore));
		if (!TextUtils.isEmpty(cacheName)) {
			holder.nameText.setText(cacheName);
		} else {
			holder.nameText.setText(((CloudContact) items.get(position)).getUsername());
		}
		// A new listener is set on every bind so that a recycled row's button always carries its
		// current position.
		holder.unblockText.setOnClickListener(new UnblockClickListener(this, position));
		return convertView;
	}
	
	@Override
	public void onBlacklistChanged(String phone, String account,
			Boolean blacklist, Boolean result) {
		// result is unboxed here, so the task must pass a non-null value.
		if (!result) {
			AppVersionUtils.showToast(activity, StringResourceIds.unblock_fail);
		} else {
			AppVersionUtils.showToast(activity, StringResourceIds.unblock_success);
			// The bounds check keeps a stale or unset index such as -1 from touching the list.
			if (selectedPosition >= 0 && selectedPosition < items.size()) {
				ContactStore.deleteContact(activity, ((CloudContact)items.get(selectedPosition)).getUserId(), UserSession.
						getUserAccount(contactSource));
				// selectedPosition is an int, so this removes by index rather than by object.
				items.remove(selectedPosition);
				notifyDataSetChanged();
				// Fires only after a successful removal leaves the list empty.
				if (items.size() <= 0 && emptyListener != null) {
					emptyListener.onEmpty();
				}
			}
		}
	}
}
