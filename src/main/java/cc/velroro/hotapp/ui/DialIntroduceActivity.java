/*
 * Shows a fixed introductory picture that fills the screen width, and a back button that closes
 * the screen. The image view's height is worked out from the display width so the picture keeps a
 * 640 by 1690 proportion. An image loader and display options are prepared, but the picture itself
 * comes from a drawable resource.
 */
package cc.velroro.hotapp.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.ImageLoadHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DialIntroduceActivity extends BaseActivity implements View.OnClickListener {

	private Button backButton;
	
	private ImageView contentImage;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.dial_introduce_layout);
		
		backButton = (Button) findViewById(HotappViewIds.back);
		backButton.setOnClickListener(this);
		
		
		imageLoader = ImageLoadHelper.getImageLoader(this);
        displayOptions = ImageLoadHelper.newDisplayOptions().build();
        
        contentImage = (ImageView) findViewById(HotappViewIds.iv_content);
        
        // Both come from the default display of the window manager; the raw height is used only if
        // the width is reported as zero or less.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        
        if(width > 0) {
        	// Multiplying before dividing keeps integer precision: a width of 1080 gives 1690 *
        	// 1080 / 640 = 2851 (rounded down from 2851.875).
        	height = 1690 * width /640 ;
        }
        
        // The existing layout params are changed and set back, so the view is resized to the full
        // display width and the computed height.
        ViewGroup.LayoutParams params = contentImage.getLayoutParams();
        params.height = height;
	    params.width = width;
	    contentImage.setLayoutParams(params);
        
        contentImage.setImageResource(DrawableIds.no);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == HotappViewIds.back) {
			
			finish();
		}
	}

}
