/*
 * Shows the installation disclaimer layout and wires its back view to a click listener that is
 * created along with the activity.
 */
package cc.velroro.hotapp.ui;

import android.os.Bundle;
import android.view.View;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.ui.base.BaseActivity;

public class DisclaimerActivity extends BaseActivity {

	private View.OnClickListener clickListener;
	
	public DisclaimerActivity() {
		
		// The listener is built in the constructor, before onCreate, so it already exists when the
		// back view is bound.
		clickListener = new DisclaimerBackClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutResources.install_disclaimer);
		findViewById(HotappViewIds.back).setOnClickListener(clickListener);
	}
}
