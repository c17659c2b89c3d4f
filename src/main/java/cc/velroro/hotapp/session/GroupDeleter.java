/*
 * Checks whether a group still exists for the current user. When it does not, a common dialog
 * tells the user and false is returned; otherwise it returns true without changing anything.
 */
package cc.velroro.hotapp.session;

import android.content.Context;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.util.DialogManager;

public class GroupDeleter {
    public static boolean deleteGroup(Context _ctx, String groupId, String currentUserId) {
        if (!GroupContactsDao.hasGroup(_ctx, groupId, currentUserId)) {
            DialogManager mDialogManager = new DialogManager(_ctx);
            mDialogManager.showCommonDialog(_ctx.getString(StringResourceIds.group_be_del));
            return false;
        }
        return true;
    }
}
