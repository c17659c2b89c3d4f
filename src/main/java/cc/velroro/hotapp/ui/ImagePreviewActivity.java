/*
 * Shows a swipeable, full-screen preview of images passed in through intent extras, with an
 * "n/total" counter. onCreate sets the layout and reads the extras into selectedIndex and
 * photoList. It then builds the views, attaching an adapter and a page-change listener to the
 * pager only when there are photos to show. A tap on an image view closes the screen.
 * ImagePreviewInfo is the parcelable item that carries each image's URL and thumbnail URL through
 * the intent.
 */
package cc.velroro.hotapp.ui;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.view.photoview.OnViewTapListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览，要求传入参数extra_selected_index，extra_photo_list。 <br>
 */
public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener, OnViewTapListener {
    
    /**
     * Image display settings: a failed load or an empty URI shows the default chat thumbnail, and
     * the dark drawable is shown while a load is in progress.
     */
    final DisplayImageOptions options = ImageLoadHelper.newDisplayOptions()
            .showImageOnFail(DrawableIds.chat_thumbnail_default)
            .showImageOnLoading(DrawableIds.dark)
            .showImageForEmptyUri(DrawableIds.chat_thumbnail_default)
            .build();
    
    private TextView numText;
    private ViewPager photoPager;
    private int selectedIndex;
    private ConfigStore helper;
    
    /**
     * Starts false, but readIntentExtras sets it to true whenever extras exist and the flag is
     * missing.
     */
    boolean allowClickFinish = false;
    
    /**
     * Replaced by the list from the extras; readIntentExtras turns a missing list back into an
     * empty one, so later code sees an empty list rather than null.
     */
    List<ImagePreviewInfo> photoList = new ArrayList<ImagePreviewInfo>();
       
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(LayoutResources.activity_image_preview);
        helper = new SharedPrefsConfigStore(this);
        
        readIntentExtras();
        initViews();
    }
    
    
    /**
     * Without any extras, the field defaults stay. An index at or past the list size falls back to
     * 0, so index 5 with 3 photos becomes 0. A negative index is kept, because initViews treats -1
     * as "hide the counter".
     */
    public void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedIndex = bundle.getInt("extra_selected_index", 0);
            photoList = bundle.getParcelableArrayList("extra_photo_list");
            allowClickFinish = bundle.getBoolean("extra_isallow_click_finish", true);
            if (photoList == null) {
                photoList = new ArrayList<ImagePreviewInfo>();
            } else if (photoList.size() <= selectedIndex) {
                selectedIndex = 0;
            }
        }
    }
    
    public void initViews() {
        photoPager = (ViewPager) findViewById(HotappViewIds.albumGallery);
        numText = (TextView) findViewById(HotappViewIds.photos_number);
        
        if (selectedIndex == -1) {
        	numText.setVisibility(View.GONE);
        }
        
        // The adapter and listener are installed only for a non-empty list; an empty list leaves
        // the pager blank and the counter text unchanged.
        if (photoList != null && photoList.size() > 0) {
            photoPager.setAdapter(new ImagePreviewAdapter(this));
            photoPager.setOnPageChangeListener(new ImagePageChangeListener(this));
            photoPager.setCurrentItem(selectedIndex);
            // The counter reads the pager's actual current item back, not selectedIndex.
            updateCounter(photoPager.getCurrentItem());
        }
    }
    
    @Override
    public void onClick(View view) {
        if (view.getId() == HotappViewIds.back) {
            finish();
        }
    }
    
    /**
     * The index argument only guards against a position past the list end. The text itself comes
     * from the pager's current item, so item 2 of 5 shows "3/5".
     */
    public void updateCounter(int index) {
        if (photoList != null && photoList.size() > index) {
            StringBuilder sb = new StringBuilder();
            sb.append(photoPager.getCurrentItem() + 1);
            sb.append("/");
            sb.append(photoList.size());
            numText.setText(sb.toString());
        }
    }

    /**
     * Any tap on a photo view closes the preview.
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        finish();
    }
    
    /**
     * Field order matters: writeToParcel writes url then thumbnailUrl, and the Parcel constructor
     * must read them back in that same order.
     */
    public static class ImagePreviewInfo implements android.os.Parcelable {
        public String url;
        public String thumbnailUrl;
        
        @Override
        public int describeContents() {
            return 0;
        }

        public ImagePreviewInfo() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.thumbnailUrl);
        }
        
        /**
         * Android needs this CREATOR to rebuild items, for example when getParcelableArrayList
         * unpacks the photo list.
         */
        public static final Parcelable.Creator CREATOR =  new ImagePreviewInfoCreator();
        
        ImagePreviewInfo(Parcel in) {
            url = in.readString();
            thumbnailUrl = in.readString();
        }
        
    }

}
