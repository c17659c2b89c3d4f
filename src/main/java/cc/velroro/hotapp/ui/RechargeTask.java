/*
 * Sends a top-up card recharge in the background with the user account, the country code and the
 * trimmed phone, card number and password inputs, then reports the outcome on the main thread. On
 * success it shows the server text, or a default success message when that text is empty, and
 * closes the screen. On failure it shows the server text or a default failure message, and in both
 * the failure and null cases it asks the activity to refresh its verification code.
 */
package cc.velroro.hotapp.ui;

import android.content.Context;
import android.text.TextUtils;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.ApiRequests2;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.session.UserSession;
import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.util.AppVersionUtils;

class RechargeTask extends ActivityLoadingTask<Void, Void, RequestResult> {
    final TopupCardActivity activity8;

    public RechargeTask(TopupCardActivity activity8) {
        super(activity8);
        this.activity8 = activity8;
    }

    @Override
    protected RequestResult doInBackground(Void... params) {
        // The input fields are read here, so their values are taken when the task runs, not when
        // it was created.
        return ApiRequests2.rechargeCard(
            activity8,
            UserSession.getUserAccount(activity8.accountStore),
            activity8.countryCode,
            activity8.phoneInput.getText().toString().trim(),
            activity8.numberInput.getText().toString().trim(),
            activity8.passwordInput.getText().toString().trim());
    }

    @Override
    protected void onPostExecute(RequestResult result) {
        super.onPostExecute(result);
        if (result != null) {
            if (result.isSuccess()) {
                if (TextUtils.isEmpty(result.getText())) {
                    AppVersionUtils.showToast((Context) activity8, StringResourceIds.recharge_success);
                } else {
                    AppVersionUtils.showToast(activity8, result.getText());
                }
                activity8.finish();
            } else {
                if (TextUtils.isEmpty(result.getText())) {
                    AppVersionUtils.showToast((Context) activity8, StringResourceIds.operation_fail);
                } else {
                    AppVersionUtils.showToast(activity8, result.getText());
                }
                activity8.refreshVerificationCode();
            }
        } else {
            // A null result refreshes the code first and then shows the default failure toast, the
            // reverse of the failure branch above.
            activity8.refreshVerificationCode();
            AppVersionUtils.showToast((Context) activity8, StringResourceIds.operation_fail);
        }
    }
}
