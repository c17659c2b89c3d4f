/*
 * Toggles a label in the activity's customLabels on click and highlights or unhighlights its tag
 * to match. Adding happens only when checkCanAddLabel agrees, while removing always goes through.
 * The label comes from the view's color_tagview tag and the highlight key from its plain tag.
 */
package cc.velroro.hotapp.ui.circle;

import android.view.View;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.model.CircleLabel;

class EditLabelClickListener implements View.OnClickListener {
	final CircleEditLabelActivity activity;

	EditLabelClickListener(CircleEditLabelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CircleLabel tag = (CircleLabel) v.getTag(HotappViewIds.color_tagview);
		if (activity.customLabels
				.contains(tag)) {
			activity.tagView.setTagHighlighted((String) v.getTag(), false);
			
			activity.customLabels.remove(tag);
		} else {
			if( activity.checkCanAddLabel()){
				activity.tagView.setTagHighlighted((String) v.getTag(), true);
				activity.customLabels.add(tag);
			}
			
		}
	}
}
