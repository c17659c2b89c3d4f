package cc.velroro.hotapp.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.xmpp.SendStatus;
import cc.velroro.hotapp.xmpp.XMPPMessageWapper;
import cc.velroro.im.xmpp.MessageCategory;
import cc.velroro.im.xmpp.MessageType;
import cc.velroro.im.xmpp.Orientation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageStore {
    public static Uri getSessionUri(Context context) {
        UnreadMsgCountProvider contactProviderBase = new UnreadMsgCountProvider();
        return contactProviderBase.getContentUri(context);
    }

    public static void saveChatMessageAsync(Context context, String cloudUserNo,
                                            String sessionId, XMPPMessageWapper msg, int contactId, String rosterName) {
        new Thread(new MessageDispatchTask(context, cloudUserNo, sessionId, msg,
                contactId, rosterName)).start();
    }

    public static void saveGroupMessageAsync(Context context, String cloudUserNo,
                                             String sessionId, XMPPMessageWapper msg,
                                             String groupId, String groupName) {
        new Thread(new MessageDispatchWithKeyTask(context, cloudUserNo, sessionId,
                msg, groupId, groupName)).start();
    }

    public synchronized static boolean saveChatMessage(Context context, String cloudUserNo,
                                                       String sessionId, XMPPMessageWapper msg, int contactId, String rosterName) {

        Uri newuri = null;
        try {
            if (msg.getXmppMessage().getServerMessageId() != null) {
                if (MessageStore.hasServerMessage(context, msg.getXmppMessage().getServerMessageId())) {
                    return false;
                }
            }
            String rosterNo = msg.getXmppMessage().getCounterpart();
            ContactProviderBase contactProviderBase = new MessageLogProvider();
            ContentValues cv = new ContentValues();

            if (msg.getXmppMessage().getServerDate() == null) {
                cv.put("SERVERMESSAGETIME", msg.getXmppMessage().getDate().getTime());
            } else {
                cv.put("SERVERMESSAGETIME", msg.getXmppMessage().getServerDate().getTime());
            }

            if (msg.getReadDateTime() != null) {
                cv.put("READTIME", msg.getReadDateTime().getTime());
            }

            cv.put("SENDSTATUS", msg.getSendStatus().getCode());

            if (sessionId != null) {
                cv.put("LASTCHATSESSIONID", sessionId);
            } else {
                cv.putNull("LASTCHATSESSIONID");
            }
            cv.put("SERVERMESSAGEID", msg.getXmppMessage().getServerMessageId());
            if (msg.getMessageId() > 0) {
                // already stored: only refresh the server side fields
                context.getContentResolver().update(contactProviderBase.getContentUri(context), cv,
                        "_id=?", new String[]{msg.getMessageId() + ""});
                return true;
            } else {

                cv.put("cloudusernumber", cloudUserNo);
                if (rosterName != null) {
                    cv.put("ROSTERNAME", rosterName);
                }

                cv.put("ROSTERNUMBER", rosterNo);

                cv.put("SENDER", msg.getXmppMessage()
                        .getSender());
                cv.put("RECEIVER", msg.getXmppMessage()
                        .getReceiver());

                cv.put("SENDERNAME",

                        msg.getXmppMessage().getSenderName());

                cv.put("RECEIVERNAME",

                        msg.getXmppMessage().getReceiverName());

                cv.put("TITLE", msg.getXmppMessage()
                        .getTitle());
                cv.put("IMG_HEIGHT", msg.getPhotoHeight());
                cv.put("IMG_WIDTH", msg.getPhotoWidth());
                if (!TextUtils.isEmpty(msg.getXmppMessage().getContent())) {
                    cv.put("CONTENT", msg.getXmppMessage()
                            .getContent());
                }
                cv.put("FILETYPE", msg.getXmppMessage()
                        .getFileType().getCode());
                String textType = msg.getXmppMessage().getMessageType();
                if (textType != null) {
                    cv.put("TEXT_TYPE", textType);
                }

                if (!TextUtils.isEmpty(msg.getXmppMessage().getFilePath())) {
                    cv.put("FILEPATH", msg.getXmppMessage()
                            .getFilePath());
                }
                if (msg.getXmppMessage().getVideoImageFile() != null) {
                    cv.put("VIDEO_IMAGE_FILEPATH", msg
                            .getXmppMessage().getVideoImageFile());
                }
                if (!TextUtils.isEmpty(msg.getXmppMessage()
                        .getOriginalFilePath())) {
                    cv.put("ORIGINALFILEPATH",
                            (msg.getXmppMessage().getOriginalFilePath()));
                }
                if (msg.getXmppMessage().getDuration() != 0) {
                    cv.put("DURATION", msg.getXmppMessage()
                            .getDuration());
                }

                cv.put("MESSAGETIME", msg.getXmppMessage()
                        .getDate().getTime());

                cv.put("ORIENTATION", msg.getDirection()
                        .name());

                cv.put("MESSAGETYPE", msg.getXmppMessage()
                        .getType().getCode());

                cv.put("DURATION", msg.getXmppMessage()
                        .getDuration());
                cv.put("MEDIAPLAYED", (msg.isAudioPlayed() ? 1
                        : 0));
                cv.put("MEDIAFILEPATH", msg.getMediaPath());

                cv.put("TEXT_TYPE", msg.getXmppMessage().getMessageType());

                newuri = context.getContentResolver().insert(contactProviderBase.getContentUri(context), cv);
            }

            if (newuri != null) {
                long messageId = ContentUris.parseId(newuri);
                msg.setMessageId(messageId);
                updateChatSession(context, cloudUserNo, msg,
                        contactId, rosterName, String.valueOf(messageId));
            } else {

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return newuri != null;
    }

    public synchronized static boolean saveChatMessages(Context context, String cloudUserNo,
                                                        List msgList) {
        Cursor cursor = null;
        try {
            if (msgList == null || msgList.size() == 0) {
                return false;
            }
            MessageLogProvider contactProviderBase = new MessageLogProvider();
            List msgs = msgList;
            List serverMessageIds = MessageStore.findExistingServerMessageIds(context, msgList);
            if (serverMessageIds != null && serverMessageIds.size() != 0) {
                msgs = new ArrayList(msgList.size());
                Iterator msgIterator = msgList.iterator();

                while (msgIterator.hasNext()) {
                    XMPPMessageWapper msg = (XMPPMessageWapper) msgIterator.next();
                    boolean found = false;
                    Iterator idIterator = serverMessageIds.iterator();

                    while (idIterator.hasNext()) {
                        String id = (String) idIterator.next();
                        if (id.equals(msg.getXmppMessage().getServerMessageId())) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        msgs.add(msg);
                    }
                }
            }

            Map sessions = new HashMap();
            Map holders = new HashMap();
            Map countMap = new HashMap();
            ArrayList operations = new ArrayList(msgs.size());
            Iterator i = msgs.iterator();

            while (i.hasNext()) {
                XMPPMessageWapper msg = (XMPPMessageWapper) i.next();
                ContentValues cv = new ContentValues();
                cv.put("cloudusernumber", cloudUserNo);
                String rosterNo = msg.getXmppMessage().getCounterpart();
                String name = null;
                if (msg.getDirection() == Orientation.IN) {
                    name = msg.getXmppMessage().getSenderName();
                } else {
                    name = msg.getXmppMessage().getReceiverName();
                }
                if (name == null) {
                    if (sessions.containsKey(rosterNo)) {
                        name = (String) sessions.get(rosterNo);
                    } else {
                        CloudContact contact = CloudContactDao.getContactDetail(context, rosterNo, UserSession.getUserAccount(new SharedPrefsConfigStore(context)));
                        if (contact != null) {
                            name = contact.getUsername();
                            sessions.put(rosterNo, name);
                        } else {
                            sessions.put(rosterNo, null);
                        }
                    }
                    holders.put(rosterNo, msg);
                } else {
                    sessions.put(rosterNo, name);
                    holders.put(rosterNo, msg);
                }
                if (countMap.containsKey(rosterNo)) {
                    countMap.put(rosterNo, ((Integer) countMap.get(rosterNo)).intValue() + 1);
                } else {
                    countMap.put(rosterNo, Integer.valueOf(1));
                }
                if (name != null) {
                    cv.put("ROSTERNAME", name);
                } else {
                    cv.putNull("ROSTERNAME");
                }
                cv.put("ROSTERNUMBER", rosterNo);
                cv.put("SENDER", msg.getXmppMessage().getSender());
                cv.put("RECEIVER", msg.getXmppMessage().getReceiver());
                cv.put("SENDERNAME", msg.getXmppMessage().getSenderName());
                cv.put("RECEIVERNAME", msg.getXmppMessage().getReceiverName());
                cv.put("TITLE", msg.getXmppMessage().getTitle());
                cv.put("IMG_HEIGHT", msg.getPhotoHeight());
                cv.put("IMG_WIDTH", msg.getPhotoWidth());
                if (!TextUtils.isEmpty(msg.getXmppMessage().getContent())) {
                    cv.put("CONTENT", msg.getXmppMessage().getContent());
                } else {
                    cv.putNull("CONTENT");
                }

                if (!TextUtils.isEmpty(msg.getXmppMessage().getFilePath())) {
                    cv.put("FILEPATH", msg.getXmppMessage().getFilePath());
                } else {
                    cv.putNull("FILEPATH");
                }

                if (!TextUtils.isEmpty(msg.getXmppMessage().getOriginalFilePath())) {
                    cv.put("ORIGINALFILEPATH",
                            msg.getXmppMessage().getOriginalFilePath());
                } else {
                    cv.putNull("ORIGINALFILEPATH");
                }

                cv.put("DURATION", msg.getXmppMessage().getDuration());
                cv.put("MESSAGETIME", msg.getXmppMessage().getDate().getTime());

                if (msg.getXmppMessage().getServerDate() == null) {
                    cv.put("SERVERMESSAGETIME", msg.getXmppMessage().getDate().getTime());
                } else {
                    cv.put("SERVERMESSAGETIME", msg.getXmppMessage().getServerDate().getTime());
                }

                cv.put("ORIENTATION", msg.getXmppMessage().getOrientation().name());
                cv.put("FILETYPE", msg.getXmppMessage().getFileType().getCode());
                cv.put("MESSAGETYPE", msg.getXmppMessage().getType().getCode());

                if (msg.getReadDateTime() != null) {
                    cv.put("READTIME", msg.getReadDateTime().getTime());
                } else {
                    cv.putNull("READTIME");
                }

                cv.put("SENDSTATUS", msg.getSendStatus().getCode());
                cv.put("SERVERMESSAGEID", msg.getXmppMessage().getServerMessageId());
                cv.put("DURATION", msg.getXmppMessage().getDuration());
                cv.put("MEDIAPLAYED", msg.isAudioPlayed() ? 1 : 0);
                cv.put("MEDIAFILEPATH", msg.getMediaPath());
                cv.put("TEXT_TYPE", msg.getXmppMessage().getMessageType());
                ContentProviderOperation insertOp =
                        ContentProviderOperation.newInsert(contactProviderBase.getContentUri(context)).withValues(cv).build();
                operations.add(insertOp);
            }

            ContentProviderResult[] results = context.getContentResolver().applyBatch(
                    contactProviderBase.getAuthority(context), operations);
            if (results != null && results.length > 0) {
                for (int index = 0; index < results.length; ++index) {
                    Uri newuri = results[index].uri;
                    long messageId = ContentUris.parseId(newuri);
                    ((XMPPMessageWapper) msgs.get(index)).setMessageId(messageId);
                }
            }

            if (holders.size() > 0) {
                Iterator keyIterator = holders.keySet().iterator();
                while (keyIterator.hasNext()) {
                    String key = (String) keyIterator.next();
                    XMPPMessageWapper msg = (XMPPMessageWapper) holders.get(key);
                    if (msg.getMessageId() > 0) {
                        int sessionCount = (Integer) countMap.get(key);
                        updateChatSessionWithCount(context, cloudUserNo, msg, 0,
                                (String) sessions.get(key), String.valueOf(msg.getMessageId()),
                                sessionCount);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return false;
    }

    private synchronized static boolean updateChatSession(Context context, String cloudUserNo,
                                                          XMPPMessageWapper msg, int contactId, String rosterName, String messageLogId) {
        return updateChatSessionWithCount(context, cloudUserNo, msg, contactId,
                rosterName, messageLogId, 1);
    }

    private synchronized static boolean updateChatSessionWithCount(Context context,
                                                                   String cloudUserNo, XMPPMessageWapper msg, int contactId,
                                                                   String rosterName, String messageLogId, int count) {
        Cursor cursor = null;
        try {
            /* check existed */
            String rosterNo = msg.getXmppMessage().getCounterpart();
            ImMessageProvider imMessageProvider = new ImMessageProvider();
            String sql = "userid=? AND ROSTERNUMBER=? AND GROUPID  IS NULL";


            String[] selectionArgs = {cloudUserNo, rosterNo};

            if (msg.getXmppMessage().getType().equals(MessageCategory.VERIFY) && msg.getXmppMessage().getTitle().equals("Add Circle Request")) {
                sql = "MESSAGETYPE = ? AND LASTMESSAGE like ?";
                selectionArgs = new String[]{MessageCategory.VERIFY.getCode() + "",
                        "%#CircleRequest#%"};
            }
            cursor = context.getContentResolver().query(imMessageProvider.getContentUri(context), UNREAD_COUNT_COLUMN, sql,
                    selectionArgs, null);

            if (cursor == null) {
                return false;
            }

            String id = null;
            int unreadCount = 0;
            if (cursor.moveToFirst()) {
                id = cursor.getString(0);
                unreadCount = cursor.getInt(1);
            }
            cursor.close();
            if (id != null) {
                XMPPMessageWapper last = MessageStore.getLastChatMessage(context,
                        cloudUserNo, rosterNo);
                if (msg.getXmppMessage().getServerDate() == null
                        || msg.getXmppMessage().getServerDate()
                        .compareTo(last.getXmppMessage().getServerDate()) < 0) {
                    msg = last;
                }
            }

            if (msg.getXmppMessage().getContent() != null &&
                    msg.getXmppMessage().getType().equals(MessageCategory.VERIFY) && msg.getXmppMessage().getContent().startsWith("#Circle")) {
                int tId = findCircleSessionId(context, cloudUserNo);
                if (tId > 0) {
                    id = tId + "";
                } else {
                    id = null;
                }
            }

            ContentValues cv = new ContentValues();
            if (contactId > 0) {
                cv.put("CONTACTID", contactId);
            }
            cv.put("DRAFT", "");
            if (msg.isCircle()) {
                cv.put("ISCIRCLE", 1);
            } else {
                cv.put("ISCIRCLE", 0);
            }
            if ("dynamic".equals(msg.getXmppMessage().getMessageType())) {
                cv.put("LASTMESSAGE", msg.getDynamicContent().description);
            } else {
                cv.put("LASTMESSAGE", msg.getXmppMessage()
                        .getContent());
            }
            cv.put("ORIENTATION", msg.getDirection().toString());

            if (msg.getXmppMessage().getServerDate() != null) {
                cv.put("LASTCHATTIME", msg.getXmppMessage()
                        .getServerDate().getTime());
            } else {
                cv.put("LASTCHATTIME", msg.getXmppMessage()
                        .getDate().getTime());
            }

            cv.put("MESSAGELOGID", messageLogId);
            cv.put("FILETYPE", msg.getXmppMessage().getFileType()
                    .getCode());
            cv.put("MESSAGETYPE", msg.getXmppMessage()
                    .getType().getCode());

            String textType = msg.getXmppMessage().getMessageType();
            if (null != textType) {
                cv.put("TEXT_TYPE", textType);
            }

            cv.put("DURATION", msg.getXmppMessage()
                    .getDuration());

            if (rosterName != null) {

                cv.put("ROSTERNAME", rosterName);
            } else if (!TextUtils.isEmpty(msg.getXmppMessage().getReceiverName())) {
                cv.put("ROSTERNAME", msg.getXmppMessage()
                        .getReceiverName());
            }

            if (msg.getXmppMessage().getOrientation() == Orientation.IN
                    && msg.getReadDateTime() == null) {
                cv.put("UNREADMESSAGECOUNT", id != null ? unreadCount + count : count);
            }

            if (id != null) {
                context.getContentResolver().update(imMessageProvider.getContentUri(context), cv,
                        "_id=?", new String[]{id});
            } else {


                String textTypetemp = msg.getXmppMessage().getMessageType();
                if (null != textTypetemp) {
                    cv.put("TEXT_TYPE", textTypetemp);
                }

                cv.put("userid", cloudUserNo);

                cv.put("ROSTERNUMBER", rosterNo);
                cv.put("TIME_STAMP", new Date().getTime());

                context.getContentResolver().insert(imMessageProvider.getContentUri(context), cv);
            }
            return true;
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private synchronized static boolean updateGroupSession(Context context, String cloudUserNo,
                                                           XMPPMessageWapper msg, String groupId, String groupName, String messageLogId) {
        return updateGroupSessionWithCount(context, cloudUserNo, msg, groupId,
                groupName, messageLogId, 1);
    }

    private synchronized static boolean updateGroupSessionWithCount(Context context,
                                                                    String cloudUserNo, XMPPMessageWapper msg, String groupId,
                                                                    String groupName, String messageLogId, int count) {

        Cursor cursor = null;
        try {

            ContactProviderBase imMessageProvider = new ImMessageProvider();

            /* check existed */
            cursor = context.getContentResolver().query(imMessageProvider.getContentUri(context), UNREAD_COUNT_COLUMN,
                    "userid=? AND GROUPID=?",
                    new String[]{cloudUserNo, groupId}, null);

            if (cursor == null) {
                return false;
            }
            String id = null;
            int unreadCount = 0;

            if (cursor.moveToFirst()) {
                id = cursor.getString(0);
                unreadCount = cursor.getInt(1);
            }
            cursor.close();

            if (id != null) {
                XMPPMessageWapper last = MessageStore.getLastGroupMessage(
                        context, cloudUserNo, groupId);
                if (msg.getXmppMessage().getServerDate() == null
                        || msg.getXmppMessage().getServerDate()
                        .compareTo(last.getXmppMessage().getServerDate()) < 0) {
                    msg = last;
                }
            }

            ContentValues cv = new ContentValues();
            if ("dynamic".equals(
                    msg.getXmppMessage().getMessageType())) {

                cv.put("LASTMESSAGE", msg.getDynamicContent().description);
            } else {
                cv.put("LASTMESSAGE", msg.getXmppMessage()
                        .getContent());
            }
            cv.put("LASTCHATTIME", msg.getXmppMessage()
                    .getServerDate().getTime());
            cv.put("MESSAGELOGID", messageLogId);
            cv.put("FILETYPE", msg.getXmppMessage().getFileType()
                    .getCode());
            cv.put("MESSAGETYPE", msg.getXmppMessage()
                    .getType().getCode());

            cv.put("DURATION", msg.getXmppMessage()
                    .getDuration());

            cv.put("DRAFT", "");
            if (msg.isCircle()) {
                cv.put("ISCIRCLE", 1);
            } else {
                cv.put("ISCIRCLE", 0);
            }

            if (!TextUtils.isEmpty(groupName)) {
                cv.put("GROUPNAME", groupName);
            } else {
                if (groupId != null) {
                    // 36 characters: a UUID style group chat id
                    if (groupId.length() == 36) {
                        cv.put("GROUPNAME", context.getString(StringResourceIds.group_chat));
                    } else {
                        cv.put("GROUPNAME", context.getString(StringResourceIds.circle));
                    }
                }
            }

            cv.put("ROSTERNUMBER", msg.getXmppMessage().getSender());

            if (msg.getXmppMessage().getSenderName() != null) {
                cv.put("ROSTERNAME", msg.getXmppMessage()
                        .getSenderName());
            }

            cv.put("TEXT_TYPE", msg.getXmppMessage()
                    .getMessageType());

            if (msg.getXmppMessage().getOrientation() == Orientation.IN) {
                if (msg.getReadDateTime() == null) {
                    cv.put("UNREADMESSAGECOUNT", id != null ? unreadCount + count : count);
                }
            }
            if (id != null) {
                context.getContentResolver().update(imMessageProvider.getContentUri(context), cv,
                        "_id=?", new String[]{id});
            } else {
                cv.put("userid", cloudUserNo);

                cv.put("GROUPID", groupId);
                cv.put("TIME_STAMP", new Date().getTime());

                context.getContentResolver().insert(imMessageProvider.getContentUri(context), cv);
            }

        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }


        return true;
    }

    public synchronized static boolean saveGroupMessage(Context context, String cloudUserNo,
                                                        String sessionId, XMPPMessageWapper msg, String groupId, String groupName) {

        Uri newuri = null;
        try {
            GroupMessageProvider contactProviderBase = new GroupMessageProvider();
            ContentValues cv = new ContentValues();
            if (msg.getXmppMessage().getServerDate() == null) {
                cv.put("SERVERMESSAGETIME", msg.getXmppMessage().getDate().getTime());
            } else {
                cv.put("SERVERMESSAGETIME", msg.getXmppMessage().getServerDate().getTime());
            }

            if (sessionId != null) {
                cv.put("LASTCHATSESSIONID", sessionId);
            } else {
                cv.putNull("LASTCHATSESSIONID");
            }

            cv.put("SENDSTATUS", msg.getSendStatus().getCode());
            cv.put("SERVERMESSAGEID", msg.getXmppMessage().getServerMessageId());

            if (msg.getMessageId() > 0) {
                // already stored: only refresh the server side fields
                context.getContentResolver()
                        .update(contactProviderBase.getContentUri(context), cv, "_id=?", new String[]{msg.getMessageId() + ""});
                return true;
            } else {

                cv.put("cloudusernumber", cloudUserNo);

                if (groupName != null) {
                    cv.put("GROUPNAME", groupName);
                }
                cv.put("GROUPID", groupId);
                cv.put("SENDER", msg.getXmppMessage().getSender());
                cv.put("RECEIVER", msg.getXmppMessage().getReceiver());
                cv.put("SENDERNAME", msg.getXmppMessage().getSenderName());
                cv.put("RECEIVERNAME", msg.getXmppMessage().getReceiverName());
                cv.put("TITLE", msg.getXmppMessage().getTitle());
                cv.put("IMG_HEIGHT", msg.getPhotoHeight());
                cv.put("IMG_WIDTH", msg.getPhotoWidth());
                if (!TextUtils.isEmpty(msg.getXmppMessage().getContent())) {
                    cv.put("CONTENT", msg.getXmppMessage().getContent());
                }

                if (!TextUtils.isEmpty(msg.getXmppMessage().getFilePath())) {
                    cv.put("FILEPATH", msg.getXmppMessage().getFilePath());
                }
                if (msg.getXmppMessage().getVideoImageFile() != null) {
                    cv.put("VIDEO_IMAGE_FILEPATH",
                            msg.getXmppMessage().getVideoImageFile());
                }

                if (!TextUtils.isEmpty(msg.getXmppMessage().getOriginalFilePath())) {
                    cv.put("ORIGINALFILEPATH",
                            (msg.getXmppMessage().getOriginalFilePath()));
                }
                if (msg.getXmppMessage().getDuration() != 0) {
                    cv.put("DURATION", msg.getXmppMessage().getDuration());
                }

                cv.put("MESSAGETIME", msg.getXmppMessage().getDate().getTime());
                cv.put("ORIENTATION", msg.getXmppMessage().getOrientation().name());
                cv.put("FILETYPE", msg.getXmppMessage().getFileType().getCode());
                cv.put("MESSAGETYPE", msg.getXmppMessage().getType().getCode());

                if (msg.getReadDateTime() != null) {
                    cv.put("READTIME", msg.getReadDateTime().getTime());
                }
                cv.put("DURATION", msg.getXmppMessage().getDuration());
                cv.put("MEDIAPLAYED", (msg.isAudioPlayed() ? 1 : 0));
                cv.put("MEDIAFILEPATH", msg.getMediaPath());
                cv.put("TEXT_TYPE", msg.getXmppMessage().getMessageType());

                newuri = context.getContentResolver().insert(contactProviderBase.getContentUri(context), cv);
            }

            if (newuri != null) {
                long messageId = ContentUris.parseId(newuri);
                msg.setMessageId(messageId);
                updateGroupSession(context, cloudUserNo, msg, groupId,
                        groupName, String.valueOf(messageId));
            } else {

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return newuri != null;
    }

    public synchronized static boolean saveGroupMessages(Context context, String cloudUserNo,
                                                         List msgList) {
        Cursor cursor = null;
        try {
            if (msgList == null || msgList.size() == 0)
                return false;

            GroupMessageProvider contactProviderBase = new GroupMessageProvider();

            Map sessions = new HashMap();
            Map holders = new HashMap();
            Map countMap = new HashMap();
            ContentProviderOperation insertOp = null;
            ArrayList operations = new ArrayList(msgList.size());
            List accountsNotAdded = new ArrayList();
            for (Iterator iter = msgList.iterator(); iter.hasNext(); ) {
                XMPPMessageWapper msg = (XMPPMessageWapper) iter.next();

                ContentValues cv = new ContentValues();

                cv.put("cloudusernumber", cloudUserNo);
                String groupId = msg.getXmppMessage().getGroupId();
                GroupInfo groupInfo;
                String groupRosterName = null;
                if (sessions.containsKey(groupId)) {
                    groupInfo = (GroupInfo) sessions.get(groupId);
                } else {
                    groupInfo = GroupContactsDao.getGroupById(context,
                            cloudUserNo, groupId);
                    sessions.put(groupId, groupInfo);
                    if (groupInfo == null) {
                        accountsNotAdded.add(groupId);
                    }
                }
                if (groupInfo != null && GroupContactsDao.getGroupMember(
                        context, groupId, msg.getXmppMessage().getSender()) == null) {
                    accountsNotAdded.add(groupId);
                }

                if (groupInfo != null) {
                    groupRosterName = groupInfo.getName();
                }


                holders.put(groupId, msg);
                if (countMap.containsKey(groupId)) {
                    countMap.put(groupId, ((Integer) countMap.get(groupId)).intValue() + 1);
                } else {
                    countMap.put(groupId, Integer.valueOf(1));
                }

                if (groupRosterName != null) {
                    cv.put("GROUPNAME", groupRosterName);
                } else {
                    cv.putNull("GROUPNAME");
                }


                cv.put("GROUPID", groupId);
                cv.put("SENDER", msg.getXmppMessage().getSender());
                cv.put("RECEIVER", msg.getXmppMessage().getReceiver());
                cv.put("SENDERNAME", msg.getXmppMessage().getSenderName());
                cv.put("RECEIVERNAME", msg.getXmppMessage().getReceiverName());
                cv.put("TITLE", msg.getXmppMessage().getTitle());
                cv.put("IMG_HEIGHT", msg.getPhotoHeight());
                cv.put("IMG_WIDTH", msg.getPhotoWidth());
                if (!TextUtils.isEmpty(msg.getXmppMessage().getContent())) {
                    cv.put("CONTENT", msg.getXmppMessage().getContent());
                } else {
                    cv.putNull("CONTENT");
                }

                if (!TextUtils.isEmpty(msg.getXmppMessage().getFilePath())) {
                    cv.put("FILEPATH", msg.getXmppMessage().getFilePath());
                } else {
                    cv.putNull("FILEPATH");
                }
                if (msg.getXmppMessage().getVideoImageFile() != null) {
                    cv.put("VIDEO_IMAGE_FILEPATH",
                            msg.getXmppMessage().getVideoImageFile());
                }

                if (!TextUtils.isEmpty(msg.getXmppMessage().getOriginalFilePath())) {
                    cv.put("ORIGINALFILEPATH",
                            (msg.getXmppMessage().getOriginalFilePath()));
                } else {
                    cv.putNull("ORIGINALFILEPATH");
                }

                cv.put("DURATION", msg.getXmppMessage().getDuration());
                cv.put("MESSAGETIME", msg.getXmppMessage().getDate().getTime());

                if (msg.getXmppMessage().getServerDate() == null) {
                    cv.put("SERVERMESSAGETIME", msg.getXmppMessage().getDate().getTime());
                } else {
                    cv.put("SERVERMESSAGETIME", msg.getXmppMessage().getServerDate().getTime());
                }

                cv.put("ORIENTATION", msg.getDirection().name());
                cv.put("FILETYPE", msg.getXmppMessage().getFileType().getCode());
                cv.put("MESSAGETYPE", msg.getXmppMessage().getType().getCode());

                if (msg.getReadDateTime() != null) {
                    cv.put("READTIME", msg.getReadDateTime().getTime());
                } else {
                    cv.putNull("READTIME");
                }

                cv.put("SENDSTATUS", msg.getSendStatus().getCode());
                cv.put("SERVERMESSAGEID", msg.getXmppMessage().getServerMessageId());
                cv.put("DURATION", msg.getXmppMessage().getDuration());
                cv.put("MEDIAPLAYED", (msg.isAudioPlayed() ? 1 : 0));
                cv.put("MEDIAFILEPATH", msg.getMediaPath());
                cv.put("TEXT_TYPE", msg.getXmppMessage().getMessageType());
                insertOp = ContentProviderOperation.newInsert(
                        contactProviderBase.getContentUri(context)).withValues(cv).build();
                operations.add(insertOp);

            }

            ContentProviderResult[] results = context
                    .getContentResolver().applyBatch(contactProviderBase.getAuthority(context), operations);
            if (results != null && results.length > 0) {
                for (int index = 0; index < results.length; index++) {
                    ContentProviderResult result = results[index];
                    Uri newuri = result.uri;
                    long messageId = ContentUris.parseId(newuri);
                    ((XMPPMessageWapper) msgList.get(index)).setMessageId(messageId);
                }
            }


            if (holders.size() > 0) {
                Iterator iter = holders.keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    XMPPMessageWapper msg = (XMPPMessageWapper) holders.get(key);
                    if (msg.getMessageId() > 0) {
                        GroupInfo groupInfo = (GroupInfo) sessions.get(key);
                        String groupRosterName = groupInfo == null ? null : groupInfo.getName();
                        int sessionCount = (Integer) countMap.get(key);
                        updateGroupSessionWithCount(context, cloudUserNo, msg,
                                msg.getXmppMessage().getGroupId(), groupRosterName,
                                String.valueOf(msg.getMessageId()), sessionCount);
                    }
                }
            }
            if (accountsNotAdded.size() > 0) {
                Thread t = new Thread(new GroupMemberAddTask(accountsNotAdded,
                        context, cloudUserNo));
                t.start();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }


        return true;
    }

    public static boolean deleteGroupData(Context context, String cloudUserNo,
                                          String groupId) {

        boolean result = true;
        try {
            GroupMessageProvider groupMessageProvider = new GroupMessageProvider();

            context.getContentResolver().delete(groupMessageProvider.getContentUri(context),
                    "cloudusernumber=? AND GROUPID=?",
                    new String[]{cloudUserNo, groupId});

            ImMessageProvider imMessageProvider = new ImMessageProvider();


            context.getContentResolver().delete(imMessageProvider.getContentUri(context),
                    "userid=? AND GROUPID=?",
                    new String[]{cloudUserNo, groupId});

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }




    public static boolean updateGroupName(Context context, String groupId,
                                          String groupName) {
        boolean result = true;
        try {
            GroupMessageProvider contactProviderBase = new GroupMessageProvider();
            ContentValues cv = new ContentValues();
            cv.put("GROUPNAME", groupName);

            context.getContentResolver().update(contactProviderBase.getContentUri(context), cv,
                    "GROUPID=?", new String[]{groupId});


            ContactProviderBase imMessageProvider = new ImMessageProvider();
            ContentValues values = new ContentValues();
            values.put("GROUPNAME", groupName);
            context.getContentResolver().update(imMessageProvider.getContentUri(context), values,
                    "GROUPID=?",
                    new String[]{groupId});
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }


    public static List findExistingServerMessageIds(Context context, List msgList) {
        Cursor cursor = null;
        try {
            MessageLogProvider messageLogProvider = new MessageLogProvider();

            StringBuilder sql = new StringBuilder();
            sql.append("SERVERMESSAGEID");

            if (msgList.size() > 1) {
                sql.append(" IN (");
                int index = 0;

                for (Iterator iter = msgList.iterator(); iter.hasNext(); index++) {
                    XMPPMessageWapper msg = (XMPPMessageWapper) iter.next();
                    if (index > 0) {
                        sql.append(",");
                    }
                    sql.append("'").append(String.valueOf(msg.getXmppMessage().getServerMessageId()).replace("'", "''")).append("'");
                }

                sql.append(")");
            } else if (msgList.size() == 1) {
                sql.append("='");
                sql.append(String.valueOf(((XMPPMessageWapper) msgList.get(0)).getXmppMessage().getServerMessageId()).replace("'", "''"));
                sql.append("'");
            } else {
                return null;
            }

            cursor = context.getContentResolver().query(messageLogProvider.getContentUri(context), SERVER_MESSAGEID_COLUMNS, sql.toString(),
                    null, null);

            if (cursor == null) {
                return null;
            }

            List ids = new ArrayList();

            if (cursor.moveToFirst()) {
                int serverColumn = cursor.getColumnIndex("SERVERMESSAGEID");
                do {
                    ids.add(cursor.getString(serverColumn));
                }
                while (cursor.moveToNext());
            }

            return ids;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }


    public static boolean hasServerMessage(Context context, String serverMessageId) {
        Cursor cursor = null;

		/* check existed */
        try {
            MessageLogProvider messageLogProvider = new MessageLogProvider();

            cursor = context.getContentResolver().query(messageLogProvider.getContentUri(context), SERVER_MESSAGEID_COLUMNS,
                    "SERVERMESSAGEID=" + "'" + String.valueOf(serverMessageId).replace("'", "''") + "'", null, null);
            if (cursor == null) {
                return false;
            }
            if (cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return false;
    }



    public static List getChatMessages(Context context, String cloudUserNo,
                                       String rosterNo, XMPPMessageWapper startMsg, int count) {
        Cursor cursor = null;
        try {
            MessageLogProvider messageLogProvider = new MessageLogProvider();
            StringBuilder orderBy = new StringBuilder();
            orderBy.append(
                    "SERVERMESSAGETIME"
                            + " DESC," + "_id")
                    .append(" DESC" + " LIMIT ").append(count);

            StringBuilder condition = new StringBuilder();
            condition.append("cloudusernumber").append("=? AND ")
                    .append("ROSTERNUMBER").append("=?");
            if (startMsg != null) {
                condition.append(" AND ");

                if (startMsg.getMessageId() > 0) {
                    condition.append("SERVERMESSAGETIME").append("<=")
                            .append(startMsg.getXmppMessage()
                                    .getServerDate().getTime());
                    condition.append(" AND ");
                    condition.append("_id")
                            .append("<").append(startMsg.getMessageId());
                } else {
                    condition.append("SERVERMESSAGETIME").append("<")
                            .append(startMsg.getXmppMessage()
                                    .getServerDate().getTime());
                }
            }



            cursor = context.getContentResolver().query(messageLogProvider.getContentUri(context), null, condition.toString(),
                    new String[]{cloudUserNo, rosterNo}, orderBy.toString());

            if (cursor == null) {
                return null;
            }

            List oList = cursorToMessages(cursor, null);

            List messages = new ArrayList();
            if (oList != null) {
                for (int i = 0; i < oList.size(); i++) {
                    XMPPMessageWapper msg = (XMPPMessageWapper) oList.get(i);
                    if (msg.getXmppMessage().getContent() == null) {
                        if (msg.getXmppMessage().getFileType() != MessageType.MESSAGE) {
                            messages.add(oList.get(i));
                        }

                    } else {
                        // incoming friend requests and circle notices are not shown in the chat
                        if ((msg.getDirection() == Orientation.IN && msg
                                .getXmppMessage().getContent()
                                .startsWith("#Request#"))
                                || (msg.getXmppMessage().getContent()
                                .startsWith("#Circle"))) {

                        } else {
                            messages.add(oList.get(i));
                        }
                    }
                }

            }
            return messages;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    public static XMPPMessageWapper getLastChatMessage(Context context, String cloudUserNo,
                                                       String rosterNo) {

        Cursor cursor = null;
        try {
            MessageLogProvider messageLogProvider = new MessageLogProvider();
            StringBuilder orderBy = new StringBuilder();
            orderBy.append(
                    "MESSAGETIME" + " DESC").append(
                    " LIMIT 1");

            cursor = context.getContentResolver().query(messageLogProvider.getContentUri(context),
                    null, "cloudusernumber=? AND ROSTERNUMBER=?", new String[]{
                            cloudUserNo, rosterNo},

                    orderBy.toString());

            if (cursor == null) {
                return null;
            }
            List list = cursorToMessages(cursor, null);
            cursor.close();
            return (XMPPMessageWapper) list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    public static List getGroupMessages(Context context, String cloudUserNo,
                                        String groupId, XMPPMessageWapper startMsg, int count) {
        Cursor cursor = null;
        try {
            GroupMessageProvider contactProviderBase = new GroupMessageProvider();
            StringBuilder orderBy = new StringBuilder();
            orderBy.append(
                    "SERVERMESSAGETIME"
                            + " DESC," + "_id")
                    .append(" DESC" + " LIMIT ").append(count);


            StringBuilder condition = new StringBuilder();
            condition.append("cloudusernumber").append("=? AND ")
                    .append("GROUPID").append("=?");
            if (startMsg != null) {
                condition.append(" AND ");

                if (startMsg.getMessageId() > 0) {
                    condition.append("SERVERMESSAGETIME").append("<=")
                            .append(startMsg.getXmppMessage()
                                    .getServerDate().getTime());
                    condition.append(" AND ");
                    condition.append("_id")
                            .append("<").append(startMsg.getMessageId());
                } else {
                    condition.append("SERVERMESSAGETIME").append("<")
                            .append(startMsg.getXmppMessage()
                                    .getServerDate().getTime());
                }
            }

            cursor = context.getContentResolver().query(contactProviderBase.getContentUri(context),
                    null, condition.toString(), new String[]{cloudUserNo, groupId},
                    orderBy.toString());

            if (cursor == null) {
                return null;
            }

            return cursorToMessages(cursor, groupId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    public static XMPPMessageWapper getLastGroupMessage(Context context,
                                                        String cloudUserNo, String groupId) {
        Cursor cursor = null;
        try {
            GroupMessageProvider contactProviderBase = new GroupMessageProvider();
            StringBuilder orderBy = new StringBuilder();
            orderBy.append(
                    "SERVERMESSAGETIME"
                            + " DESC," + "_id")
                    .append(" DESC" + " LIMIT 1");

            cursor = context.getContentResolver().query(contactProviderBase.getContentUri(context),
                    null, "cloudusernumber=? AND GROUPID=?", new String[]{
                            cloudUserNo, groupId},

                    orderBy.toString());

            if (cursor == null) {
                return null;
            }
            List list = cursorToMessages(cursor, groupId);
            cursor.close();

            return (XMPPMessageWapper) list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }


    public static List getRecentServerMessageIds(Context context, String cloudUserNo) {
        Cursor cursor = null;
        try {
            if (cloudUserNo == null) {
                return null;
            }

            MessageLogProvider messageLogProvider = new MessageLogProvider();
            String limit = "300";
            StringBuilder orderBy = new StringBuilder();
            orderBy.append("SERVERMESSAGETIME" + " DESC" + " LIMIT " + limit);

            cursor = context.getContentResolver().query(messageLogProvider.getContentUri(context),
                    new String[]{"SERVERMESSAGEID"},
                    "cloudusernumber=?", new String[]{cloudUserNo},
                    orderBy.toString());

            if (cursor == null) {
                return null;
            }

            List ids = new ArrayList();
            if (cursor.moveToFirst()) {
                int serverColumn = cursor.getColumnIndex("SERVERMESSAGEID");
                do {
                    ids.add(cursor.getString(serverColumn));
                }
                while (cursor.moveToNext());

            }
            cursor.close();
            return ids;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    public static List getRecentGroupServerMessageIds(Context context, String cloudUserNo) {
        Cursor cursor = null;
        try {

            GroupMessageProvider messageLogProvider = new GroupMessageProvider();
            String limit = "300";
            StringBuilder orderBy = new StringBuilder();
            orderBy.append("SERVERMESSAGETIME" + " DESC" + " LIMIT " + limit);




            cursor = context.getContentResolver().query(messageLogProvider.getContentUri(context),
                    new String[]{"SERVERMESSAGEID"},
                    "cloudusernumber=?", new String[]{cloudUserNo},
                    orderBy.toString());

            if (cursor == null) {
                return null;
            }

            List ids;
            if (cursor.moveToFirst()) {
                ids = new ArrayList();
                int serverColumn = cursor.getColumnIndex("SERVERMESSAGEID");
                do {

                    ids.add(cursor.getString(serverColumn));
                }
                while (cursor.moveToNext());

            } else {
                ids = null;
            }
            cursor.close();

            return ids;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    public static List getAllRecentServerMessageIds(Context context, String cloudUserNo) {
        List chatIds = MessageStore.getRecentServerMessageIds(
                context, cloudUserNo);
        List groupIds = MessageStore.getRecentGroupServerMessageIds(
                context, cloudUserNo);

        if (chatIds != null) {
            if (groupIds != null) {
                chatIds.addAll(groupIds);
            }
        } else {
            if (groupIds != null) {
                chatIds = groupIds;
            } else {
                chatIds = null;
            }
        }
        return chatIds;
    }

    public static boolean groupExists(Context context, String cloudUserNo, String groupId) {
        Cursor cursor = null;
        boolean exists = true;
        try {
            GroupMessageProvider messageLogProvider = new GroupMessageProvider();
            cursor = context.getContentResolver().query(messageLogProvider.getContentUri(context), null,
                    "cloudusernumber=? AND GROUPID=?", new String[]{
                            cloudUserNo, groupId}, null);


            exists = (cursor == null ? false : cursor.moveToFirst());

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exists;
    }

    public static boolean deleteMessageById(Context context, long messageId,
                                            boolean isGroup, String groupId, String cloudUserNo,
                                            String rosterNo) {
        boolean updated = false;
        try {

            ContactProviderBase contactProviderBase = null;
            if (isGroup) {

                contactProviderBase = new GroupMessageProvider();
            } else {
                contactProviderBase = new MessageLogProvider();
            }
            context.getContentResolver().delete(contactProviderBase.getContentUri(context), "_id=?",
                    new String[]{String.valueOf(messageId)});
            refreshSessionLastMessage(context, isGroup, groupId, cloudUserNo,
                    rosterNo);
            updated = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return updated;
    }

    public static boolean refreshSessionLastMessage(Context context, boolean isGroup,
                                                    String groupId, String cloudUserNo, String rosterNo) {
        boolean hasNext = false;

        ContactProviderBase imMessageProvider = null;

        try {
            if (isGroup && groupId != null) {
                XMPPMessageWapper last = getLastGroupMessage(context, cloudUserNo, groupId);
                imMessageProvider = new ImMessageProvider();
                ContentValues values = new ContentValues();
                if (last != null) {
                    values.put("LASTMESSAGE", last.getXmppMessage().getContent());
                    values.put("LASTCHATTIME", last.getXmppMessage().getServerDate().getTime());


                    context.getContentResolver().update(imMessageProvider.getContentUri(context), values,
                            "userid=? AND GROUPID=?", new String[]{cloudUserNo, groupId});
                } else {


                    context.getContentResolver().delete(imMessageProvider.getContentUri(context),
                            "userid=? AND GROUPID=?", new String[]{cloudUserNo, groupId});
                }
                hasNext = true;
            } else if (!isGroup && rosterNo != null) {
                XMPPMessageWapper last = getLastChatMessage(context, cloudUserNo, rosterNo);
                imMessageProvider = new ImMessageProvider();
                ContentValues values = new ContentValues();
                if (last != null) {
                    values.put("LASTMESSAGE", last.getXmppMessage().getContent());
                    values.put("LASTCHATTIME", last.getXmppMessage().getServerDate().getTime());

                    context.getContentResolver().update(imMessageProvider.getContentUri(context), values,
                            "userid=? AND ROSTERNUMBER=?" + " AND " + "MESSAGETYPE" + "=" + MessageCategory.NORMAL.getCode() + EXCLUDE_CIRCLE_SELECTION, new String[]{cloudUserNo, rosterNo});
                } else {

                    context.getContentResolver().delete(imMessageProvider.getContentUri(context),
                            "userid=? AND ROSTERNUMBER=?" + " AND " + "MESSAGETYPE" + "=" + MessageCategory.NORMAL.getCode() + EXCLUDE_CIRCLE_SELECTION, new String[]{cloudUserNo, rosterNo});
                }
                hasNext = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasNext;
    }

    public static final String EXCLUDE_CIRCLE_SELECTION = " AND ( (LASTMESSAGE  not like '#Circle%' OR LASTMESSAGE IS NULL ) OR ( MESSAGETYPE IS NULL OR MESSAGETYPE <> " + MessageCategory.VERIFY.getCode() + " ))";

    public static final String[] SESSION_COLUMNS = new String[]{
            "_id",
            "ROSTERNAME",
            "ROSTERNUMBER",
            "GROUPID",
            "GROUPCODE",
            "GROUPNAME",
            "lookupkey",
            "CONTACTID",
            "spellchar",
            "LASTMESSAGE",
            "ORIENTATION",
            "LASTCHATTIME",
            "UNREADMESSAGECOUNT",
            "FILETYPE",
            "MESSAGETYPE",
            "DRAFT",
            "ISCIRCLE",
            "TEXT_TYPE"};

    private final static String[] UNREAD_COUNT_COLUMN = {
            "_id",
            "UNREADMESSAGECOUNT"};


    public static final String[] MAX_SESSION_ID_COLUMNS = new String[]{"MAX(LASTCHATSESSIONID)"};
    private final static String[] SERVER_MESSAGEID_COLUMNS = {
            "SERVERMESSAGEID"};

    private final static String[] DRAFT_SESSION_COLUMNS = {"_id", "userid", "ROSTERNUMBER", "GROUPID", "MESSAGETYPE", "LASTMESSAGE", "DRAFT"};

    public static synchronized void saveDraft(Context context, String cloudUserNo, String draft, XMPPMessageWapper msg) {
        String id = null;

        if (msg == null || (!TextUtils.isEmpty(msg.getXmppMessage().getGroupId()) && TextUtils.isEmpty(msg.getXmppMessage().getReceiverName())))
            return;

        ImMessageProvider imMessageProvider = new ImMessageProvider();
        Cursor cursor = null;
        try {
            if (!TextUtils.isEmpty(msg.getXmppMessage().getGroupId())) {
                cursor = context.getContentResolver().query(imMessageProvider.getContentUri(context), DRAFT_SESSION_COLUMNS,
                        "userid=? AND GROUPID=?", new String[]{cloudUserNo,
                                msg.getXmppMessage().getGroupId()},
                        null);
            } else {
                cursor = context.getContentResolver().query(imMessageProvider.getContentUri(context), DRAFT_SESSION_COLUMNS,
                        "userid=? AND ROSTERNUMBER=? AND GROUPID IS NULL" + EXCLUDE_CIRCLE_SELECTION,
                        new String[]{cloudUserNo, msg.getXmppMessage().getReceiver()}, null);
            }
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    id = cursor.getString(cursor.getColumnIndex("_id"));

                }
            }
            if (id == null) {
                if (!TextUtils.isEmpty(draft)) {
                    ContentValues cv = new ContentValues();
                    cv.put("DRAFT", draft);
                    cv.put("userid", cloudUserNo);
                    cv.put("LASTCHATTIME", new Date().getTime());
                    if (!TextUtils.isEmpty(msg.getXmppMessage().getGroupId())) {
                        cv.put("GROUPID", msg.getXmppMessage().getGroupId());
                        cv.put("GROUPNAME", msg.getXmppMessage().getReceiverName());
                        cv.put("MESSAGETYPE", MessageCategory.GROUPSEND.getCode());
                        cv.put("ROSTERNUMBER", cloudUserNo);
                    } else {
                        cv.put("ROSTERNUMBER", msg.getXmppMessage().getReceiver());
                        cv.put("MESSAGETYPE", MessageCategory.NORMAL.getCode());
                    }
                    context.getContentResolver().insert(imMessageProvider.getContentUri(context), cv);
                }
            } else {
                if (!draft.equals(cursor.getString(cursor.getColumnIndex("DRAFT")))) {
                    ContentValues cv = new ContentValues();
                    cv.put("DRAFT", draft);
                    context.getContentResolver().update(imMessageProvider.getContentUri(context), cv, "_id=? ",
                            new String[]{id});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }


    public static boolean updateGroupMediaFile(Context context, String filePath,
                                               String id, boolean mediaPlayed) {
        boolean updated = false;
        try {
            GroupMessageProvider groupMessageProvider = new GroupMessageProvider();
            ContentValues cv = new ContentValues();
            cv.put("MEDIAFILEPATH", filePath);
            cv.put("MEDIAPLAYED", (mediaPlayed ? 1 : 0));
            context.getContentResolver().update(groupMessageProvider.getContentUri(context), cv,
                    "_id=?", new String[]{id});
            updated = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return updated;
    }

    public static boolean updateChatMediaFile(Context context, String filePath, String id,
                                              boolean mediaPlayed) {
        boolean updated = false;
        try {
            MessageLogProvider messageLogProvider = new MessageLogProvider();
            ContentValues values = new ContentValues();
            values.put("MEDIAFILEPATH", filePath);
            values.put("MEDIAPLAYED", (mediaPlayed ? 1 : 0));
            context.getContentResolver().update(
                    messageLogProvider.getContentUri(context), values,
                    "_id=?", new String[]{id});

            updated = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return updated;
    }

    public static boolean markMediaPlayed(Context context, String id,
                                          boolean isGroup) {
        boolean updated = false;
        try {
            ContactProviderBase contactProviderBase = null;
            if (isGroup) {
                contactProviderBase = new GroupMessageProvider();
            } else {
                contactProviderBase = new MessageLogProvider();
            }
            ContentValues cv = new ContentValues();
            cv.put("MEDIAPLAYED", 1);
            context.getContentResolver().update(contactProviderBase.getContentUri(context), cv,
                    "_id=?", new String[]{id});
            updated = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updated;
    }

    public static boolean deleteChatMessages(Context context, String cloudUserNo,
                                             String rosterNo) {
        boolean deleted = false;
        try {
            ContactProviderBase contactProviderBase = new MessageLogProvider();

            context.getContentResolver().delete(contactProviderBase.getContentUri(context),
                    "cloudusernumber=? AND ROSTERNUMBER=?", new String[]{
                            cloudUserNo, rosterNo});
            deleted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deleted;
    }

    public static boolean deleteAllChatMessages(Context context, String cloudUserNo) {
        boolean deleted = false;
        try {
            ContactProviderBase contactProviderBase = new MessageLogProvider();
            context.getContentResolver().delete(contactProviderBase.getContentUri(context),
                    "cloudusernumber=? ", new String[]{cloudUserNo});
            deleted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deleted;
    }

    public static boolean deleteUserSessions(Context context, String cloudUserNo) {
        boolean result = true;
        try {
            ImMessageProvider imMessageProvider = new ImMessageProvider();


            context.getContentResolver().delete(imMessageProvider.getContentUri(context),
                    "userid=? ",
                    new String[]{cloudUserNo});

        } catch (Throwable e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    public static boolean deleteUserSessionRows(Context context, String cloudUserNo) {
        boolean result = true;
        try {
            ImMessageProvider imMessageProvider = new ImMessageProvider();


            context.getContentResolver().delete(imMessageProvider.getContentUri(context),
                    "userid=?",
                    new String[]{cloudUserNo});

        } catch (Throwable e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean clearChatUnread(Context context, String cloudUserNo,
                                          String rosterNo) {
        boolean result = true;
        try {
            ImMessageProvider imMessageProvider = new ImMessageProvider();
            ContentValues cv = new ContentValues();
            cv.put("UNREADMESSAGECOUNT", 0);

            context.getContentResolver().update(imMessageProvider.getContentUri(context), cv,
                    "userid=? AND ( GROUPID IS NULL ) AND ROSTERNUMBER=? ", new String[]{cloudUserNo, rosterNo});


        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    public static boolean clearGroupUnread(Context context, String cloudUserNo,
                                           String groupId) {
        boolean result = true;
        try {
            ImMessageProvider imMessageProvider = new ImMessageProvider();
            ContentValues cv = new ContentValues();
            cv.put("UNREADMESSAGECOUNT", 0);

            context.getContentResolver().update(imMessageProvider.getContentUri(context), cv,
                    "userid=? AND GROUPID=?",
                    new String[]{cloudUserNo, groupId});

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private static List cursorToMessages(Cursor cursor, String groupNo) {


        List messages = new ArrayList();
        if (cursor.moveToFirst()) {
            int id = cursor.getColumnIndex("_id");
            cursor.getColumnIndex("cloudusernumber");
            cursor.getColumnIndex("ROSTERNUMBER");
            cursor.getColumnIndex("ROSTERNAME");

            int senderColumn = cursor.getColumnIndex("SENDER");
            int receiverColumn = cursor.getColumnIndex("RECEIVER");

            int senderNameColumn = cursor.getColumnIndex("SENDERNAME");
            int receiverNameColumn = cursor.getColumnIndex("RECEIVERNAME");

            int title = cursor.getColumnIndex("TITLE");
            int content = cursor.getColumnIndex("CONTENT");
            int filepath = cursor.getColumnIndex("FILEPATH");
            int orignalFilepath = cursor.getColumnIndex("ORIGINALFILEPATH");
            int messageTime = cursor.getColumnIndex("MESSAGETIME");
            int serverMessageIdColumn = cursor
                    .getColumnIndex("SERVERMESSAGEID");

            int serverMessageTime = cursor.getColumnIndex("SERVERMESSAGETIME");

            int orientationColumn = cursor.getColumnIndex("ORIENTATION");

            int fileTypeColumn = cursor.getColumnIndex("FILETYPE");
            int messageTypeColumn = cursor.getColumnIndex("MESSAGETYPE");

            int sendStatusColumn = cursor.getColumnIndex("SENDSTATUS");

            int durationColumn = cursor.getColumnIndex("DURATION");

            int mediaPlayedColumn = cursor.getColumnIndex("MEDIAPLAYED");
            int mediaFilePathColumn = cursor.getColumnIndex("MEDIAFILEPATH");
            int videoImageFilePathColumn = cursor
                    .getColumnIndex("VIDEO_IMAGE_FILEPATH");

            int textTypeColumn = cursor.getColumnIndex("TEXT_TYPE");
            int progressColumn = cursor.getColumnIndex("FILEPROCESS");
            int fileSizeColumn = cursor.getColumnIndex("FILESIZE");
            int imgHeightColumn = cursor.getColumnIndex("IMG_HEIGHT");
            int imgWidthColumn = cursor.getColumnIndex("IMG_WIDTH");

            do {
                Date time = new Date(cursor.getLong(messageTime));
                Date serverTime = new Date(cursor.getLong(serverMessageTime));

                Orientation orientation = Orientation.valueOf(cursor
                        .getString(orientationColumn));

                XMPPMessageWapper msg = new XMPPMessageWapper(orientation, time);

                msg.setMessageId(cursor.getInt(id));
                msg.getXmppMessage().setGroupId(groupNo);
                msg.getXmppMessage().setSender(cursor.getString(senderColumn));
                msg.getXmppMessage().setReceiver(cursor.getString(receiverColumn));

                msg.getXmppMessage().setSenderName(cursor.getString(senderNameColumn));
                msg.getXmppMessage().setReceiverName(cursor.getString(receiverNameColumn));

                msg.getXmppMessage().setTitle(cursor.getString(title));
                msg.getXmppMessage().setContent(cursor.getString(content));
                msg.getXmppMessage().setFilePath(cursor.getString(filepath));
                msg.getXmppMessage().setOriginalFilePath(cursor.getString(orignalFilepath));
                msg.getXmppMessage().setServerMessageId(cursor.getString(serverMessageIdColumn));

                msg.getXmppMessage().setFileType(
                        MessageType.fromCode(cursor.getInt(fileTypeColumn)));
                msg.setPhotoHeight(cursor.getInt(imgHeightColumn));
                msg.setPhotoWidth(cursor.getInt(imgWidthColumn));

                msg.getXmppMessage().setType(
                        MessageCategory.fromCode(cursor.getInt(messageTypeColumn)));

                // a message still marked as sending when loaded is treated as failed
                if (cursor.getInt(sendStatusColumn) == SendStatus.SENDING.getCode()) {

                    msg.setSendStatus(SendStatus.fromCode(SendStatus.FAILED
                            .getCode()));
                } else {
                    msg.setSendStatus(SendStatus.fromCode(cursor.getInt(sendStatusColumn)));
                }

                msg.getXmppMessage().setDuration(cursor.getInt(durationColumn));
                msg.getXmppMessage().setServerDate(serverTime);
                msg.setAudioPlayed(cursor.getInt(mediaPlayedColumn) == 1);
                msg.setMediaPath(cursor.getString(mediaFilePathColumn));

                msg.getXmppMessage().setVideoImageFile(
                        cursor.getString(videoImageFilePathColumn));

                msg.getXmppMessage().setMessageType(cursor.getString(textTypeColumn));

                String progressStr = cursor.getString(progressColumn);
                if (progressStr != null) {
                    long progress = Integer.parseInt(progressStr);
                    msg.setFileProgress(progress);
                }

                String fileSizeStr = cursor.getString(fileSizeColumn);
                if (fileSizeStr != null) {
                    long fileSize = Integer.parseInt(fileSizeStr);
                    msg.setFileSize(fileSize);
                }
                messages.add(msg);
            }
            while (cursor.moveToNext());
        }

        return messages;
    }

    public static boolean deleteNormalAndVerifyMessages(Context context,
                                                        String cloudUserNo, String rosterNo) {
        boolean deleted = true;
        try {
            ImMessageProvider messageLogProvider = new ImMessageProvider();
            context.getContentResolver().delete(messageLogProvider.getContentUri(context),
                    "userid=?" + " AND " +
                            "ROSTERNUMBER=?" + " AND " + " ( " + "MESSAGETYPE" + "=" + MessageCategory.NORMAL.getCode() + " OR " + "MESSAGETYPE" + "=" + MessageCategory.VERIFY.getCode() + " ) ",
                    new String[]{cloudUserNo, rosterNo}

            );
        } catch (Throwable e) {
            deleted = false;
            e.printStackTrace();
        }
        return deleted;
    }

    public static boolean deleteGroupSession(Context context, String cloudUserNo,
                                             String groupId) {
        boolean deleted = true;
        try {
            ImMessageProvider imMessageProvider = new ImMessageProvider();

            context.getContentResolver().delete(imMessageProvider.getContentUri(context),
                    "userid=? AND GROUPID=?",
                    new String[]{cloudUserNo, groupId}

            );
        } catch (Throwable e) {
            deleted = false;
            e.printStackTrace();
        }
        return deleted;
    }

    public static int getSessionUnreadCount(Context context, String cloudUserNo) {
        Cursor cursor = null;
        try {
            UnreadMsgCountProvider unreadMsgCountProvider = new UnreadMsgCountProvider();

            cursor = context.getContentResolver().query(unreadMsgCountProvider.getContentUri(context),
                    null,
                    "userid=?" + " AND (" + "GROUPID" + " IS NULL OR (GROUPID IS NOT NULL AND GROUPNAME IS NOT NULL))",

                    new String[]{cloudUserNo}, null
            );
            int cnt = 0;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cnt = cursor.getInt(0);

                }
                cursor.close();
            }
            return cnt;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return 0;

    }


    public static boolean clearUnreadBySessionId(Context context, int sessionId) {

        boolean deleted = true;
        try {
            ImMessageProvider imMessageProvider = new ImMessageProvider();
            ContentValues cv = new ContentValues();
            cv.put("UNREADMESSAGECOUNT", 0);

            context.getContentResolver().update(imMessageProvider.getContentUri(context), cv,
                    "_id=?",
                    new String[]{String.valueOf(sessionId)});

        } catch (Throwable e) {
            deleted = false;
            e.printStackTrace();
        }
        return deleted;
    }

    public static boolean updateMessageContent(Context context, String id,
                                               String newText, boolean isGroup) {
        boolean updated = false;
        ContentValues cv = new ContentValues();
        Cursor cursor = null;
        try {


            int rows = 0;
            if (isGroup) {
                GroupMessageProvider groupMessageProvider = new GroupMessageProvider();

                cv.put("CONTENT", newText);
                rows = context.getContentResolver().update(
                        groupMessageProvider.getContentUri(context), cv, "_id"
                                + "=?", new String[]{id});
            } else {
                MessageLogProvider messageLogProvider = new MessageLogProvider();

                cv.put("CONTENT", newText);
                rows = context.getContentResolver().update(
                        messageLogProvider.getContentUri(context), cv, "_id"
                                + "=?", new String[]{id});
            }

            if (rows > 0) {
                if (hasMessageLog(context, id, isGroup)) {
                    ImMessageProvider imMessageProvider = new ImMessageProvider();
                    ContentValues values = new ContentValues();
                    values.put("LASTMESSAGE", newText);
                    String sql;
                    sql = isGroup ? "MESSAGELOGID=? AND GROUPID IS NOT NULL"
                            : "MESSAGELOGID=? AND GROUPID IS NULL";

                    context.getContentResolver().update(
                            imMessageProvider.getContentUri(context), values, sql,
                            new String[]{id});
                }
                updated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return updated;
    }

    public static boolean hasMessageLog(Context context, String id,
                                        boolean isGroup) {
        boolean has = false;
        Cursor cursor = null;
        try {

            String sql;
            sql = isGroup ? "MESSAGELOGID=? AND GROUPID IS NOT NULL"
                    : "MESSAGELOGID=? AND GROUPID IS NULL";
            String[] args = {id};
            ImMessageProvider imMessageProvider = new ImMessageProvider();
            cursor = context.getContentResolver().query(imMessageProvider.getContentUri(context),
                    new String[]{"_id",
                            "LASTMESSAGE"}, sql, args, null);

            has = (cursor != null && cursor.getCount() > 0);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return has;
    }

    public static boolean hasAcceptedRequest(Context context, String from, String to) {

        Cursor cursor = null;
        boolean hasAccept = false;
        try {
            MessageLogProvider messageLogProvider = new MessageLogProvider();
            cursor = context.getContentResolver().query(messageLogProvider.getContentUri(context), new String[]{"CONTENT"},
                    "RECEIVER=? AND MESSAGETYPE=? AND SENDER =?", new String[]{from,

                            MessageCategory.VERIFY.getCode() + "", to},
                    "SERVERMESSAGETIME ASC");

            if (cursor != null) {

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    for (int i = 0; i < cursor.getCount(); i++) {
                        String content = cursor.getString(cursor
                                .getColumnIndex("CONTENT"));
                        if (content.startsWith("#Accept#")) {
                            hasAccept = true;
                            break;

                        }
                        cursor.moveToNext();
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }



        return hasAccept;
    }

    public static String[] getPendingRequestInfo(Context context, String from, String to) {

        Cursor cursor = null;
        String[] pending = null;
        try {
            MessageLogProvider messageLogProvider = new MessageLogProvider();

            cursor = context.getContentResolver().query(messageLogProvider.getContentUri(context), new String[]{"CONTENT", "SENDERNAME"},
                    "SENDER=? AND MESSAGETYPE=? AND ORIENTATION=? AND RECEIVER = ?",
                    new String[]{from,
                            MessageCategory.VERIFY.getCode() + "",
                            Orientation.IN.toString(), to},
                    "SERVERMESSAGETIME ASC");
            if (cursor != null) {
                if (cursor != null && cursor.getCount() > 0) {
                    String content = "";
                    String name = "";
                    cursor.moveToLast();
                    int cIndex = cursor.getColumnIndex("CONTENT");
                    int nameIndex = cursor.getColumnIndex("SENDERNAME");
                    content = cursor.getString(cIndex);
                    name = cursor.getString(nameIndex);
                    if (!TextUtils.isEmpty(content) && content.startsWith("#Request#")) {
                        pending = new String[]{content.substring("#Request#"
                                .length()), name};
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return pending;
    }

    public static int deleteVerifyRequests(Context context, String cloudUserNo) {
        String sql = "SENDER=? AND MESSAGETYPE=? AND ORIENTATION=? ";
        MessageLogProvider messageLogProvider = new MessageLogProvider();

        return context.getContentResolver().delete(messageLogProvider.getContentUri(context), sql, new String[]{
                cloudUserNo, MessageCategory.VERIFY.getCode() + "",
                Orientation.IN.toString()});
    }




    public static int findCircleSessionId(Context context, String cloudUserNumber) {
        int id = -1;
        Cursor cursor = null;
        try {
            ImMessageProvider imMessageProvider = new ImMessageProvider();

            String sql = "userid=? AND MESSAGETYPE=?";
            String[] args = {cloudUserNumber, MessageCategory.VERIFY.getCode() + ""};
            cursor = context.getContentResolver().query(imMessageProvider.getContentUri(context), new String[]{"_id", "LASTMESSAGE"}, sql, args, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String content = cursor.getString(cursor.getColumnIndex("LASTMESSAGE"));
                    if (content != null) {
                        if (content.startsWith("#Circle")) {
                            id = cursor.getInt(cursor.getColumnIndex("_id"));
                            break;
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return id;
    }

    public static void deleteCircleMessages(Context context, String cloudUserNumber) {

        MessageLogProvider messageLogProvider = new MessageLogProvider();
        ImMessageProvider imMessageProvider = new ImMessageProvider();

        String messageLogSelection = "cloudusernumber =? AND MESSAGETYPE =? AND CONTENT LIKE ? ";
        String imMessageSelection = "userid =? AND MESSAGETYPE =? AND LASTMESSAGE LIKE ? ";
        String[] args = {cloudUserNumber, MessageCategory.VERIFY.getCode() + "", "%#Circle%"};
        context.getContentResolver().delete(messageLogProvider.getContentUri(context), messageLogSelection, args);
        context.getContentResolver().delete(imMessageProvider.getContentUri(context), imMessageSelection, args);
    }

    public static void clearCircleUnread(Context context, String cloudUserNumber) {
        String sql = "userid =? AND MESSAGETYPE =? AND LASTMESSAGE LIKE ? ";
        String[] args = {cloudUserNumber, MessageCategory.VERIFY.getCode() + "", "%#Circle%"};
        ImMessageProvider imMessageProvider = new ImMessageProvider();
        ContentValues cv = new ContentValues();
        cv.put("UNREADMESSAGECOUNT", 0);
        context.getContentResolver().update(imMessageProvider.getContentUri(context), cv, sql, args);
    }


}
