/*
 * Opens ImagePreviewActivity for one image whose URL is the clicked view's String tag. It passes a
 * one-item list and -1 as the selected index.
 */
package cc.velroro.hotapp.ui.circle;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import cc.velroro.hotapp.ui.ImagePreviewActivity;
import cc.velroro.hotapp.ui.ImagePreviewActivity.ImagePreviewInfo;

import java.util.ArrayList;

class ImagePreviewClickListener implements OnClickListener {
   final DynamicDetailActivity activity;


   ImagePreviewClickListener(DynamicDetailActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      Intent intent = new Intent(this.activity, ImagePreviewActivity.class);
      String url = (String)view.getTag();
      // A view with a null or empty tag opens nothing.
      if(!TextUtils.isEmpty(url)) {
         ArrayList photoList = new ArrayList();
         ImagePreviewInfo info = new ImagePreviewInfo();
         info.url = url;
         photoList.add(info);
         intent.putExtra("extra_photo_list", photoList);
         intent.putExtra("extra_selected_index", -1);
         this.activity.startActivity(intent);
      }

   }
}
