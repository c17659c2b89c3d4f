/*
 * Gives FragmentActivity subclasses the same lifecycle behaviour as BaseActivity. It hides the
 * title bar, records the current activity with ActivityTracker between onStart and onStop, and
 * forwards resume and pause to LifecycleHelper and MobclickAgent.
 */
package cc.velroro.hotapp.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cc.velroro.hotapp.session.ActivityTracker;

public class BaseFragmentActivity extends FragmentActivity
{
	private final String tag;

	public BaseFragmentActivity()
	{
		tag = BaseFragmentActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		// The same as in BaseActivity. A window feature must be requested before any content is
		// set, so this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Registered on start and cleared on stop, so ActivityTracker refers to this activity only
		// while it is visible.
		ActivityTracker.setCurrentActivity(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		ActivityTracker.clearCurrentActivity(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		LifecycleHelper.onActivityResume(this);
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		LifecycleHelper.onActivityPause(this);
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
}
