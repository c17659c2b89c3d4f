/*
 * Answers the message dialog from GetCodeTask. On true it opens RegisterActivity with the task's
 * country code and number as "code" and "number" extras and finishes the current activity; false
 * does nothing.
 */
package cc.velroro.hotapp.util;

import android.content.Intent;

import cc.velroro.hotapp.ui.RegisterActivity;

class RegisterRedirect implements LoginElsewhereCallback {
    final GetCodeTask owner;

    RegisterRedirect(GetCodeTask owner) {
        this.owner = owner;
    }

    @Override
    public void onOtherPlaceLogin(boolean value) {
        if (value) {
            Intent intent = new Intent(
                    owner.activity,
                    RegisterActivity.class);
            intent.putExtra("code", owner.countryCode);
            intent.putExtra("number", owner.phoneNumber);
            owner.activity.startActivity(intent);
            owner.activity.finish();
        }
    }
}
