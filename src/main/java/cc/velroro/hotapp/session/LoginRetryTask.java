/*
 * Reconfirms a stored user's account with the server in the background. On success it saves the
 * refreshed account and reconnects services through LoginManager. On a rejected response it clears
 * the current user and stops the IM service.
 */
package cc.velroro.hotapp.session;

import cc.velroro.hotapp.api.ApiRequests2;
import cc.velroro.hotapp.model.AccountParser;
import cc.velroro.hotapp.model.User;
import cc.velroro.im.CloudIMConnector;
import hk.taldazo.common.net.RequestResult;

class LoginRetryTask implements Runnable {
    final LoginManager manager;
    final User account;

    LoginRetryTask(LoginManager _manager, User _account) {
        this.manager = _manager;
        this.account = _account;
    }

    public void run() {
        int retryCount = 0;

        // Retried up to three times while no response arrives
        do {
            RequestResult confirmResult = ApiRequests2.confirmAccount(this.manager.context, this.account.getUserid(), null, null, this.account.getPassword());
            // A null result counts as no response and is retried, up to three calls in all. Any
            // non-null result ends the loop, and three null results leave the session unchanged.
            if (confirmResult == null) {
                retryCount++;
            } else {
                if (confirmResult.isSuccess()) {
                    AccountParser loginResult = (AccountParser) confirmResult.getData();
                    String phoneNumber = loginResult.getUserInfo().getRegion();
                    String userNumber = loginResult.getUserInfo().getPhoneNum();
                    this.manager.saveAccount(loginResult, phoneNumber, userNumber, this.account.getPassword());
                    this.manager.connectService(loginResult, userNumber, this.account.getPassword());
                } else {
                    UserSession.clearCurrentUser(this.manager.context, this.manager.configStore);
                    CloudIMConnector.stopIMService(this.manager.context);
                }
                break;
            }
        } while (0 == 0 && retryCount < 3);
    }
}
