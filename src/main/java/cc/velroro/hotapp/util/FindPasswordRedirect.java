/*
 * Answers the message dialog from GetCodeTask. On true it opens FindPasswordActivity with the
 * task's country code and number as "code" and "number" extras and finishes the current activity;
 * false does nothing.
 */
package cc.velroro.hotapp.util;

import android.content.Intent;

import cc.velroro.hotapp.ui.FindPasswordActivity;

class FindPasswordRedirect implements LoginElsewhereCallback {
    final GetCodeTask owner;

    FindPasswordRedirect(GetCodeTask owner) {
        this.owner = owner;
    }

    @Override
    public void onOtherPlaceLogin(boolean value) {
        if (value) {
            Intent intent = new Intent(
                    owner.activity,
                    FindPasswordActivity.class);
            intent.putExtra("code", owner.countryCode);
            intent.putExtra("number", owner.phoneNumber);
            owner.activity.startActivity(intent);
            owner.activity.finish();
        }
    }
}
