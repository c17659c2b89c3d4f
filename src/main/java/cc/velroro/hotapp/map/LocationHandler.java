/*
 * Main-thread handler that receives place lists from GetLocationActivity.onPositionsFound as
 * Message.obj. It stores the list on the activity, enables sending, replaces '|' in names and
 * addresses, selects the first entry and shows the list. The activity builds it with itself for
 * both fields.
 */
package cc.velroro.hotapp.map;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

public class LocationHandler extends Handler {

    final GetLocationActivity activity;
    GetLocationActivity owner;

    public LocationHandler(GetLocationActivity activity, GetLocationActivity owner) {
        super();
        this.activity = activity;
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        List positions = null;
        // A null obj changes nothing, including the progress bar.
        if (msg.obj != null) {
            positions = (List) msg.obj;
            this.owner.positions = positions;
        }
        if (positions != null) {
            activity.sendButton.setEnabled(true);
            for (int i = 0; i < positions.size(); i++) {


                if (((Position) positions.get(i)).getAddress() != null) {
                    // Each '|' becomes a space, so "A|B" turns into "A B". Entries are changed in
                    // place, so the stored list sees the change too.
                    if (((Position) positions.get(i)).getAddress().contains("|")) {
                        String formattedAddress = ((Position) positions.get(i)).getAddress().replace('|', ' ');
                        ((Position) positions.get(i)).setAddress(formattedAddress);
                    }
                }
                if (((Position) positions.get(i)).getName() != null) {
                    if (((Position) positions.get(i)).getName().contains("|")) {
                        String formattedPositionName = ((Position) positions.get(i)).getName().replace('|', ' ');
                        ((Position) positions.get(i)).setName(formattedPositionName);
                    }
                }

            }
            // The first entry becomes the default selection. An empty list keeps the current
            // selection, which may be the device fix stored by onPositionChanged.
            if (positions.size() > 0) {
                activity.selectedPosition = (Position) positions.get(0);
            }

            this.owner.showPositions(positions);
            this.owner.progressBar.setVisibility(View.GONE);
        }
    }
}
