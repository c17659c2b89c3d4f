/*
 * Shows a share grid for the current user's invite. onCreate reads the invite description and URL,
 * keeping empty strings when no user is stored, and gives them to ShareGridAdapter along with this
 * activity as its ShareListener. Clicks on the cancel button or the surrounding layout, and
 * onShareClosed, all finish the activity.
 */
package cc.velroro.hotapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.session.ShareGridAdapter;
import cc.velroro.hotapp.session.ShareListener;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;

public class SharePlatformActivity extends BaseActivity implements View.OnClickListener, ShareListener {
    private GridView shareGrid;
    private ShareGridAdapter shareAdapter;
    private String shareTitle = "";
    private String shareText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_share_platform);
        // When no current user is stored, shareTitle and shareText stay "", and the grid is built
        // with empty text.
        User self = UserSession.getCurrentUser(new SharedPrefsConfigStore(this));
        if (self != null) {
            shareTitle = self.getInviteDesc();
            shareText = self.getInviteUrl();
        }
        initViews();
    }

    private void initViews() {
        this.findViewById(HotappViewIds.btn_cancel).setOnClickListener(this);
        this.findViewById(HotappViewIds.main_layout).setOnClickListener(this);
        shareGrid = (GridView) findViewById(HotappViewIds.gv_share_app);
        shareAdapter = new ShareGridAdapter(this, this.shareTitle, this.shareText, this);
        // The grid uses the inner adapter returned by getAdapter, not ShareGridAdapter itself.
        shareGrid.setAdapter(this.shareAdapter.getAdapter());
    }

    @Override
    public void onClick(View v) {
        // The id is not checked, since only btn_cancel and main_layout register this listener.
        this.finish();
    }

    @Override
    public void onShareClosed() {
        this.finish();
    }
}
