/*
 * Decides whether chat is allowed, from a restriction value, the logged-in account and a force
 * flag.
 */
package cc.velroro.hotapp.session;

import android.content.Context;
import android.text.TextUtils;

import cc.velroro.hotapp.account.ConfigStore;

public class ChatAvailability {
    private Context context;
    private ConfigStore account;

    private boolean forceAllowed = false;

    private String userId;
    private boolean permitted = false;

    public ChatAvailability(Context context, ConfigStore account, boolean forceAllowed,
            String whoAllowed) {
        this.context = context;
        this.account = account;
        this.forceAllowed = forceAllowed;
        this.userId = whoAllowed;
    }

    public ChatAvailability(Context context, ConfigStore account, boolean forceAllowed,
            String whoAllowed, boolean perm) {
        this(context, account, forceAllowed, whoAllowed);
        this.permitted = perm;
    }

    /**
     * True when the perm flag was passed as true or a non-empty restriction value was given.
     */
    public boolean isPermitted() {
        return permitted || !TextUtils.isEmpty(userId);
    }

    /**
     * An empty whoAllowed allows any target. Otherwise chat is allowed only when targetUserId
     * equals the logged-in account, or when forceAllowed is set. For example, with whoAllowed "x",
     * account "a" and target "b", the result equals forceAllowed.
     */
    public boolean isChatAllowed(String targetUserId) {
        return TextUtils.isEmpty(userId)
                || TextUtils.equals(UserSession.getUserAccount(account), targetUserId)
                || forceAllowed;
    }
}
