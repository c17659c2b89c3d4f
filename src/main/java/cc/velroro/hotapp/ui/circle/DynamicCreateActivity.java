/*
 * Shows the dynamic-create layout, then keeps two things in fields: the settings store from the
 * application object and the circle passed in the "circleInfo" parcelable extra.
 */
package cc.velroro.hotapp.ui.circle;

import android.os.Bundle;

import cc.velroro.hotapp.HotAppApplication;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.ui.base.BaseActivity;

public class DynamicCreateActivity extends BaseActivity {

	private ConfigStore configStore;
	private CircleInfo circleInfo;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_dynamic_create);

		configStore = ((HotAppApplication) getApplication()).getSettingsStore();

		circleInfo = getIntent().getParcelableExtra("circleInfo");

	}
}
