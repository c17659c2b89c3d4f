/*
 * Shows the first-run guide as a full-screen, swipeable flow of pages with a circle indicator. A
 * click on the last page closes the guide, and the image loader's memory cache is cleared when the
 * activity is destroyed.
 */
package cc.velroro.hotapp.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.view.viewflow.CircleFlowIndicator;
import cc.velroro.hotapp.view.viewflow.ViewFlow;

import com.nostra13.universalimageloader.core.ImageLoader;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private ViewFlow viewFlow;
	private CircleFlowIndicator flowIndicator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both window settings must come before content is set, so they run even before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_guide);
		viewFlow = (ViewFlow) findViewById(HotappViewIds.viewflow);
		flowIndicator = (CircleFlowIndicator) findViewById(HotappViewIds.viewflowindic);
		viewFlow.setmSideBuffer(4); // 实际图片数量
		viewFlow.setFlowIndicator(flowIndicator);
		viewFlow.setAdapter(new GuideAdapter(this, this));
	}
	
	@Override
	public void onClick(View v) {
		// The tag must be an Integer page index; 3 is the last of the four pages, counting from 0.
		if((Integer)v.getTag() == 3){
			// 最后一页，点击直接进入应用
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageLoader imageLoader = ImageLoadHelper.getImageLoader(this);
        // Frees images held in memory by the shared loader once the guide is gone.
        imageLoader.clearMemoryCache();
	}

}
