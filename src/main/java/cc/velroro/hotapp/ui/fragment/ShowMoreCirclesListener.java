/*
 * Opens CirclesListActivity with the synthesize title, circleType 200 and every recommended
 * circle. This is the same intent RecommendCirclesController.onClick builds for an untagged pager
 * item.
 */
package cc.velroro.hotapp.ui.fragment;

import android.content.Intent;
import android.view.View;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.ui.circle.CirclesListActivity;

import java.util.ArrayList;

class ShowMoreCirclesListener implements View.OnClickListener
{
	final RecommendCirclesController controller;

	ShowMoreCirclesListener(
			RecommendCirclesController controller)
	{
		this.controller = controller;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(this.controller.activity,
				CirclesListActivity.class);

		intent.putExtra("title",
				this.controller.activity.getString(StringResourceIds.circle_synthesize));
		intent.putExtra("circleType", 200);
		// The cast holds because the controller creates circles as an ArrayList; each element must
		// be Parcelable to go into the intent.
		intent.putParcelableArrayListExtra("circles",
				(ArrayList) this.controller.circles);
		this.controller.activity.startActivity(intent);
	}
}
