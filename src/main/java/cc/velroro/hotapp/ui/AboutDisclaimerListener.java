/*
 * Handles item events on the about screen: releasing the disclaimer item hides the activity's
 * about view and shows its disclaimer view, while presses and other items do nothing.
 */
package cc.velroro.hotapp.ui;

import android.view.View;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.view.ItemActionListener;

class AboutDisclaimerListener implements ItemActionListener {
	final AboutHotAppActivity activity;
	
	AboutDisclaimerListener(AboutHotAppActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onPress(View view) {
		
	}

	@Override
	public void onRelease(View view) {
		if (view.getId() == HotappViewIds.setupitem_disclaimer) {
			// switch the pages
			activity.aboutView.setVisibility(View.GONE);
			activity.disclaimerView.setVisibility(View.VISIBLE);
		}
	}

}
