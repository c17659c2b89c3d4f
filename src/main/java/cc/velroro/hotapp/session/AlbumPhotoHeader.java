/*
 * Drives a strip of five square photo slots and a "more" button inside a profile header. The
 * constructor finds the views in the given header view, then sizes and tags them. showPhotos fills
 * the slots from a list of AlbumPhotoInfo, putting the last photo in slot 4 and earlier ones in
 * slots 0 to 3. showHeaderPhoto reuses the stored list to show a single photo. Every slot and the
 * button report taps to the one click listener supplied by the caller, which tells them apart by
 * their view tags.
 */
package cc.velroro.hotapp.session;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.util.ImageLoadHelper;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class AlbumPhotoHeader {

    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Five slots; index 4 is treated apart from 0 to 3 in all three methods.
     */
    private ImageView[] photoViews = new ImageView[5];
    private RelativeLayout morePhotosLayout;
    private ImageButton morePhotosButton;
    private LinearLayout photosLayout;
    private boolean hideMoreButton = false;
    /**
     * Holds the caller's list itself, not a copy; showHeaderPhoto reads it after showPhotos has
     * set it.
     */
    private List photos;
    private ImageLoadingListener imageListener;

    public AlbumPhotoHeader(Context context, View headerView, View.OnClickListener clickListener, boolean hideMoreButton) {
        imageListener = new PhotoLoadListener(this);
        photos = new ArrayList();
        this.hideMoreButton = hideMoreButton;
        this.context = context;
        this.clickListener = clickListener;

        photoViews[0] = (ImageView) headerView.findViewById(HotappViewIds.header_detail_userphotos_im);
        photoViews[1] = (ImageView) headerView.findViewById(HotappViewIds.header_detail_photos_im1);
        photoViews[2] = (ImageView) headerView.findViewById(HotappViewIds.header_detail_photos_im2);
        photoViews[3] = (ImageView) headerView.findViewById(HotappViewIds.header_detail_photos_im3);
        photoViews[4] = (ImageView) headerView.findViewById(HotappViewIds.header_detail_photos_im4);
        morePhotosLayout = (RelativeLayout) headerView.findViewById(HotappViewIds.rl_more_photos);
        morePhotosButton = (ImageButton) headerView.findViewById(HotappViewIds.bt_more_photos);
        photosLayout = (LinearLayout) headerView.findViewById(HotappViewIds.ll_photos);

        applyLayout();
    }

    private void applyLayout() {
        // Each slot is a square one fifth of the screen width, for example 216 by 216 on a
        // 1080-pixel-wide screen. The context must be an Activity for the cast to succeed. Only
        // slots 0 to 3 and the more-photos layout get these params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(hk.taldazo.common.util.AppVersionUtils.getScreenWidth((Activity) context) / 5, hk.taldazo.common.util.AppVersionUtils.getScreenWidth((Activity) context) / 5);
        for (int i = 0; i < photoViews.length - 1; i++) {

            photoViews[i].setLayoutParams(params);
            // Tags 1 to 4 let the shared click listener know which slot was tapped.
            photoViews[i].setTag(i + 1);
            photoViews[i].requestLayout();
            photoViews[i].setOnClickListener(clickListener);

        }

        morePhotosLayout.setLayoutParams(params);
        // Tag 10 marks the more button. Slot 4 gets tag 5 and the click listener only when the
        // button is hidden.
        morePhotosButton.setTag(10);

        if (!hideMoreButton) {
            morePhotosButton.setOnClickListener(clickListener);
        } else {
            morePhotosButton.setVisibility(View.GONE);
            photoViews[4].setTag(5);
            photoViews[4].setOnClickListener(clickListener);
        }
    }

    public void showPhotos(List photos, String value) {
        for (int i = 0; i < photoViews.length; i++) {
            photoViews[i].setVisibility(View.GONE);
        }

        if (photos.size() > 0) {
            if (photosLayout.getVisibility() != 0) {
                photosLayout.setVisibility(View.VISIBLE);
            }

            // Passing a different list clears the previously held one before the reference is
            // replaced; passing the same list keeps its contents.
            if (this.photos != photos) {
                this.photos.clear();
            }
            this.photos = photos;
            photoViews[4].setVisibility(View.VISIBLE);
            photoViews[4].setImageResource(DrawableIds.btn_default_colour);
            // The last photo always goes to slot 4, which shows the default drawable until the
            // loader replaces it.
            ImageLoadHelper.displayUrlOrFile(context, ((AlbumPhotoInfo) (photos.get(photos.size() - 1))).getSmallPhotoUrl(), photoViews[4], imageListener);

            // With n photos, slots 0 to n-2 (at most slot 3) show photos from index 0 on, and the
            // rest stay hidden. For example, 3 photos fill slots 0, 1 and 4, and 8 photos fill
            // slots 0 to 3 with photos 0 to 3 and slot 4 with photo 7. A single photo shows only
            // slot 4.
            if (photos.size() != 1) {
                for (int i = 0; i < photoViews.length - 1; i++) {
                    photoViews[i].setImageResource(DrawableIds.btn_default_colour);
                    if (i < photos.size() - 1) {
                        photoViews[i].setVisibility(View.VISIBLE);
                        ImageLoadHelper.displayUrlOrFile(context, ((AlbumPhotoInfo) (photos.get(i))).getSmallPhotoUrl(), photoViews[i], imageListener);
                    } else {
                        photoViews[i].setVisibility(View.GONE);
                    }
                }
            }
        } else {
            photosLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs showPhotos to have stored a non-empty list first, because it shows photo 0 in slot 4;
     * false hides the whole row.
     */
    public void showHeaderPhoto(boolean flag) {
        if (flag) {
            ImageView views[] = photoViews;
            for (int i = 0; i < views.length; i++) {
                views[i].setVisibility(View.GONE);
            }

            photoViews[4].setVisibility(View.VISIBLE);
            ImageLoadHelper.displayUrlOrFile(context, ((AlbumPhotoInfo) photos.get(0)).getSmallPhotoUrl(), photoViews[4], imageListener);
        } else {
            photosLayout.setVisibility(View.GONE);
        }
    }
}
