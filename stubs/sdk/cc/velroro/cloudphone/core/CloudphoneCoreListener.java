/*
 * Stand-in for the native SIP/media engine behind cc.velroro.cloudphone.core, which can't be had.
 * Own code, written from this app's calls: the callbacks the engine makes to its owner. The
 * stand-in makes them from CloudphoneCore.iterate(), on the thread that iterates the core.
 */
package cc.velroro.cloudphone.core;

import cc.velroro.cloudphone.core.CloudphoneCore.EcCalibratorStatus;
import cc.velroro.cloudphone.core.CloudphoneCore.GlobalState;
import cc.velroro.cloudphone.core.CloudphoneCore.RegistrationState;

public interface CloudphoneCoreListener {

    void authInfoRequested(CloudphoneCore core, String realm, String username);

    void globalState(CloudphoneCore core, GlobalState state, String message);

    void registrationState(CloudphoneCore core, CloudphoneProxyConfig cfg, RegistrationState state,
            RegistrationReason reason, int code, String message, String contents);

    void callState(CloudphoneCore core, CloudphoneCall call, CloudphoneCall.State state, int status,
            String message);

    void callProceeding(CloudphoneCore core, CloudphoneCall call, int status, String message);

    void show(CloudphoneCore core);

    void displayStatus(CloudphoneCore core, String message);

    void displayMessage(CloudphoneCore core, String message);

    void displayWarning(CloudphoneCore core, String message);

    void callLogUpdated(CloudphoneCore core, CloudphoneCallLog log);

    void textReceived(CloudphoneCore core, CloudphoneAddress from, String urn, String text, String sip);

    void dtmfReceived(CloudphoneCore core, CloudphoneCall call, int dtmf);

    void ecCalibrationStatus(CloudphoneCore core, EcCalibratorStatus status, int delayMs, Object data);
}
