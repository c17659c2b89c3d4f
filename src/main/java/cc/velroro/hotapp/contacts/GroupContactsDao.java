/*
 * Stores chat groups and their members through two content providers, one holding a row per group
 * and account and one holding a row per member, plus a per-account integer setting for each group
 * kept in PreferenceHelper. Writers collect ContentProviderOperation lists and submit them with
 * applyBatch under the group provider's authority. On success, some writers then refresh
 * ContactCache (portrait URL, member nicknames) or start a background thread to refresh contact
 * data. Readers run parameterized queries, map each cursor row into GroupInfo or GroupMember, and
 * close the cursor on both normal and failure paths. Public methods catch every Throwable, print
 * it, and report failure as false or null. Three writers hold the class lock while applying their
 * batch: updateGroupWithMembers, updateGroup, and addGroupMembers, which also holds it while
 * checking which members already exist.
 */
package cc.velroro.hotapp.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import cc.velroro.hotapp.account.PreferenceHelper;
import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.util.ContactUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All members are static and the class keeps no instance state. The only shared coordination is
 * the GroupContactsDao.class monitor used by three of the writers.
 */
public class GroupContactsDao {
	
	/**
	 * Projection for every group query in this file. Readers find columns by name with
	 * getColumnIndex, so the order here does not matter. A column dropped from this array makes
	 * getColumnIndex return -1, and the unchecked read of that index then fails inside the
	 * reader's catch. USERID is written and filtered on but is not part of the projection.
	 */
	public static final String[] GROUP_COLUMNS = new String[] {
		"_id",
		"GROUPID", "NAME",
		"MEMBERCOUNT", "GROUP_TYPE",
		"UPDATETIME", "GROUPFOUNDER",
		"ISACTIVESHARE",
		"ISALLOWADD",
		"ISMESSAGENOTIFY",
		"PORTRAIT_THUMBNAIL_URL",
		"GROUP_EXTENDS_TYPE", "PORTRAIT_URL" };

	public static final String[] USER_PORTRAIT_COLUMNS = new String[] {
			"_id", "PORTRAIT_THUMBNAIL_URL",
			"USERID" };
	
	/**
	 * Projection shared by the three member readers (getGroupMembers, getGroupMember,
	 * getMembershipsOfMember). Each resolves its indexes by name against this list.
	 */
	private static final String[] MEMBER_COLUMNS = new String[] {
		"_id",
		"GROUPID", "MEMBERID",
		"MEMBERNAME", "MEMBERNUMBER" ,"ISCCUSER" ,
		"CONTACTID", "PORTRAIT_URL","GENDER",
		"PORTRAIT_THUMBNAIL_URL"};
	
	public static final String[] GROUP_CALL_COLUMNS = new String[] {
		"_id",
		"GROUPID", "GROUPCALLID",
		"GROUPNAME", "STARTTIME",
		"DURATION", "MEMBERNUMBER" };
	
	/**
	 * 添加多方通话
	 */
	public final static boolean addGroupWithMembers(Context context, String username, GroupInfo groupInfo, List members) {
		
		// Starts true and is only cleared in the catch, so true means every step up to the
		// nickname reload returned without throwing.
		boolean flag = true;
		
		// Collects every member whose insert was queued. Its size decides both whether old member
		// rows are deleted in the batch and whether the refresh thread starts.
		List cacheMembers = new ArrayList();
		
		try {			
			// Drops any PreferenceHelper entry stored under username+groupId, so a re-created
			// group reads back -1 from getGroupSetting until something stores a new value. This
			// runs before the batch, so it has already happened even if the batch later fails.
			removeGroupSetting(context, username, groupInfo.getGroupId());
			
			// 插入数据
			ContactProviderBase groupProvider = new GroupInfoProvider();
			Uri uri = groupProvider.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			// USERID ties the group row to this account. Lookups such as getGroupById, hasGroup
			// and queryGroups filter on it.
			ContentValues values = new ContentValues();
			values.put("USERID", username);
			values.put("GROUPID",groupInfo.getGroupId());
			// An empty or null name is stored as SQL NULL rather than "". A NULL name never
			// matches the NAME=? test in getGroupByName.
			if(TextUtils.isEmpty(groupInfo.getName())) {
				values.putNull("NAME");
			}else {
				values.put("NAME",groupInfo.getName());
			}
			values.put("GROUP_EXTENDS_TYPE", groupInfo.getGroupExtendsType());
			values.put("GROUP_TYPE", groupInfo.getGroupType());
			// A null member list leaves MEMBERCOUNT out of the insert entirely. An empty list
			// writes 0.
			if (null != members) {
				values.put("MEMBERCOUNT", members.size());
			}
			values.put("UPDATETIME", groupInfo.getUpdateTime());
			// Founder and the two portrait URLs below are written only when non-empty. Otherwise
			// the insert omits the column.
			if(!TextUtils.isEmpty(groupInfo.getFounderId())) {
				values.put("GROUPFOUNDER", groupInfo.getFounderId());
			}
			values.put("ISACTIVESHARE", groupInfo.getActiveShare());
			values.put("ISALLOWADD", groupInfo.getAllowAddMember());			
			values.put("ISMESSAGENOTIFY", 1);//默认为接收消息
			
			if(!TextUtils.isEmpty(groupInfo.getPortraitThumbnailUrl())) {
				values.put("PORTRAIT_THUMBNAIL_URL", groupInfo.getPortraitThumbnailUrl());
			}
			
			if(!TextUtils.isEmpty(groupInfo.getPortraitUrl())) {
				values.put("PORTRAIT_URL", groupInfo.getPortraitUrl());
			}
			
			// This insert is operation 0 until the member delete is inserted in front of it.
			operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
			
			ContactProviderBase groupMemberProvider = new GroupMemberProvider();
			Uri groupMemberUri = groupMemberProvider.getContentUri(context);
			
			if (members != null) {
				// The list is raw, so each element is cast here. A non-GroupMember element throws
				// ClassCastException before applyBatch is reached, so nothing is written, the
				// method returns false, and the preference removal above has still happened.
				for (Iterator iter = members.iterator(); iter.hasNext();) {
					GroupMember groupMember = (GroupMember) iter.next();
					ContentValues groupMembervalues = new ContentValues();
					groupMembervalues.put("GROUPID",groupInfo.getGroupId());
					groupMembervalues.put("MEMBERID",groupMember.getMemberId());
					groupMembervalues.put("MEMBERNUMBER",groupMember.getMemberNumber());
					groupMembervalues.put("ISCCUSER",groupMember.getTaldazoUserFlag());
					groupMembervalues.put("GENDER",groupMember.getGender());
					if(TextUtils.isEmpty(groupMember.getMemberName())) {
						groupMembervalues.putNull("MEMBERNAME");
					}else {
						groupMembervalues.put("MEMBERNAME",groupMember.getMemberName());
					}  
					groupMembervalues.put("PORTRAIT_URL",groupMember.getPortraitUrl());
					groupMembervalues.put("PORTRAIT_THUMBNAIL_URL",groupMember.getPortraitThumbnailUrl());
					// The caller's contact id is stored as given. addGroupMembers instead writes 0
					// for new members.
					groupMembervalues.put("CONTACTID",groupMember.getContactId());
					operations.add(ContentProviderOperation.newInsert(groupMemberUri).withValues(groupMembervalues).build());
					
					cacheMembers.add(groupMember);
				}
			}
			
			//重新创建多方通话之前先清除成员数据
			if (cacheMembers.size() > 0) {
				// This delete is placed first in the same batch as the inserts. It only runs
				// when the new list has at least one member, so a null or empty list keeps the
				// existing rows.
				operations.add(0, ContentProviderOperation.newDelete(groupMemberUri)
					.withSelection("GROUPID=?", new String[]{groupInfo.getGroupId()}).build());
			}
			
			// With two members, the batch is applied in this order: delete old member rows for the
			// group, insert the group row, insert member 1, insert member 2. With no members it
			// holds only the group insert. A failure here skips the cache updates below, and the
			// method returns false.
			context.getContentResolver().applyBatch(groupProvider.getAuthority(context), operations);
			
			// The refresh runs on a new plain thread after the batch returns, so its work is not
			// ordered with the caller's next steps.
			if (cacheMembers.size() > 0) {
				//刷新联系人信息
				new Thread(new ContactsRefreshTask(context,cacheMembers)).start();
			}
			// The cache gets the thumbnail URL from groupInfo even when it was empty and therefore
			// not written to the row.
			ContactCache.setGroupPortraitUrl(groupInfo.getGroupId(), groupInfo.getPortraitThumbnailUrl());
			ContactCache.loadGroupMemberNicknames(context,groupInfo.getGroupId());
		} catch (Throwable t) {
			flag = false;
			t.printStackTrace();
		}
		
		return flag;
	}
	
	/**
	 * Writes only the group row for a newly created group. It sets MEMBERCOUNT from the list size
	 * but inserts no member rows, and it does not set ISACTIVESHARE, ISALLOWADD or
	 * ISMESSAGENOTIFY. It returns false if any step throws.
	 */
	public final static boolean addGroup(Context context, String username, GroupInfo groupInfo, List members) {
		
		boolean flag = true;
		
		List cacheMembers = new ArrayList();
		
		try {			
			// Same preference reset as in addGroupWithMembers, keyed by username+groupId, done
			// before the batch.
			removeGroupSetting(context, username, groupInfo.getGroupId());
			
			// 插入数据
			ContactProviderBase groupProvider = new GroupInfoProvider();
			Uri uri = groupProvider.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues values = new ContentValues();
			// Fields are set the same way as in addGroupWithMembers. Empty names become NULL, and
			// founder and portraits are omitted when empty.
			values.put("USERID", username);
			values.put("GROUPID",groupInfo.getGroupId());
			if(TextUtils.isEmpty(groupInfo.getName())) {
				values.putNull("NAME");
			}else {
				values.put("NAME",groupInfo.getName());
			}
			values.put("GROUP_EXTENDS_TYPE", groupInfo.getGroupExtendsType());
			values.put("GROUP_TYPE", groupInfo.getGroupType());
			// MEMBERCOUNT is recorded from the passed list even though no member rows are written
			// here.
			if (null != members) {
				values.put("MEMBERCOUNT", members.size());
			}
			values.put("UPDATETIME", groupInfo.getUpdateTime());
			if(!TextUtils.isEmpty(groupInfo.getFounderId())) {
				values.put("GROUPFOUNDER", groupInfo.getFounderId());
			}
			
			if(!TextUtils.isEmpty(groupInfo.getPortraitThumbnailUrl())) {
				values.put("PORTRAIT_THUMBNAIL_URL", groupInfo.getPortraitThumbnailUrl());
			}
			
			if(!TextUtils.isEmpty(groupInfo.getPortraitUrl())) {
				values.put("PORTRAIT_URL", groupInfo.getPortraitUrl());
			}
			
			// The group insert is the only operation this method adds to the batch.
			operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
			
			ContactProviderBase groupMemberProvider = new GroupMemberProvider();
			Uri groupMemberUri = groupMemberProvider.getContentUri(context);
			
			//重新创建多方通话之前先清除成员数据
			if (cacheMembers.size() > 0) {
				deleteGroupMembers(context,groupInfo.getGroupId());
			}
			
			// Applies the single-insert batch under the group provider's authority. An exception
			// skips the cache calls and yields false.
			context.getContentResolver().applyBatch(groupProvider.getAuthority(context), operations);
			
			if (cacheMembers.size() > 0) {
				//刷新联系人信息
				new Thread(new ContactsReloadTask(context,cacheMembers)).start();
			}
			// The cache is refreshed after the batch returns, the same as in addGroupWithMembers.
			ContactCache.setGroupPortraitUrl(groupInfo.getGroupId(), groupInfo.getPortraitThumbnailUrl());
			ContactCache.loadGroupMemberNicknames(context,groupInfo.getGroupId());
		} catch (Throwable t) {
			flag = false;
			t.printStackTrace();
		}
		
		return flag;
	}
	
	/**
	 * 根据群名获取群组信息
	 */
	public static final GroupInfo getGroupByName(Context context,String username,String name) {
		// Stays null when no row matches, when the cursor is null, or when reading fails.
		GroupInfo groupInfo = null;
		Cursor cursor = null;
		try {
			ContactProviderBase contactProvider = new GroupInfoProvider();
			Uri uri = contactProvider.getContentUri(context);
			// Matches on exact NAME for this account. With sort order null, if several groups
			// share the name, which one comes first depends on the provider.
			cursor = context.getContentResolver().query(
										uri,
										GROUP_COLUMNS,
										"USERID=? AND " +
										"NAME=? ",
										new String[] {username,name},
										null);

			if (cursor != null) {
				// Only the first matching row is read. Any further rows are ignored.
				if (cursor.moveToFirst()) {
					int idIndex = cursor.getColumnIndex("_id");
					int groupIdIndex = cursor.getColumnIndex("GROUPID");
					int nameIndex = cursor.getColumnIndex("NAME");
					int memberCountIndex = cursor.getColumnIndex("MEMBERCOUNT");
					int updateTimeIndex = cursor.getColumnIndex("UPDATETIME");
					int groupTypeIndex = cursor.getColumnIndex("GROUP_TYPE");
					int founderIdIndex = cursor.getColumnIndex("GROUPFOUNDER");
					int activeShareIndex = cursor.getColumnIndex("ISACTIVESHARE");
					int groupExtendsTypeIndex = cursor.getColumnIndex("GROUP_EXTENDS_TYPE");
					int allowAddIndex = cursor.getColumnIndex("ISALLOWADD");
					int messageNotifyIndex = cursor.getColumnIndex("ISMESSAGENOTIFY");
					int portraitUrlIndex = cursor.getColumnIndex("PORTRAIT_URL");
					int portraitThumbnailUrlIndex = cursor.getColumnIndex("PORTRAIT_THUMBNAIL_URL");
					groupInfo = new GroupInfo();
					groupInfo.setInfoId(cursor.getInt(idIndex));
					groupInfo.setGroupId(cursor.getString(groupIdIndex));
					groupInfo.setName(cursor.getString(nameIndex));
					groupInfo.setGroupExtendsType(cursor.getInt(groupExtendsTypeIndex));
					groupInfo.setMemberCount(cursor.getInt(memberCountIndex));
					groupInfo.setUpdateTime(cursor.getString(updateTimeIndex));
					groupInfo.setGroupType(cursor.getString(groupTypeIndex));
					groupInfo.setFounderId(cursor.getString(founderIdIndex));
					groupInfo.setActiveShare(cursor.getInt(activeShareIndex));
					groupInfo.setAllowAddMember(cursor.getInt(allowAddIndex));
					groupInfo.setMessageNotify(cursor.getInt(messageNotifyIndex));
					groupInfo.setPortraitThumbnailUrl(cursor.getString(portraitThumbnailUrlIndex));
					groupInfo.setPortraitUrl(cursor.getString(portraitUrlIndex));
				}
				// Closing here and again in finally (guarded by isClosed) covers both the normal
				// path and an exception thrown between query and close.
				cursor.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// Any failure discards a partly filled object, so callers see null rather than a
			// GroupInfo with missing fields.
			groupInfo = null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return groupInfo;
	}

	
	/**
	 * 获取群组信息
	 */
	public static final GroupInfo getGroupById(Context context,String username,String groupId) {
		// Same mapping as getGroupByName, but keyed by the group id and the account.
		GroupInfo groupInfo = null;
		Cursor cursor = null;
		try {
			ContactProviderBase contactProvider = new GroupInfoProvider();
			Uri uri = contactProvider.getContentUri(context);
			cursor = context.getContentResolver().query(
										uri,
										GROUP_COLUMNS,
										"USERID=? AND " +
										"GROUPID=? ",
										new String[] {username,groupId},
										null);

			// Column indexes are resolved before moveToFirst here. An empty cursor still yields
			// null because the object is only built inside the moveToFirst branch.
			if (cursor != null) {
				int idIndex = cursor.getColumnIndex("_id");
				int groupIdIndex = cursor.getColumnIndex("GROUPID");
				int nameIndex = cursor.getColumnIndex("NAME");
				int memberCountIndex = cursor.getColumnIndex("MEMBERCOUNT");
				int groupExtendsTypeIndex = cursor.getColumnIndex("GROUP_EXTENDS_TYPE");
				int updateTimeIndex = cursor.getColumnIndex("UPDATETIME");
				int groupTypeIndex = cursor.getColumnIndex("GROUP_TYPE");
				int founderIdIndex = cursor.getColumnIndex("GROUPFOUNDER");
				int activeShareIndex = cursor.getColumnIndex("ISACTIVESHARE");
				int allowAddIndex = cursor.getColumnIndex("ISALLOWADD");
				int messageNotifyIndex = cursor.getColumnIndex("ISMESSAGENOTIFY");
				int portraitUrlIndex = cursor.getColumnIndex("PORTRAIT_URL");
				int portraitThumbnailUrlIndex = cursor.getColumnIndex("PORTRAIT_THUMBNAIL_URL");
				
				// At most one row is mapped. Further rows with the same USERID and GROUPID are
				// ignored.
				if (cursor.moveToFirst()) {
					groupInfo = new GroupInfo();
					groupInfo.setInfoId(cursor.getInt(idIndex));
					groupInfo.setGroupId(cursor.getString(groupIdIndex));
					groupInfo.setName(cursor.getString(nameIndex));
					groupInfo.setMemberCount(cursor.getInt(memberCountIndex));
					groupInfo.setUpdateTime(cursor.getString(updateTimeIndex));
					groupInfo.setGroupType(cursor.getString(groupTypeIndex));
					groupInfo.setFounderId(cursor.getString(founderIdIndex));
					groupInfo.setGroupExtendsType(cursor.getInt(groupExtendsTypeIndex));
					groupInfo.setActiveShare(cursor.getInt(activeShareIndex));
					groupInfo.setAllowAddMember(cursor.getInt(allowAddIndex));
					groupInfo.setMessageNotify(cursor.getInt(messageNotifyIndex));
					groupInfo.setPortraitThumbnailUrl(cursor.getString(portraitThumbnailUrlIndex));
					groupInfo.setPortraitUrl(cursor.getString(portraitUrlIndex));
				}
				cursor.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			groupInfo = null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return groupInfo;
	}
	
	/**
	 * Returns true when any group row with this GROUPID lists founderId as GROUPFOUNDER. There is
	 * no USERID filter, so a row stored under any account counts.
	 */
	public static final boolean isGroupFounder(Context context,String founderId,String groupId) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			
			// A null founder or group id returns false without querying. The finally block still
			// runs with a null cursor.
			if (founderId == null || groupId == null) {
				return flag;
			}
			
			ContactProviderBase contactProvider = new GroupInfoProvider();
			Uri uri = contactProvider.getContentUri(context);
			cursor = context.getContentResolver().query(
										uri,
										GROUP_COLUMNS,
										"GROUPFOUNDER=? AND " +
										"GROUPID=? ",
										new String[] {founderId,groupId},
										null);

			// Only the row count is used. The columns fetched through GROUP_COLUMNS are not read.
			if (cursor != null && cursor.getCount() > 0) {
				flag = true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return flag;
	}
	
	/**
	 * 判断是否已经存在该讨论组
	 */
	public static final boolean hasGroup(Context context,String username,String groupId) {
		// True only when at least one row exists for this account and group. Query failures and a
		// null cursor both yield false.
		boolean flag = false;
		Cursor cursor = null;
		try {
			ContactProviderBase contactProvider = new GroupInfoProvider();
			Uri uri = contactProvider.getContentUri(context);
			cursor = context.getContentResolver().query(
										uri,
										GROUP_COLUMNS,
										"USERID=? AND " +
										"GROUPID=? ",
										new String[] {username,groupId},
										null);

			// getCount is taken without moving the cursor, so no row data is read.
			if (cursor != null && cursor.getCount() > 0) {
				flag = true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return flag;
	}
	
	/**
	 * 获取所有可见的群组信息
	 */
	public static List getVisibleGroups(Context context,String userId) {
		// Type 0 filters on GROUP_EXTENDS_TYPE = 0 and also hides private groups founded by
		// someone other than userId (see queryGroups).
		return queryGroups(context,userId,0);
	}
	
	/**
	 * 获取所有群组信息
	 */
	public static List getGroups(Context context,String userId) {
		// Passes the no-filter type, so every group row for this account is returned, private ones
		// included.
		return queryGroups(context,userId,2);
	}
	
	/**
	 * 按类型获取群组信息，类型为2时不按类型过滤
	 */
	public static List queryGroups(Context context,String userId,int type) {
		// Null is returned only for a null cursor or a failure. A query with no rows gives an
		// empty list.
		List groups = null;
		Cursor cursor = null;
		try {
			ContactProviderBase groupProvider = new GroupInfoProvider();
			Uri uri = groupProvider.getContentUri(context);
			
			String cloumSelection = "USERID=? ";
			String[] cloumIds  = new String[] {userId};
			
			// For any type other than 2, the type is appended as a string argument. For example,
			// type 0 produces "USERID=? AND GROUP_EXTENDS_TYPE =?" with args {userId, "0"}.
			if (type != 2) {
				cloumSelection += ("AND " + "GROUP_EXTENDS_TYPE" + " =?");
				cloumIds = new String[] {userId,type + ""};
			}
			
			cursor = context.getContentResolver().query(uri,GROUP_COLUMNS,cloumSelection,cloumIds,null);
			if (cursor != null) {
				// The list is created before moveToFirst, so zero matching rows still return an
				// empty list rather than null.
				groups = new ArrayList();
				
				if (cursor.moveToFirst()) {
					int idIndex = cursor.getColumnIndex("_id");
					int groupIdIndex = cursor.getColumnIndex("GROUPID");
					int nameIndex = cursor.getColumnIndex("NAME");
					int extendsTypeIndex = cursor.getColumnIndex("GROUP_EXTENDS_TYPE");
					int memberCountIndex = cursor.getColumnIndex("MEMBERCOUNT");
					int updateTimeIndex = cursor.getColumnIndex("UPDATETIME");
					int groupTypeIndex = cursor.getColumnIndex("GROUP_TYPE");
					int founderIdIndex = cursor.getColumnIndex("GROUPFOUNDER");
					int activeShareIndex = cursor.getColumnIndex("ISACTIVESHARE");
					int allowAddIndex = cursor.getColumnIndex("ISALLOWADD");
					int messageNotifyIndex = cursor.getColumnIndex("ISMESSAGENOTIFY");
					int portraitUrlIndex = cursor.getColumnIndex("PORTRAIT_URL");
					int portraitThumbnailUrlIndex = cursor.getColumnIndex("PORTRAIT_THUMBNAIL_URL");
					
					// Walks every row from the first until isAfterLast. moveToNext at the end of
					// the body is the only thing that advances the loop.
					while(!cursor.isAfterLast())
					{
						GroupInfo groupInfo = new GroupInfo();
						groupInfo.setInfoId(cursor.getInt(idIndex));
						groupInfo.setGroupId(cursor.getString(groupIdIndex));
						groupInfo.setName(cursor.getString(nameIndex));
						groupInfo.setMemberCount(cursor.getInt(memberCountIndex));
						groupInfo.setGroupType(cursor.getString(groupTypeIndex));
						groupInfo.setUpdateTime(cursor.getString(updateTimeIndex));
						groupInfo.setFounderId(cursor.getString(founderIdIndex));
						groupInfo.setActiveShare(cursor.getInt(activeShareIndex));
						groupInfo.setGroupExtendsType(cursor.getInt(extendsTypeIndex));
						groupInfo.setAllowAddMember(cursor.getInt(allowAddIndex));
						groupInfo.setMessageNotify(cursor.getInt(messageNotifyIndex));
						groupInfo.setPortraitThumbnailUrl(cursor.getString(portraitThumbnailUrlIndex));
						groupInfo.setPortraitUrl(cursor.getString(portraitUrlIndex));
						
						// 私有群的判断处理
						if (type == 0) {
							// The literal is compared with equals on the group type, so a null
							// GROUP_TYPE counts as not private and the group is kept.
							if (!"private".equals(groupInfo.getGroupType())) {
								groups.add(groupInfo);
							}else {
								//私有群创建者是自己
								if (groupInfo.getFounderId() != null && groupInfo.getFounderId().equals(userId)) {
									groups.add(groupInfo);
								}
							}
						}else {
							groups.add(groupInfo);
						}
		
						// Skipping this call would loop forever on the first row.
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			groups = null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return groups;
	}
	
	/**
	 * 更新多方通话信息
	 */
	public final static boolean updateGroupWithMembers(Context context,String login,GroupInfo groupInfo,List members) {
		
		// Stays true unless something in the try throws, including the session deletion and
		// message-store update that run outside the batch.
		boolean flag = true;
		
		try {
			
			ContactProviderBase groupProvider = new GroupInfoProvider();
			Uri uri = groupProvider.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues values = new ContentValues();
			// MEMBERCOUNT changes only when a member list is supplied. A null list leaves the
			// stored count alone.
			if (null != members) {
				values.put("MEMBERCOUNT", members.size());
			}
			// NAME is written as given, so a null name clears the column and "" is stored as "".
			// This differs from the insert paths, which store NULL for empty names.
			values.put("NAME", groupInfo.getName());
			values.put("GROUP_TYPE", groupInfo.getGroupType());
			values.put("GROUP_EXTENDS_TYPE", groupInfo.getGroupExtendsType());
			values.put("UPDATETIME", groupInfo.getUpdateTime());
			values.put("ISALLOWADD", groupInfo.getAllowAddMember());
			// ISMESSAGENOTIFY is written only when it differs from GroupInfo.defaultFlag. A
			// GroupInfo left at that value keeps the stored setting.
			if (groupInfo.getMessageNotify() != GroupInfo.defaultFlag) {
				values.put("ISMESSAGENOTIFY", groupInfo.getMessageNotify());
			}
			
			if(!TextUtils.isEmpty(groupInfo.getFounderId())) {
				values.put("GROUPFOUNDER", groupInfo.getFounderId());
			}
			// Both portrait URLs are always written here, so null values clear them. The insert
			// paths omit them when empty.
			values.put("PORTRAIT_THUMBNAIL_URL", groupInfo.getPortraitThumbnailUrl());
			values.put("PORTRAIT_URL", groupInfo.getPortraitUrl());
			// The update selects on GROUPID alone, so the group row of every account holding this
			// group receives these values.
			String whereClause = "GROUPID" + " =?";
			String[] selectionArgs = new String[] {groupInfo.getGroupId()};
			operations.add(ContentProviderOperation.newUpdate(uri).withValues(values)
					.withSelection(whereClause,selectionArgs).build());
			
			//私有群且创建者不是自己时删除会话
			if (groupInfo.getGroupType() != null && groupInfo.getFounderId() != null) {
				if (groupInfo.getGroupType().equals("private")) {
					if (!groupInfo.getFounderId().equals(login)) {
						MessageStore.deleteGroupSession(context, login, groupInfo.getGroupId());
					}
				}
			}
			
			// With a list, the batch deletes all member rows for the group and then inserts each
			// listed member. An empty list therefore leaves the group with no member rows, while
			// null leaves the members untouched.
			if (members != null) {
				ContactProviderBase groupMemberProvider = new GroupMemberProvider();
				Uri groupMemberUri = groupMemberProvider.getContentUri(context);
				
				// Reuses the GROUPID selection built for the group update, now against the member
				// provider's URI.
				operations.add(ContentProviderOperation.newDelete(groupMemberUri)
					.withSelection(whereClause,selectionArgs).build());
				
				for (Iterator iter = members.iterator(); iter.hasNext();) {
					GroupMember groupMember = (GroupMember) iter.next();
					ContentValues groupMembervalues = new ContentValues();
					groupMembervalues.put("GROUPID",groupInfo.getGroupId());
					groupMembervalues.put("MEMBERID",groupMember.getMemberId());
					groupMembervalues.put("MEMBERNUMBER",groupMember.getMemberNumber());
					groupMembervalues.put("GENDER",groupMember.getGender());
					if(TextUtils.isEmpty(groupMember.getMemberName())) {
						groupMembervalues.putNull("MEMBERNAME");
					}else {
						groupMembervalues.put("MEMBERNAME",groupMember.getMemberName());
					}  
					groupMembervalues.put("ISCCUSER",groupMember.getTaldazoUserFlag());
					groupMembervalues.put("CONTACTID",groupMember.getContactId());
					groupMembervalues.put("PORTRAIT_URL",groupMember.getPortraitUrl());
					groupMembervalues.put("PORTRAIT_THUMBNAIL_URL",groupMember.getPortraitThumbnailUrl());
		
					operations.add(ContentProviderOperation.newInsert(groupMemberUri).withValues(groupMembervalues).build());
				}
			}
			
			// Holding the class lock keeps this batch from interleaving with updateGroup or with
			// addGroupMembers' check-then-insert sequence.
			synchronized (GroupContactsDao.class) {
				context.getContentResolver().applyBatch(groupProvider.getAuthority(context), operations);
			}
			// The cache and the message store are updated only after the batch returns. If it
			// throws, both are skipped and false is returned.
			ContactCache.setGroupPortraitUrl(groupInfo.getGroupId(), groupInfo.getPortraitThumbnailUrl());
			
			//更新群消息表中的群名称
			MessageStore.updateGroupName(context,groupInfo.getGroupId(), groupInfo.getName());
			
			// Reloads nicknames last, after the member rows have been replaced.
			ContactCache.loadGroupMemberNicknames(context,groupInfo.getGroupId());
		} catch (Throwable t) {
			flag = false;
			t.printStackTrace();
		}
		
		return flag;
	}

	/**
	 * 更新群组信息(编辑)
	 */
	public final static boolean updateGroup(Context context,String username,GroupInfo groupInfo,List newMembers) {
		
		// Same flow as updateGroupWithMembers but never touches member rows, ISALLOWADD or
		// ISMESSAGENOTIFY.
		boolean flag = true;
		
		try {
			ContactProviderBase groupProvider = new GroupInfoProvider();
			Uri uri = groupProvider.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues values = new ContentValues();
			// The new member list is used only for its size here. A null list leaves MEMBERCOUNT
			// unchanged.
			if(null != newMembers) {
				values.put("MEMBERCOUNT", newMembers.size());
			}
			
			// As in updateGroupWithMembers, the name and portrait URLs overwrite unconditionally,
			// and the selection is GROUPID alone, spanning all accounts.
			values.put("NAME", groupInfo.getName());
			values.put("GROUP_TYPE", groupInfo.getGroupType());
			values.put("GROUP_EXTENDS_TYPE", groupInfo.getGroupExtendsType());
			values.put("UPDATETIME", groupInfo.getUpdateTime());
			
			if(!TextUtils.isEmpty(groupInfo.getFounderId())) {
				values.put("GROUPFOUNDER", groupInfo.getFounderId());
			}
			values.put("PORTRAIT_THUMBNAIL_URL", groupInfo.getPortraitThumbnailUrl());
			values.put("PORTRAIT_URL", groupInfo.getPortraitUrl());
			String whereClause = "GROUPID" + " =?";
			String[] selectionArgs = new String[] {groupInfo.getGroupId()};
			operations.add(ContentProviderOperation.newUpdate(uri).withValues(values)
					.withSelection(whereClause,selectionArgs).build());
			
			//私有群且创建者不是自己时删除会话
			if (groupInfo.getGroupType() != null && groupInfo.getFounderId() != null) {
				if (groupInfo.getGroupType().equals("private")) {
					if (!groupInfo.getFounderId().equals(username)) {
						MessageStore.deleteGroupSession(context, username, groupInfo.getGroupId());
					}
				}
			}
			
			// The same class lock as the other batched writers.
			synchronized (GroupContactsDao.class) {
				context.getContentResolver().applyBatch(groupProvider.getAuthority(context), operations);
			}
			ContactCache.setGroupPortraitUrl(groupInfo.getGroupId(), groupInfo.getPortraitThumbnailUrl());
			
			//更新群消息表中的群名称
			MessageStore.updateGroupName(context,groupInfo.getGroupId(), groupInfo.getName());
			
			ContactCache.loadGroupMemberNicknames(context,groupInfo.getGroupId());
		} catch (Throwable t) {
			flag = false;
			t.printStackTrace();
		}
		
		return flag;
	}
	
	/**
	 * Sets MEMBERCOUNT on every group row with this GROUPID, for all accounts, to the caller's
	 * count. Both member add and member remove use it after changing member rows.
	 */
	private final static boolean updateMemberCount(Context context,String groupId,int count) {
		
		boolean flag = true;
		
		try {
			ContactProviderBase groupProvider = new GroupInfoProvider();
			Uri uri = groupProvider.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues values = new ContentValues();
			values.put("MEMBERCOUNT", count);
			
			String whereClause = "GROUPID" + " =?";
			String[] selectionArgs = new String[] {groupId};
			operations.add(ContentProviderOperation.newUpdate(uri).withValues(values)
					.withSelection(whereClause,selectionArgs).build());
			
			// A single update in a batch. Zero matched rows still return true, because only an
			// exception clears the flag.
			context.getContentResolver().applyBatch(groupProvider.getAuthority(context), operations);
		} catch (Throwable t) {
			flag = false;
			t.printStackTrace();
		}
		
		return flag;
	}
	
	/**
	 * Unlike the bulk update paths, this one filters by both GROUPID and USERID, so only this
	 * account's row changes. True means no exception, not that a row matched.
	 */
	public final static boolean updateMessageNotify(Context context,String username,String groupId,int notify) {
		
		boolean flag = true;
		
		try {
			ContactProviderBase groupProvider = new GroupInfoProvider();
			Uri uri = groupProvider.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues values = new ContentValues();
			values.put("ISMESSAGENOTIFY", notify);
			String whereClause = "GROUPID=? AND " + "USERID=?";
			String[] selectionArgs = new String[] {groupId,username};
			operations.add(ContentProviderOperation.newUpdate(uri).withValues(values)
					.withSelection(whereClause,selectionArgs).build());
			context.getContentResolver().applyBatch(groupProvider.getAuthority(context), operations);
		} catch (Throwable t) {
			flag = false;
			t.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Same shape as updateMessageNotify: only this account's row is updated, and it returns true
	 * even when no row matched.
	 */
	public final static boolean updateAllowAdd(Context context,String username,String groupId,int allowAdd) {
		
		boolean flag = true;
		
		try {
			ContactProviderBase groupProvider = new GroupInfoProvider();
			Uri uri = groupProvider.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues values = new ContentValues();
			values.put("ISALLOWADD", allowAdd);
			String whereClause = "GROUPID=? AND " + "USERID=?" ;
			String[] selectionArgs = new String[] {groupId,username};
			operations.add(ContentProviderOperation.newUpdate(uri).withValues(values)
					.withSelection(whereClause,selectionArgs).build());
			context.getContentResolver().applyBatch(groupProvider.getAuthority(context), operations);
		} catch (Throwable t) {
			flag = false;
			t.printStackTrace();
		}
		return flag;
	}
	 
	/**
	 * 删除多方通话
	 */
	public final static boolean deleteGroup(Context context,String username,String groupId) {
		
		boolean flag = true;
		
		// An empty or null username or group id returns false without touching any store.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(groupId)) {
			flag = false;
		}else {
			try {
				ContactProviderBase contactProvider = new GroupInfoProvider();
				Uri uri = contactProvider.getContentUri(context);
				
				String whereClause = "GROUPID=? AND " + "USERID=?";
				// Only this account's group-info row is deleted. Member rows are removed by
				// deleteGroupMembers, not here.
				context.getContentResolver().delete(uri, whereClause,new String[]{groupId,username});
				
				// The session and group data deletions run only after the row delete returns. If
				// it throws, neither runs and false is returned.
				MessageStore.deleteGroupSession(context,username,groupId);
				
				MessageStore.deleteGroupData(context, username, groupId);
			} catch (Throwable t) {
				flag = false;
				t.printStackTrace();
			}
		}
		return flag;
	}
	
	/**
	 * 批量删除多方通话
	 */
	public final static boolean deleteGroups(Context context,String username,String[] groupIds) {
		// Stays false for a null or empty array and when the delete throws. It becomes true once
		// the delete call returns, whatever the row count.
		boolean flag = false;
		try {
			if (groupIds != null) {
				if (groupIds.length == 0) {
					return flag;
				}
				
			   StringBuilder gcSb = new StringBuilder();
			   StringBuilder gmSb = new StringBuilder();
			   // sqlEscapeString wraps the value in single quotes and doubles any quote inside it,
			   // so o'k becomes 'o''k'. String.valueOf turns a null username into the text null
			   // before escaping.
			   gmSb.append("USERID" +"="+DatabaseUtils.sqlEscapeString(String.valueOf(username)) +" AND ");
			   gcSb.append("GROUPID");
			   gmSb.append("GROUPID");
			   gcSb.append(" IN (");
			   gmSb.append(" IN (");
			   
			   // For username "u" and ids {"a","b"}, the clause that reaches the delete is
			   // USERID='u' AND GROUPID IN ('a','b'). A comma is added only before the second and
			   // later ids.
			   for (int i = 0;i < groupIds.length;i ++) {
				   if (i >0) {
					   gcSb.append(",");
					   gmSb.append(",");
				   }
				   gmSb.append(DatabaseUtils.sqlEscapeString(String.valueOf(groupIds[i])));
				   gcSb.append("'");
				   gcSb.append(groupIds[i]);
				   gcSb.append("'");
			   }
			   gcSb.append(")");
			   gmSb.append(")");
			   
				ContactProviderBase groupProvider = new GroupInfoProvider();
				Uri uri = groupProvider.getContentUri(context);
				String whereClause = gmSb.toString();
				// The values are already inlined into the clause, so no selection arguments are
				// passed. Only group rows are deleted: no sessions, data or member rows are
				// touched, unlike deleteGroup.
				context.getContentResolver().delete(uri, whereClause,null);
				flag = true;
			}
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return flag;
	}
	
	/**
	 * 更新群头像
	 */
	public final static boolean updateGroupPortrait(Context context,String groupId,String[] portraits,String updateTime) {
		
		// True means no exception. It stays true when no row matched.
		boolean flag = true;
		
		try {			
			// 更新数据
			ContactProviderBase groupProvider = new GroupInfoProvider();
			Uri uri = groupProvider.getContentUri(context);
			ContentValues values = new ContentValues();
			
			// The portraits array must hold at least two entries: index 0 is the thumbnail URL and
			// index 1 the full URL. A shorter array throws, which is caught and returns false. A
			// null entry clears that column.
			values.put("PORTRAIT_THUMBNAIL_URL", portraits[0]);
			values.put("PORTRAIT_URL", portraits[1]);
			// A null updateTime leaves UPDATETIME unchanged.
			if(updateTime != null) {
				values.put("UPDATETIME", updateTime);
			}
			
			// Matches GROUPID across all accounts.
			int count = context.getContentResolver().update(uri,values,"GROUPID=?",new String[]{groupId});
			
			// The cache is updated only when at least one row changed.
			if (count > 0) {
				ContactCache.setGroupPortraitUrl(groupId, portraits[0]);
			}
		} catch (Throwable t) {
			flag = false;
			t.printStackTrace();
		}
		
		return flag;
	}
	
	/**
	 * 新添加群成员
	 * @param memberCount 成员数
	 */
	public final static boolean addGroupMembers(Context context,String groupId,List groupMembers,int memberCount) {
		
		// True means no exception was thrown. It stays true even when every member already existed
		// and nothing was inserted.
		boolean ret = true;
		
		// Every member from the input list ends up here, including ones that already had a row, so
		// the background task covers the whole list.
		List cacheMembers = new ArrayList();
		
		try {
			
			ContactProviderBase groupProvider = new GroupInfoProvider();
			Uri uri = groupProvider.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			
			ContactProviderBase groupMemberProvider = new GroupMemberProvider();
			Uri groupMemberUri = groupMemberProvider.getContentUri(context);
			
			// The existence queries and the batch run under one class lock, so two concurrent
			// calls cannot both find a member missing and both insert it. Writers that do not take
			// this lock are not held back by it.
			synchronized (GroupContactsDao.class) {
				if (groupMembers != null) {
					for (Iterator iter = groupMembers.iterator(); iter.hasNext();) {
						GroupMember member = (GroupMember) iter.next();
						
						ContentValues groupMembervalues = new ContentValues();
						groupMembervalues.put("GROUPID",groupId);
						groupMembervalues.put("MEMBERID",member.getMemberId());
						groupMembervalues.put("GENDER" ,member.getGender());
						groupMembervalues.put("MEMBERNUMBER",member.getMemberNumber());
						groupMembervalues.put("ISCCUSER",member.getTaldazoUserFlag());
						if(TextUtils.isEmpty(member.getMemberName())) {
							groupMembervalues.putNull("MEMBERNAME");
						}else {
							groupMembervalues.put("MEMBERNAME",member.getMemberName());
						}
						groupMembervalues.put("PORTRAIT_URL",member.getPortraitUrl());
						groupMembervalues.put("PORTRAIT_THUMBNAIL_URL",member.getPortraitThumbnailUrl());
						// New members start with contact id 0. updateMemberContactIds later
						// replaces it when a phone contact matches.
						groupMembervalues.put("CONTACTID",0);
						
						// 只插入该群中尚不存在的成员
						Cursor cursor = context.getContentResolver().query(
								groupMemberUri, 
								new String[] {"MEMBERID"}, 
								"GROUPID=? AND " + "MEMBERID=?", 
								new String[] {groupId,member.getMemberId()}, 
								null);
						// A null cursor is treated as "not present", so the member is inserted.
						if (cursor == null) {
							operations.add(ContentProviderOperation.newInsert(groupMemberUri).withValues(groupMembervalues).build());
						}else {
							// An empty cursor means the group has no row for this member id yet,
							// so the insert is queued. Existing rows are left as they are.
							if (!cursor.moveToFirst()) {
								operations.add(ContentProviderOperation.newInsert(groupMemberUri).withValues(groupMembervalues).build());
							}
							cursor.close();
						}
						
						cacheMembers.add(member);
					}
				}
				
				// If every member already exists, this applies an empty batch.
				context.getContentResolver().applyBatch(groupProvider.getAuthority(context), operations);
			}
			
			// MEMBERCOUNT is set from the caller's count, not from the rows now stored. For
			// example, passing 5 stores 5 however many rows the group has. This runs after the
			// lock is released and only if the batch succeeded.
			updateMemberCount(context,groupId,memberCount);
			
			// The task receives the group id as well as the members.
			if (cacheMembers.size() > 0) {
				//重新刷新联系人信息和群昵称
				new Thread(new ContactsRefreshWithNameTask(context,cacheMembers,groupId)).start();
			}
		} catch (Throwable t) {
			ret = false;
			t.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * 更新群成员对应手机联系人Id
	 */
	public final static boolean updateMemberContactIds(Context context,List groupMembers) {
		// True means no exception, even when no contact matched and the batch was empty.
		boolean ret = true;
		try {
			
			ContactProviderBase groupMemberProvider = new GroupMemberProvider();
			Uri uri = groupMemberProvider.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			
			// A null list throws at iterator(), which is caught and returns false.
			for (Iterator iter = groupMembers.iterator(); iter.hasNext();) {
				GroupMember groupMember = (GroupMember) iter.next();
				ContentValues values = new ContentValues();
				
				String phone = groupMember.getMemberNumber();
				
				// Each member costs one contact lookup. All lookups finish before the batch is
				// applied.
				long contactId = ContactUtils.getContactIdByPhone(context,phone);
				
				//更新数据
				if (contactId > 0) {
					values.put("CONTACTID", contactId);
					// Rows are matched by the member's own group id and phone number, so one list
					// can span several groups, and every row in that group with the same number
					// receives the id.
					operations.add(ContentProviderOperation.newUpdate(uri)
							.withValues(values)
							.withSelection("GROUPID=? AND " + "MEMBERNUMBER=?",
									new String[]{groupMember.getGroupId(),phone})
									.build());
				}
			}
			
			// This batch uses the member provider's authority.
			context.getContentResolver().applyBatch(groupMemberProvider.getAuthority(context), operations);
		} catch (Throwable t) {
			ret = false;
			t.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Sets MEMBERNAME on the row matching group and member id. A null name stores NULL, and the
	 * result is true even when no row matched.
	 */
	public final static boolean updateMemberName(Context context,String groupId,String memberId,String memberName) {
		
		boolean ret = true;
		
		try {
			ContactProviderBase groupMemberProvider = new GroupMemberProvider();
			Uri uri = groupMemberProvider.getContentUri(context);
			ContentValues values = new ContentValues();
			
			//更新数据
			values.put("MEMBERNAME", memberName);
			context.getContentResolver().update(uri, values, "GROUPID=? AND " + "MEMBERID=?",
					new String[]{groupId,memberId});
		} catch (Throwable t) {
			ret = false;
			t.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Returns every member row of the group. Zero rows give null rather than an empty list,
	 * because the list is only created after moveToFirst succeeds. A failure also gives null.
	 */
	public static List getGroupMembers(Context context,String groupId) {
		List members = null;
		Cursor cursor = null;
		try {
			ContactProviderBase groupMemberProvider = new GroupMemberProvider();
			Uri uri = groupMemberProvider.getContentUri(context);
			cursor = context.getContentResolver().query(uri,MEMBER_COLUMNS, "GROUPID=?",new String[]{groupId},null);
			if (cursor != null) {
				
				if(cursor.moveToFirst()) {					
					int idIndex = cursor.getColumnIndex("_id");
					int groupIdIndex = cursor.getColumnIndex("GROUPID");
					int memberIdIndex = cursor.getColumnIndex("MEMBERID");
					int memberNameIndex = cursor.getColumnIndex("MEMBERNAME");
					int memberNumberIndex = cursor.getColumnIndex("MEMBERNUMBER");
					int ccuserFlagIndex = cursor.getColumnIndex("ISCCUSER");
					int contactIdIndex = cursor.getColumnIndex("CONTACTID");
					int portraitUrlIndex = cursor.getColumnIndex("PORTRAIT_URL");
					int genderIndex = cursor.getColumnIndex("GENDER");
					int portraitThumbnailUrlIndex = cursor.getColumnIndex("PORTRAIT_THUMBNAIL_URL");
					
					members = new ArrayList();
					
					// Reads from the first row until isAfterLast, advancing with moveToNext at the
					// end of each pass.
					while (!cursor.isAfterLast()) {
						GroupMember member = new GroupMember();
						member.setGroupId(cursor.getString(groupIdIndex));
						member.setMemberId(cursor.getString(memberIdIndex));
						member.setMemberName(cursor.getString(memberNameIndex));
						member.setMemberNumber(cursor.getString(memberNumberIndex));
						member.setTaldazoUserFlag(cursor.getInt(ccuserFlagIndex));
						member.setContactId(cursor.getLong(contactIdIndex));
						member.setPortraitUrl(cursor.getString(portraitUrlIndex));
						member.setGender(cursor.getString(genderIndex));
						member.setPortraitThumbnailUrl(cursor.getString(portraitThumbnailUrlIndex));
						members.add(member);
						cursor.moveToNext();
					}
				}
				
				cursor.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			members = null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return members;
	}
	
	/**
	 * True when the group has at least one member row. False for none, a null cursor, or any
	 * failure.
	 */
	public static boolean hasGroupMembers(Context context,String groupId) {
		
		boolean flag = false;
		Cursor cursor = null;
		try {
			ContactProviderBase groupMemberProvider = new GroupMemberProvider();
			Uri uri = groupMemberProvider.getContentUri(context);
			cursor = context.getContentResolver().query(uri,new String[]{"GROUPID"}, "GROUPID=?",new String[]{groupId},null);
			if (cursor != null) {
				// getCount is read only after moveToFirst succeeded, so inside this branch it is
				// at least 1.
				if(cursor.moveToFirst()) {					
					flag = cursor.getCount() > 0;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return flag;
	}
	
	/**
	 * Keys members by member id. If two rows share an id, the later one in cursor order replaces
	 * the earlier. It inherits getGroupMembers' null for no rows or failure.
	 */
	public static Map getGroupMemberMap(Context context,String groupId) {
		Map groupMembers = null;
		List members = getGroupMembers(context,groupId);
		if (members != null) {
			groupMembers = new HashMap();
			for (Iterator iter = members.iterator(); iter.hasNext();) {
				GroupMember member = (GroupMember) iter.next();
				groupMembers.put(member.getMemberId(), member);
			}
		}
		
		return groupMembers;
	}
	
	/**
	 * Returns the single row for this group and member id, or null when none exists, the cursor is
	 * null, or reading fails. With duplicate rows, only the first is mapped.
	 */
	public static GroupMember getGroupMember(Context context,String groupId,String memberId) {
		Cursor cursor = null;
		GroupMember groupMember = null;
		try {
			ContactProviderBase groupMemberProvider = new GroupMemberProvider();
			Uri uri = groupMemberProvider.getContentUri(context);
			cursor = context.getContentResolver().query(uri,MEMBER_COLUMNS,
					"GROUPID=? AND " + "MEMBERID=?",
					new String[]{groupId,memberId},null);
			if (cursor != null) {
				
				if(cursor.moveToFirst()) {					
					int idIndex = cursor.getColumnIndex("_id");
					int groupIdIndex = cursor.getColumnIndex("GROUPID");
					int memberIdIndex = cursor.getColumnIndex("MEMBERID");
					int memberNameIndex = cursor.getColumnIndex("MEMBERNAME");
					int memberNumberIndex = cursor.getColumnIndex("MEMBERNUMBER");
					int ccuserFlagIndex = cursor.getColumnIndex("ISCCUSER");
					int contactIdIndex = cursor.getColumnIndex("CONTACTID");
					int portraitUrlIndex = cursor.getColumnIndex("PORTRAIT_URL");
					int genderIndex = cursor.getColumnIndex("GENDER");
					int portraitThumbnailUrlIndex = cursor.getColumnIndex("PORTRAIT_THUMBNAIL_URL");
					
					groupMember = new GroupMember();
					groupMember.setGroupId(cursor.getString(groupIdIndex));
					groupMember.setMemberId(cursor.getString(memberIdIndex));
					groupMember.setMemberName(cursor.getString(memberNameIndex));
					groupMember.setMemberNumber(cursor.getString(memberNumberIndex));
					groupMember.setGender(cursor.getString(genderIndex));
					groupMember.setTaldazoUserFlag(cursor.getInt(ccuserFlagIndex));
					groupMember.setContactId(cursor.getLong(contactIdIndex));
					groupMember.setPortraitUrl(cursor.getString(portraitUrlIndex));
					groupMember.setPortraitThumbnailUrl(cursor.getString(portraitThumbnailUrlIndex));
				}
				
				cursor.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			groupMember = null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return groupMember;
	}
	
	/**
	 * 根据用户id查询所有群成员信息
	 */
	public static List getMembershipsOfMember(Context context,String memberId) {
		// All member rows across groups for one member id, one GroupMember per group membership.
		// Null means no rows or a failure.
		List members = null;
		Cursor cursor = null;
		try {
			ContactProviderBase groupMemberProvider = new GroupMemberProvider();
			Uri uri = groupMemberProvider.getContentUri(context);
			cursor = context.getContentResolver().query(uri,
					MEMBER_COLUMNS, 
					"MEMBERID=?",
					new String[]{memberId},
					null);
			if (cursor != null) {
				if(cursor.moveToFirst()) {					
					members = new ArrayList();
					
					int idIndex = cursor.getColumnIndex("_id");
					int groupIdIndex = cursor.getColumnIndex("GROUPID");
					int memberIdIndex = cursor.getColumnIndex("MEMBERID");
					int memberNameIndex = cursor.getColumnIndex("MEMBERNAME");
					int memberNumberIndex = cursor.getColumnIndex("MEMBERNUMBER");
					int ccuserFlagIndex = cursor.getColumnIndex("ISCCUSER");
					int contactIdIndex = cursor.getColumnIndex("CONTACTID");
					int portraitUrlIndex = cursor.getColumnIndex("PORTRAIT_URL");
					int genderIndex = cursor.getColumnIndex("GENDER");
					int portraitThumbnailUrlIndex = cursor.getColumnIndex("PORTRAIT_THUMBNAIL_URL");
					
					// Row 0 is already current from moveToFirst, so only later iterations advance.
					// For three rows, i=0 reads row 0 and i=1 and i=2 move to and read rows 1 and
					// 2. The loop stops early if moveToNext fails.
					for (int i =0;i < cursor.getCount();i ++) {	
						if (i > 0 && !cursor.moveToNext()) {
							break;
						}
						
						GroupMember member = new GroupMember();
						member.setGroupId(cursor.getString(groupIdIndex));
						member.setMemberId(cursor.getString(memberIdIndex));
						member.setMemberName(cursor.getString(memberNameIndex));
						member.setMemberNumber(cursor.getString(memberNumberIndex));
						member.setGender(cursor.getString(genderIndex));
						member.setTaldazoUserFlag(cursor.getInt(ccuserFlagIndex));
						member.setContactId(cursor.getLong(contactIdIndex));
						member.setPortraitUrl(cursor.getString(portraitUrlIndex));
						member.setPortraitThumbnailUrl(cursor.getString(portraitThumbnailUrlIndex));
						members.add(member);
					}
				}
				
				cursor.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			members = null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return members;
	}
	
	/**
	 * 删除群组成员
	 */
	public final static boolean deleteGroupMembers(Context context,String groupId) {
		
		// True means the delete call returned without throwing, however many rows it removed.
		boolean flag = true;
		
		try {
			ContactProviderBase groupMemberProvider = new GroupMemberProvider();
			Uri uri = groupMemberProvider.getContentUri(context);
			// Deletes straight away with no batch or lock.
			context.getContentResolver().delete(uri, "GROUPID=?",new String[]{groupId});
		} catch (Throwable t) {
			flag = false;
			t.printStackTrace();
		}
		
		return flag;
	}
	
	/**
	 * 删除群成员
	 */
	public final static boolean removeGroupMembers(Context context,String groupId,List groupMembers,int memberCount) {
		
		// True only when both the optional member delete and the count update returned without
		// throwing.
		boolean flag = true;
		
		try {
			
			ContactProviderBase groupProvider = new GroupInfoProvider();
			Uri uri = groupProvider.getContentUri(context);
			
			ContactProviderBase groupMemberProvider = new GroupMemberProvider();
			Uri groupMemberUri = groupMemberProvider.getContentUri(context);
			
			// A null or empty list skips the delete but still stores memberCount.
			if(groupMembers != null && groupMembers.size() > 0) {
				
				StringBuilder whereClause = new StringBuilder();
				// Group and member ids are inlined through sqlEscapeString, which quotes them and
				// doubles embedded quotes.
				whereClause.append("GROUPID" +"=" +DatabaseUtils.sqlEscapeString(String.valueOf(groupId)) +" AND ");
				
				whereClause.append("MEMBERID");
				whereClause.append(" IN (");
			   
				// Each id is followed by a comma, and the last comma is removed after the loop.
				// Ids a and b give GROUPID='g' AND MEMBERID IN ('a','b').
				for (Iterator iter = groupMembers.iterator(); iter.hasNext();) {
					GroupMember member = (GroupMember) iter.next();
					whereClause.append(DatabaseUtils.sqlEscapeString(String.valueOf(member.getMemberId())));
					whereClause.append(",");
				}
			   
				whereClause.deleteCharAt(whereClause.length()-1);
				whereClause.append(")");
				
				context.getContentResolver().delete(groupMemberUri, whereClause.toString(),null);
			}
			
			// Reached only if the delete did not throw. It stores the caller's count, not a
			// recount.
			updateMemberCount(context,groupId,memberCount);
		} catch (Throwable t) {
			flag = false;
			t.printStackTrace();
		}
		
		return flag;
	}
	
	/**
	 * Stores value under userId and groupId joined with no separator, so userId "u1" and groupId
	 * "g9" use the key "u1g9". An empty or null groupId stores nothing.
	 */
	public static void putGroupSetting(Context context,String userId,String groupId,int value) {
		
		if (!TextUtils.isEmpty(groupId)) {
			PreferenceHelper sharedPreferences = new PreferenceHelper(context);
			sharedPreferences.putInt(userId + groupId, value);
		}
	}
	
	/**
	 * Uses the same userId+groupId key as putGroupSetting and does nothing for an empty groupId or
	 * a missing key.
	 */
	public static void removeGroupSetting(Context context,String userId,String groupId) {
		if (!TextUtils.isEmpty(groupId)) {
			PreferenceHelper sharedPreferences = new PreferenceHelper(context);
			if (sharedPreferences.contains(userId + groupId)) {
				sharedPreferences.remove(userId + groupId);
			}
		}
	}
	
	/**
	 * The value argument is used as the group id part of the key. The result is -1 when it is
	 * empty or when no setting is stored under userId+value.
	 */
	public static int getGroupSetting(Context context,String userId,String value) {
		if (!TextUtils.isEmpty(value)) {
			PreferenceHelper sharedPreferences = new PreferenceHelper(context);
			return sharedPreferences.getInt(userId + value, -1);
		}else {
			return -1;
		}
	}
}
