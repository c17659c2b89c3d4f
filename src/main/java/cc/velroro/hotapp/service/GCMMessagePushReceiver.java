/*
 * Turns incoming push broadcasts into work for HotAppCoreService. onReceive drops any push whose
 * "from" extra differs from the project number in resources. A push of type "10" goes straight to
 * the service as a call-id command. Any other push becomes an inbound IXMPPMessage, but only when
 * messageid, sender and receiver are all present, and it is passed on only if its receiver matches
 * the stored account. Both start helpers also require UserSession to report a current user before
 * starting the service.
 */
package cc.velroro.hotapp.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.im.xmpp.IXMPPMessage;
import cc.velroro.im.xmpp.MessageCategory;
import cc.velroro.im.xmpp.MessageType;
import cc.velroro.im.xmpp.Orientation;
import hk.taldazo.push.gcm.BaseReceiver;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class GCMMessagePushReceiver extends BaseReceiver {

    // Sample push extras, not referenced by the receiver logic.
    private static final Map defaultExtras = new LinkedHashMap();

    static {
        defaultExtras.put("sender", "8610000000001");
        defaultExtras.put("message", "fff");
        defaultExtras.put("createtimestamp", "1400379877379");
        defaultExtras.put("duration", "null");
        defaultExtras.put("receiver", "8610000000002");
        defaultExtras.put("messageid", "e9d95d162f82430182454a89af2895b7");
        defaultExtras.put("from", "GCM_SENDER_ID_PLACEHOLDER");
        defaultExtras.put("messageType", "text");
        defaultExtras.put("type", "0");
    }

    @Override
    public void onReceive(Context cx, Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle ex = intent.getExtras();
        if (ex == null) {
            return;
        }
        String senderID = cx.getString(HotappViewIds.gcm_project_number);
        String fromID = ex.getString("from");

        // Only accept pushes sent by the configured GCM project.
        if (!TextUtils.isEmpty(fromID) && fromID.equals(senderID)) {
            String type = ex.getString("type");
            // The same "type" extra is read again below as a MessageCategory code, so the value
            // "10" never reaches that parsing. For example, CID "abc" is sent as "cid=abc".
            if (type != null && ("10".equals(type))) {
                startServiceWithCallId(cx, "cid=" + ex.getString("CID"));
                return;
            }
            String id = ex.getString("messageid");
            String sender = ex.getString("sender");
            String receiver = ex.getString("receiver");

            IXMPPMessage m = null;
            // If any of the three is missing, m stays null and the push is silently dropped.
            if (id != null && sender != null && receiver != null) {
                m = new IXMPPMessage(Orientation.IN, new Date());
                m.setServerMessageId(id);
                m.setSender(sender);
                m.setReceiver(receiver);
                m.setSenderName(ex.getString("senderName"));
                m.setReceiverName(ex.getString("receiverName"));
                String t = ex.getString("createtimestamp");
                // The literal text "null" is treated as absent, so a duration of "null" leaves the
                // message's duration unset.
                if (t != null && !t.equals("null")) {
                    m.setServerDate(new Date(Long.parseLong(t)));
                }

                t = ex.getString("duration");
                if (t != null && !t.equals("null")) {
                    m.setDuration(Integer.parseInt(t));
                }

                m.setContent(ex.getString("message"));
                String typ = ex.getString("type");
                // The isDigitsOnly check keeps parseInt from running on non-numeric text; such a
                // type is left unset rather than defaulted.
                if (!TextUtils.isEmpty(typ) && TextUtils.isDigitsOnly(typ)) {
                    m.setType(MessageCategory.fromCode(Integer.parseInt(typ)));
                }

                m.setMessageType(ex.getString("messageType"));
                m.setOriginalFilePath(ex.getString("originalFile"));
                m.setTitle(ex.getString("title"));
                m.setFilePath(ex.getString("file"));
                String fileType = ex.getString("fileType");
                // A missing or non-digit fileType, such as "-1" or "img", falls back to
                // MessageType.MESSAGE.
                if (!TextUtils.isEmpty(fileType) && TextUtils.isDigitsOnly(fileType)) {
                    m.setFileType(MessageType.fromCode(Integer.parseInt(fileType)));
                }
                else {
                    m.setFileType(MessageType.MESSAGE);
                }

                t = ex.getString("groupid");
                if (t != null && !t.equals("null")) {
                    m.setGroupId(t);
                }
                t = ex.getString("videopic");
                if (t != null && !t.equals("null")) {
                    m.setVideoImageFile(t);
                }

                //Filter non current user process. 
                String currentUsername = UserSession.getUserAccount(new SharedPrefsConfigStore(cx));
                // An empty stored account drops every message, so nothing is delivered while no
                // user is signed in.
                if (!TextUtils.isEmpty(currentUsername) && currentUsername.equals(m.getReceiver())) {
                    startServiceWithMessage(cx, m);
                }
            }
        }
    }

    /**
     * Wraps the whole message as a Parcelable extra under "cloudconstant_data"; HotAppCoreService
     * must read that same key.
     */
    protected void startServiceWithMessage(Context cx, IXMPPMessage m) {
        SharedPrefsConfigStore store = new SharedPrefsConfigStore(cx);
        if (UserSession.hasCurrentUser(store)) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setClass(cx, HotAppCoreService.class);
            Bundle b = new Bundle();
            b.putParcelable("cloudconstant_data", m);
            i.putExtras(b);
            cx.startService(i);
        }
    }

    /**
     * Sends only the prefixed call id and a COMMAND extra, which HotAppCoreService uses to tell
     * this request apart from a message delivery.
     */
    protected void startServiceWithCallId(Context cx, String message) {
        SharedPrefsConfigStore store = new SharedPrefsConfigStore(cx);
        if (UserSession.hasCurrentUser(store)) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setClass(cx, HotAppCoreService.class);
            Bundle b = new Bundle();
            b.putString("cloudconstant_callid", message);
            b.putString("COMMAND", "COMMAND_SENDCALLID");
            i.putExtras(b);
            cx.startService(i);
        }
    }
}
