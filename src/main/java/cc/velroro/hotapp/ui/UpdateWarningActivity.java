/*
 * Shows an update warning screen for the UpdateVersionInfo passed in the intent, and finishes at
 * once when none is given. The version, note, URL, file size and MD5 from that info go to an
 * UpdateManager, which the underlined link starts through UpdateLinkClickListener. The back key
 * sends the task to the background instead of closing this screen.
 */
package cc.velroro.hotapp.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.model.UpdateVersionInfo;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.UpdateManager;

public class UpdateWarningActivity extends BaseActivity {
    /**
     * Intent extra key under which the serializable UpdateVersionInfo is expected.
     */
    public static String UPDATE_INFO_EXTRA = "EXTRA_UPDATE_INFO";
    private UpdateVersionInfo updateInfo;
    UpdateManager dialog;
    private TextView linkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_update_warning);
        initLinkView();

        updateInfo = (UpdateVersionInfo) getIntent().getSerializableExtra(UPDATE_INFO_EXTRA);
        if (updateInfo == null) {
            finish();
        } else {
            // The file size string must parse as an int, or Integer.parseInt throws
            // NumberFormatException here.
            dialog =
                new UpdateManager(this, new SharedPrefsConfigStore(this),
                    updateInfo.getVersion(), updateInfo.getNote(), updateInfo.getUrl(),
                    Integer.parseInt(updateInfo.getFileSize()), updateInfo.getMd5());
        }
    }

    private void initLinkView() {
        linkView = (TextView) findViewById(HotappViewIds.tv);
        linkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        linkView.setOnClickListener(new UpdateLinkClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // Passing true moves the whole task back whether or not this is its root activity.
        moveTaskToBack(true);
    }
}
