/*
 * Click listener that opens CustomLabelActivity, passing the tag view's current tags under
 * "CURRENT_TAGS".
 */
package cc.velroro.hotapp.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cc.velroro.hotapp.ui.CustomLabelActivity;

import java.util.ArrayList;

class TagEditClickListener implements View.OnClickListener {
    final ColorTagView tagView;
    final Activity activity;

    TagEditClickListener(ColorTagView tagView, Activity activity) {
        this.tagView = tagView;
        this.activity = activity;
    }

    @Override public void onClick(final View view) {
        final Intent intent = new Intent(tagView.getContext(), CustomLabelActivity.class);
        // The cast requires currentTags to be an ArrayList at runtime; any other List type throws
        // here.
        intent.putStringArrayListExtra("CURRENT_TAGS", (ArrayList<String>) tagView.currentTags);

        // Without an activity the label screen opens from the view's context and returns no
        // result.
        if (activity == null) {
            tagView.getContext().startActivity(intent);
        } else {
            // Request code 10 sends the edited result back to this activity's onActivityResult.
            activity.startActivityForResult(intent, 10);
        }
    }
}
