package cc.velroro.hotapp.ui.circle;

import android.view.View;

import cc.velroro.hotapp.model.CircleLabel;

import java.util.List;

/**
 * Click listener on label.
 */
class CircleLabelClickListener implements View.OnClickListener {

    /** host activity. */
    final CircleSearchActivity activity;

    /**
     * Constructor with params.
     *
     * @param activity The host activity.
     */
    CircleLabelClickListener(CircleSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // set current label id.
        for (CircleLabel label : (List<CircleLabel>) activity.labelList) {
            // The first label whose name equals the view's tag sets labelId. With no match labelId
            // keeps its old value, and the search still runs.
            if (label.getLabelName().equals(v.getTag())) {
                activity.labelId = label.getLabelId();
                break;
            }
        }
        // search relative group.
        activity.performSearch(0);
    }
}
