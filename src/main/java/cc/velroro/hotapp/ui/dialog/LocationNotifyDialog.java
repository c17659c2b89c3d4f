/*
 * Shows an untitled dialog offering to share or not share location. It exposes each button's id
 * and click listener so the caller decides what happens.
 */
package cc.velroro.hotapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;

public class LocationNotifyDialog extends Dialog
{
	private View noShareButton;
	private View shareButton;

	public LocationNotifyDialog(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A ColorDrawable of 0 is fully transparent, so only the inflated layout is drawn and no
		// default dialog frame appears around it.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(LayoutResources.dialog_location_notify);
		shareButton = findViewById(HotappViewIds.btn_share_location);
		noShareButton = findViewById(HotappViewIds.btn_noshare_location);
	}

	/**
	 * The ids let one shared listener tell the two buttons apart by comparing view.getId().
	 */
	public int getNoShareId()
	{
		return this.noShareButton.getId();
	}

	public int getShareId()
	{
		return this.shareButton.getId();
	}

	public void setNoShareClickListener(
			View.OnClickListener clickListener)
	{
		this.noShareButton.setOnClickListener(clickListener);
	}

	public void setShareClickListener(View.OnClickListener clickListener)
	{
		this.shareButton.setOnClickListener(clickListener);
	}
}
