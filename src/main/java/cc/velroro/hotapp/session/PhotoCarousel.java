package cc.velroro.hotapp.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.adapter.PhotoCarouselAdapter;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.helper.AvatarCallback;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.model.ContactInfo2;
import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.ui.AlbumActivity;
import cc.velroro.hotapp.ui.AlbumPhotoActivity;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo strip at the top of a contact, stranger or circle screen. It shows the album photos of
 * the bound user or circle in a gallery that moves on by itself while the screen is resumed; with
 * no photos it shows the portrait (or the name's first letter) instead. A photo opens the album
 * viewer at that photo, the album entry opens the whole album, and the portrait tells the
 * AvatarCallback, if one was given. Viewers are started with request code 5.
 */
public class PhotoCarousel implements View.OnClickListener, AlbumLoadListener {
    /**
     * Milliseconds each photo stays before the gallery moves to the next one.
     */
    private static final long ADVANCE_DELAY = 4000;

    private final Activity activity;
    private final boolean forCircle;
    private final AvatarCallback avatarCallback;
    private final Gallery gallery;
    private final View defaultLayout;
    private final ImageView defaultImage;
    private final TextView defaultText;
    private final View distanceLayout;
    private final ImageView genderIcon;
    private final TextView distanceText;
    private final AlbumHelper albumHelper;
    private final Handler handler = new Handler();
    private final Runnable advanceTask = new Runnable() {
        @Override
        public void run() {
            if (running && photos.size() > 1) {
                gallery.setSelection(gallery.getSelectedItemPosition() + 1, true);
                handler.postDelayed(this, ADVANCE_DELAY);
            }
        }
    };

    private List photos = new ArrayList();
    private boolean running = false;
    private String name;
    private String portraitUrl;
    private String selectType;
    private String circleId;
    private String selectUserId;
    private String title;

    public PhotoCarousel(Activity activity, View view) {
        this(activity, view, null, false);
    }

    public PhotoCarousel(Activity activity, View view, AvatarCallback avatarCallback) {
        this(activity, view, avatarCallback, false);
    }

    /**
     * forCircle opens the viewer with the circle id, so that the circle's founder may delete
     * photos there; the other screens open it read-only.
     */
    public PhotoCarousel(Activity activity, View view, boolean forCircle) {
        this(activity, view, null, forCircle);
    }

    private PhotoCarousel(Activity activity, View view, AvatarCallback avatarCallback, boolean forCircle) {
        this.activity = activity;
        this.avatarCallback = avatarCallback;
        this.forCircle = forCircle;
        albumHelper = new AlbumHelper(activity);
        albumHelper.setLoadListener(this);
        gallery = (Gallery) view.findViewById(HotappViewIds.albumGallery);
        defaultLayout = view.findViewById(HotappViewIds.rl_default);
        defaultImage = (ImageView) view.findViewById(HotappViewIds.iv_defaultBg);
        defaultText = (TextView) view.findViewById(HotappViewIds.tv_defaultTip);
        distanceLayout = view.findViewById(HotappViewIds.ll_distance);
        genderIcon = (ImageView) view.findViewById(HotappViewIds.iv_genderIcon);
        distanceText = (TextView) view.findViewById(HotappViewIds.tv_distance);
        defaultLayout.setOnClickListener(this);
        view.findViewById(HotappViewIds.ll_album).setOnClickListener(this);
        distanceLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the empty state until a circle is bound.
     */
    public void init() {
        showPhotos(new ArrayList());
    }

    /**
     * Shows a nearby user's portrait, gender and distance, before anything is loaded.
     */
    public void bindContactInfo(String userId, ContactInfo2 info) {
        selectUserId = userId;
        if (info != null) {
            name = info.getName();
            portraitUrl = info.getPortraitUrl();
            showGender(info.getGender());
            showDistance(info.getDistance());
        }
        showPhotos(photos);
    }

    /**
     * Takes the portrait, name and gender of a profile loaded from the server.
     */
    public void bindUserInfo(String userId, UserInfo info) {
        selectUserId = userId;
        name = info.getName();
        portraitUrl = info.getPortraitUrl();
        showGender(info.getGender());
        showPhotos(photos);
    }

    /**
     * Binds a contact. The "contact_info" extra, which the nearby list passes, adds the distance.
     * Only contacts with a user id have an album, so only those are loaded; mode 0 is a phone-only
     * contact.
     */
    public void bind(CloudContact contact, Intent intent, int mode) {
        name = TextUtils.isEmpty(contact.getRemark()) ? contact.getUsername() : contact.getRemark();
        portraitUrl = contact.getPortraitUrl();
        ContactInfo2 info = (ContactInfo2) intent.getSerializableExtra("contact_info");
        showGender(contact.getGender());
        showDistance(info != null ? info.getDistance() : null);
        showPhotos(photos);
        if (mode != 0 && !TextUtils.isEmpty(contact.getUserId())) {
            loadPhotos("0", null, contact.getUserId(), null, activity.getString(StringResourceIds.otherphotos));
        }
    }

    /**
     * Binds a circle and loads its album.
     */
    public void bind(int mode, CircleInfo circle) {
        refresh(mode, circle, true);
    }

    /**
     * Shows the circle's portrait and name; reload also requests its album again.
     */
    public void refresh(int mode, CircleInfo circle, boolean reload) {
        name = circle.getCircleName();
        portraitUrl = circle.getPortraitUrl();
        showPhotos(photos);
        if (reload) {
            String account = UserSession.getUserAccount(new SharedPrefsConfigStore(activity));
            circleId = circle.getGroupId();
            title = circle.getCircleName();
            reloadAlbum(account, "1", circleId, null, account);
        }
    }

    /**
     * Loads an album for the signed-in user: select type "0" is a user's album (selectUserId),
     * "1" a circle's (circleId). The title is shown by the album screen.
     */
    public void loadPhotos(String selectType, String circleId, String selectUserId, String albumId, String title) {
        this.title = title;
        reloadAlbum(UserSession.getUserAccount(new SharedPrefsConfigStore(activity)), selectType, circleId, albumId,
                selectUserId);
    }

    /**
     * Requests the album again; the photos arrive in onPhotosLoaded.
     */
    public void reloadAlbum(String userId, String selectType, String circleId, String albumId, String selectUserId) {
        this.selectType = selectType;
        this.circleId = circleId;
        this.selectUserId = selectUserId;
        albumHelper.loadAlbum(activity, userId, selectType, circleId, albumId, selectUserId);
    }

    /**
     * A new name for the contact, e.g. after it was saved to the phone book.
     */
    public void updatePortrait(String name) {
        this.name = name;
        showPhotos(photos);
    }

    public void resume() {
        running = true;
        handler.removeCallbacks(advanceTask);
        handler.postDelayed(advanceTask, ADVANCE_DELAY);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(advanceTask);
    }

    public void stop() {
        pause();
    }

    @Override
    public void onResult(int result) {
        // Network failures keep what is shown; an empty album clears it.
        if (result == AlbumHelper.RESULT_NO_DATA) {
            showPhotos(new ArrayList());
        }
    }

    @Override
    public void onPhotosLoaded(List resultList, String albumId) {
        showPhotos(resultList != null ? resultList : new ArrayList());
    }

    private void showPhotos(List list) {
        photos = list;
        if (photos.size() == 0) {
            gallery.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(portraitUrl)) {
                DefaultAvatarLoader.showDefaultAvatar(activity, defaultText, defaultImage, name);
            } else {
                ImageLoadHelper.displayImageOrText(activity, defaultImage, defaultText, name, portraitUrl);
            }
        } else {
            defaultLayout.setVisibility(View.GONE);
            gallery.setVisibility(View.VISIBLE);
            gallery.setAdapter(new PhotoCarouselAdapter(activity, photos, null, this));
            // The adapter repeats the list without end; starting in the middle, on the first
            // photo, lets it move either way.
            if (photos.size() > 1) {
                gallery.setSelection(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % photos.size());
                if (running) {
                    handler.removeCallbacks(advanceTask);
                    handler.postDelayed(advanceTask, ADVANCE_DELAY);
                }
            }
        }
    }

    private void showGender(String gender) {
        if ("male".equals(gender)) {
            genderIcon.setImageResource(DrawableIds.icon_mr);
        } else if ("female".equals(gender)) {
            genderIcon.setImageResource(DrawableIds.icon_ms);
        } else {
            genderIcon.setImageResource(DrawableIds.no);
        }
    }

    private void showDistance(String distance) {
        distanceText.setText(distance);
        distanceLayout.setVisibility(TextUtils.isEmpty(distance) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == defaultLayout) {
            if (avatarCallback != null) {
                avatarCallback.onAvatarClick();
            }
        } else if (v.getId() == HotappViewIds.ll_album) {
            // Nothing to open until an album has been asked for.
            if (selectType != null) {
                Intent intent = new Intent(activity, AlbumActivity.class);
                intent.putExtra(AlbumHelper.SELECT_TYPE_EXTRA_KEY, selectType);
                intent.putExtra(AlbumHelper.SELECT_USER_ID_EXTRA_KEY, selectUserId);
                intent.putExtra(AlbumHelper.CIRCLE_ID_EXTRA_KEY, circleId);
                intent.putExtra(AlbumHelper.TITLE_EXTRA_KEY, title);
                activity.startActivityForResult(intent, 5);
            }
        } else if (v.getTag() instanceof Integer) {
            // PhotoCarouselAdapter tags each photo with its index plus 1.
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(AlbumActivity.EXTRA_ALBUM_PHOTO_LIST, new ArrayList(photos));
            bundle.putInt(AlbumActivity.EXTRA_SET_ICON, (Integer) v.getTag() - 1);
            if (forCircle) {
                bundle.putString(AlbumHelper.CIRCLE_ID_EXTRA_KEY, circleId);
            } else {
                bundle.putBoolean("from_detail_activity", true);
            }
            Intent intent = new Intent(activity, AlbumPhotoActivity.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 5);
        }
    }
}
