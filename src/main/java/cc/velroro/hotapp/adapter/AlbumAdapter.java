/*
 * Backs an album grid that lists pending upload entries (the contacts list) ahead of remote
 * photos, and has three modes. In normal mode, position 0 is an add-photos tile, followed by the
 * contacts and then the photos; the other modes drop that tile. Calling setMode with selection
 * mode moves state-0 contacts and all photos into stash lists, narrows the visible lists and sizes
 * the selection flags to match them. Leaving selection mode merges the stashes back, along with
 * any photos added in the meantime. While selection mode is on, the add, remove and replace calls
 * go to the stash lists so that the restore keeps their changes.
 */
package cc.velroro.hotapp.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.contacts.UploadAlbumCacheInfo;
import cc.velroro.hotapp.session.ChatAvailability;
import cc.velroro.hotapp.util.ImageLoadHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import hk.taldazo.common.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

	private final String className = AlbumAdapter.class.getName();

	private LayoutInflater inflater;

	private int screenWidth;

	/**
	 * Holds AlbumPhotoInfo items, which are shown after every contact entry.
	 */
	private List photos;

	private int mode = Modes.PHOTOS_MODE;

	private DisplayImageOptions displayOptions;

	/**
	 * Holds UploadAlbumCacheInfo entries, shown first; an entry with state 1 gets the state icon
	 * and full opacity.
	 */
	private List contacts;

    /**
     * Holds the state-0 contacts taken out while selection mode is on; they go back in at the
     * front of contacts when the mode ends.
     */
    private List stashedContacts;

    /**
     * stashedPhotos keeps the full, unfiltered photo list during selection mode; addedPhotos
     * collects photos that replaced contacts during that time and is appended after the stash on
     * restore.
     */
    private List stashedPhotos;
    private List addedPhotos;

    /**
     * This pixel value is taken off the screen width before the width is split into four tiles.
     */
    private int padding;

	private Activity activity;

	/**
	 * Holds one flag per visible position in selection mode, with contacts first and then photos;
	 * setMode rebuilds it on each switch.
	 */
	private boolean[] selection;

	private ChatAvailability photoFilter;

	/**
	 * These values are only ever compared for equality with mode.
	 */
	private static interface Modes {

		public static final int PHOTOS_MODE = 16;

		public static final int NORMAL_MODE = 1;

		public static final int SELECTION_MODE = 256;

	}

	public AlbumAdapter(Activity activity, ChatAvailability photoFilter) {
		this.activity = activity;
		this.photoFilter = photoFilter;
		displayOptions = ImageLoadHelper.newDisplayOptions()
				.showImageOnFail(DrawableIds.chat_thumbnail_default).showImageForEmptyUri(
						DrawableIds.chat_thumbnail_default).showImageOnLoading(
						DrawableIds.chat_thumbnail_default).bitmapConfig(Bitmap.Config.RGB_565)
						.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).build();
		init();
	}

	private void init() {
		this.photos = new ArrayList();
		this.contacts = new ArrayList();

		this.inflater = LayoutInflater.from(this.activity);

		this.screenWidth = AppVersionUtils.getScreenWidth(this.activity);

        this.stashedPhotos = new ArrayList();
        this.stashedContacts = new ArrayList();
        this.addedPhotos = new ArrayList();

        this.padding = AppVersionUtils.dpToPx(this.activity, 25);
	}

	/**
	 * In selection mode this returns the full stash rather than the filtered visible list, and in
	 * either mode it returns the live list.
	 */
	public List getPhotos() {
        if (this.mode==Modes.SELECTION_MODE)
            return stashedPhotos;
		return photos;
	}

    /**
     * In selection mode the photo goes to addedPhotos, so it ends up last after the restore
     * instead of first as in the other modes.
     */
    public synchronized void replaceContactWithPhoto(UploadAlbumCacheInfo  entry, AlbumPhotoInfo photo)
    {
        if (this.mode==Modes.SELECTION_MODE) {
            stashedContacts.remove(entry);
            addedPhotos.add(photo);
        } else {
            contacts.remove(entry);
            photos.add(0, photo);
        }
    }

    /**
     * An index past the end of the flags, or a missing array, is ignored, but the view still
     * refreshes.
     */
    public void toggleSelection(int index) {
        if (selection != null && selection.length > index)
            selection[index] = !selection[index];

        notifyDataSetChanged();
    }

    public void selectAll() {
        if (this.selection != null) {
            int len = selection.length;
            for (int i = 0; i < len; ++i)
                selection[i] = true;
        }

        notifyDataSetChanged();
    }

    public void invertSelection() {
        if (this.selection != null) {
            int len = selection.length;
            for (int i = 0; i < len; ++i)
                selection[i] = !selection[i];
        }

        notifyDataSetChanged();
    }

    /**
     * Returns 0 when every flag is set (an empty array included), 2 when only some are set, and 1
     * when none are set or there is no array; for example, {true,false,true} counts 2 of 3 and
     * returns 2.
     */
    public int getSelectionState() {
        if (this.selection != null) {
            int len = selection.length;
            int selected = 0;
            for (int i = 0; i < len; ++i)
                if (selection[i]) ++selected;
            if (selected==len) // state of 'selected all'
                return 0;
            if (selected>0) // state of 'selected but not all'
                return 2;
        }
        return 1;
    }

	public synchronized void addContact(UploadAlbumCacheInfo contact) {
        if (this.mode == Modes.SELECTION_MODE)
		    stashedContacts.add(contact);
        else
            contacts.add(contact);
	}

	public synchronized void removeContact(UploadAlbumCacheInfo contact) {
        if (this.mode == Modes.SELECTION_MODE)
		    stashedContacts.remove(contact);
        else
            contacts.remove(contact);
	}

	/**
	 * Removing the photo from both lists keeps it from coming back when selection mode ends.
	 */
	public synchronized void removePhoto(AlbumPhotoInfo photo) {
        stashedPhotos.remove(photo);
		photos.remove(photo);
	}

	/**
	 * Unlike removeContact, this always removes from the visible list, whatever the mode.
	 */
	public synchronized void removeContactItem(UploadAlbumCacheInfo contact) {
		contacts.remove(contact);
	}

	public List<UploadAlbumCacheInfo> getContacts() {
        if (this.mode == Modes.SELECTION_MODE)
            return stashedContacts;
		return contacts;
	}

	@Override
	public int getCount() {
		// The extra slot is for the add tile at position 0.
		if (mode == Modes.NORMAL_MODE) {
			return photos.size() + contacts.size() + 1;
		}
		return photos.size() + contacts.size();
	}

	/**
	 * Returns true when photos exist and the filter is not permitted, or when any photo's uploader
	 * passes isChatAllowed; otherwise it returns true only if some contact has state 1. It checks
	 * only the visible lists.
	 */
	public synchronized boolean hasRestrictedItems() {
        boolean blocked = false;

        if (photos.size()>0) {
            if (!photoFilter.isPermitted()) {
                blocked = true;
            } else {
                int num = photos.size();
                for (int i = 0; i < num; ++i) {
                    String userId =
                            ((AlbumPhotoInfo)photos.get(i)).getUploadUserId();
                    if (this.photoFilter.isChatAllowed(userId)) {
                        blocked = true; break;
                    }
                }
            }
        }

        if (!blocked) { // no blocked photos, check blocked contacts
            int num = contacts.size();
            for (int i = 0; i < num; ++i) {
                if (((UploadAlbumCacheInfo)contacts.get(i)).getState() == 1) {
                    blocked = true;
                    break;
                }
            }
        }

        return blocked;
	}

	@Override
	public Object getItem(int position) {
		// With 2 contacts, position 3 gives index 2, which is past the contacts, so the result is
		// photos.get(0); position 0 is the add tile and gives null.
		if (this.mode == Modes.NORMAL_MODE) {
			int index = 1;
			if (position == 0) {
				return null;
			}
			index = position - 1;
			if (index >= contacts.size()) {
				index = index - contacts.size();
				return photos.get(index);

			} else {
				return contacts.get(index);
			}

		} else {

			if (position >= contacts.size()) {

				return photos.get(position - contacts.size());
			}

			return contacts.get(position);
		}
	}

	public synchronized List getSelectedContacts() {
		List chooses = new ArrayList();
		// The flags are laid out contacts first, so contact i uses flag i; if the array is shorter
		// than the contact list, the result is empty.
		if (this.selection.length >= this.contacts.size()) {
			for (int i = 0; i < this.contacts.size(); i++) {
				if (this.selection[i]) {
					chooses.add(this.contacts.get(i));
				}
			}
		}
		return chooses;
	}

	public synchronized List getSelectedPhotos() {
		List chooses = new ArrayList();
		// Photo flags start right after the contact flags; with 1 contact and 2 photos,
		// {false,true,true} selects both photos through flags 1 and 2.
		int selectionIndex = this.contacts.size();
		if (this.selection.length >= this.photos.size() + selectionIndex) {
			for (int i = 0; i < this.photos.size(); i++) {
				if (this.selection[selectionIndex]) {
					chooses.add(this.photos.get(i));
				}
				selectionIndex++;
			}
		}
		return chooses;
	}
	public int getMode() {
		return this.mode;
	}

	public synchronized void setMode(int mode) {
		this.mode = mode;
		if (mode == Modes.SELECTION_MODE) {
			// 待重传列表转变为选择模式
			stashedContacts.clear();
            stashedPhotos.clear();
            addedPhotos.clear();

			// Ends up as the number of contacts left visible, so the selection array covers the
			// filtered photos plus these; for example, 3 contacts (two in state 0) and 4 photos of
			// which 2 pass give 1 + 2 = 3 flags.
			int entities = 0;
			if (this.contacts != null) {
                List buff = new ArrayList();

				int count = this.contacts.size();
				for (int i = 0; i < count; ++i) {
					// A state-0 entry is hidden and stashed; any other entry stays visible and
					// selectable.
					if (((UploadAlbumCacheInfo) contacts.get(i)).getState() == 0) {
						// stash contacts in state 0
                        stashedContacts.add(contacts.get(i));
					} else {
                        // keep rest of contacts
						buff.add(contacts.get(i));
					}
                }

                // update cached contact list
				contacts.clear();
                contacts.addAll(buff);

                // number of contacts after stashing
                entities = contacts.size();
			}
			// 云相册stash to stash
            int count = this.photos.size();
            // The full list is stashed before filtering, so the restore brings back photos the
            // filter hides.
            for (int i = 0; i < count; ++i)
                this.stashedPhotos.add(this.photos.get(i));

            // filter photos when uploader has permitted photo chat
			if (photoFilter.isPermitted())
            {
                // keep only photos whose uploader matches the filter
                List buff = new ArrayList();
                // count is still the size before filtering, because photos is cleared only after
                // this loop.
                for (int i = 0; i < count; ++i) {
                    String userId =
                            ((AlbumPhotoInfo)photos.get(i)).getUploadUserId();
                    if (photoFilter.isChatAllowed(userId))
                        buff.add(this.photos.get(i));
                }

                this.photos.clear();
                this.photos.addAll(buff);
			}

			// set current number of items as default selection
            this.selection = new boolean[this.photos.size() + entities];
		} else if (mode == Modes.PHOTOS_MODE || mode==Modes.NORMAL_MODE) {
			//把待重传列表加载到联系人列表。
			this.contacts.addAll(0, this.stashedContacts);
            // Stashed contacts go back in front of the ones that stayed visible.
            this.stashedContacts.clear();
            // stash and added photos => cache
            this.photos.clear();
            // Photos are rebuilt from the stash and then the added photos, so anything removed
            // through removePhoto stays out.
            this.photos.addAll(this.stashedPhotos);
            this.photos.addAll(this.addedPhotos);
            this.stashedPhotos.clear();
            this.addedPhotos.clear();
            // Sized by getCount, so in normal mode it has one more slot than the two lists
            // combined, for the add tile.
            this.selection = new boolean[getCount()];
			
		}

		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder holder = null;

		if (convertView == null) {
			holder = new AlbumViewHolder();
			convertView = inflater.inflate(
					LayoutResources.item_album, null);
			holder.thumbnail = (ImageView) convertView
					.findViewById(HotappViewIds.album_iv);
			holder.stateIcon = (ImageView) convertView
					.findViewById(HotappViewIds.iv_state);
			holder.selectIcon = (ImageView) convertView
					.findViewById(HotappViewIds.iv_select);
			// Each thumbnail is a square of (screenWidth - padding) / 4; with a 1080 px width and
			// 75 px padding, that is 251 px.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(this.screenWidth - this.padding) / 4,
					(this.screenWidth - this.padding) / 4);
			holder.thumbnail.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}

        // A recycled cell may still show the select icon from selection mode.
        if (this.mode != Modes.SELECTION_MODE &&
                holder.selectIcon.getVisibility()==View.VISIBLE)
            holder.selectIcon.setVisibility(View.GONE);

		if (mode == Modes.NORMAL_MODE) { // 普通模式
			if (position == 0) {
				holder.thumbnail
						.setImageResource(DrawableIds.album_add_photos_selector);
				holder.stateIcon.setVisibility(View.GONE);
			} else {
				// The shift of one skips the add tile, so loadThumbnail sees a
				// contacts-then-photos index.
				loadThumbnail(position - 1, holder);
			}
		} else {
			if (mode == Modes.SELECTION_MODE && this.selection!=null) { //选择模式
				if (position < this.selection.length) {
                    holder.selectIcon.setVisibility(View.VISIBLE);
                    if (!this.selection[position]) {
                        // Resource 0 clears the image, while the icon area itself stays visible.
                        holder.selectIcon.setImageResource(0);
                    } else {
                        holder.selectIcon.setImageResource(
                            DrawableIds.album_photo_seleted);
                    }
				}
			}
			loadThumbnail(position, holder);
		}
		return convertView;
	}

	private void loadThumbnail(int position, AlbumViewHolder holder) {
		// Positions past the contacts map onto photos; for example, position 5 with 2 contacts is
		// photo 3.
		if (position >= contacts.size()) {
			int i = position - contacts.size();
			holder.stateIcon.setVisibility(View.GONE);
			// A recycled cell may have been dimmed while it showed a contact, so full opacity is
			// reset here.
			holder.thumbnail.setAlpha(255);
			String photoPath;
			if (photos != null && photos.size() > i) {
				photoPath = ((AlbumPhotoInfo) photos.get(i))
						.getSmallPhotoUrl();
			} else {
				// An empty path makes the loader show the empty-URI placeholder set in
				// displayOptions.
				photoPath = "";
			}
			ImageLoadHelper.getImageLoader(activity).displayImage(photoPath, holder.thumbnail, displayOptions);
		} else {
			try {
				String photoPath;
				if (contacts != null && contacts.size() > position) {
					photoPath = ((UploadAlbumCacheInfo) contacts.get(position))
							.getImagePath();
				} else {
					photoPath = "";
				}
				ImageLoadHelper.displayLocalFile(activity, holder.thumbnail,
						photoPath);
				// A state-1 contact shows its icon at full opacity; any other state hides the icon
				// and dims the thumbnail to 100 of 255.
				if (((UploadAlbumCacheInfo) contacts.get(position)).getState()==1) {
					holder.stateIcon.setVisibility(View.VISIBLE);
					holder.thumbnail.setAlpha(255);
				} else {
					holder.stateIcon.setVisibility(View.INVISIBLE);
					holder.thumbnail.setAlpha(100);
				}

			} catch (Exception e) {

				// Any exception is only printed, so the cell keeps whatever was set before the
				// failure.
				e.printStackTrace();

			}
		}
	}
	/**
	 * 判断图片是否存在于待发送列表
	 * @param file image path to look for
	 * @return the matching entry, or null
	 */
	public synchronized UploadAlbumCacheInfo findContactById(String file){
		UploadAlbumCacheInfo result = null;
		// getContacts makes this search the stash in selection mode, so only stashed state-0
		// entries match there.
		Iterator iterator = getContacts().iterator();
		while(iterator.hasNext()){
			UploadAlbumCacheInfo obj = (UploadAlbumCacheInfo) iterator.next();
			if(!TextUtils.isEmpty(obj.getImagePath()) && obj.getImagePath().equals(file)){
				result = obj;
				break;
			}
		}
		return result;
	}
}
