/*
 * Persists a user's circles across several content providers and preference stores. A circle is
 * split between group records reached through GroupContactsDao, a circle row keyed by USERID and
 * GROUPID, and type and label rows keyed by GROUPID alone. Saving a circle writes the group first,
 * and saveCircle chooses update or insert from isMember, which needs both the group and the circle
 * row. Reads go the other way, building a CircleInfo from the group record and then overlaying
 * circle columns, type and labels. Type lists, label lists and per-circle notify flags are kept as
 * JSON or booleans in preferences.
 */
package cc.velroro.hotapp.circle;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cc.velroro.hotapp.account.PreferenceHelper;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.model.CircleLabel;
import cc.velroro.hotapp.model.CircleType;
import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.contacts.GroupInfoProvider;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.session.AppPreferences;
import cc.velroro.hotapp.util.AvatarColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods are static and hold no state between calls; each call builds a fresh provider object
 * just to obtain its Uri or authority.
 */
public class CircleDao {
	private static final String TAG = CircleDao.class.getSimpleName();

	
	/**
	 * Saves the circles one by one in list order through saveCircle; each result is discarded, so
	 * one failed circle does not stop the rest.
	 */
	public static void saveCircles(Context c,String userId,List<CircleInfo> circles){
		for (CircleInfo circleInfo : circles) {
			saveCircle(c, userId, circleInfo);
		}
	}
	
	/**
	 * Routes to updateCircle when isMember finds both the group and this user's circle row,
	 * otherwise to insertCircle, and returns that call's result. A null userId or group id makes
	 * isMember false, so such a circle goes to the insert path.
	 */
	public static boolean saveCircle(Context c,String userId,CircleInfo circle){
		if(isMember(c, userId, circle.getGroupId())){
			return updateCircle(c, userId, circle);
		}else{
			return insertCircle(c, userId, circle);
		}
	} 
	
	/**
	 * Same membership routing as saveCircles, but through the compact update and insert paths.
	 * These use GroupContactsDao.updateGroup or addGroup with circleToValuesCompact, which leaves
	 * the add-photo, visibility and dynamic-notify columns out of the written values.
	 */
	public static void syncCircles(Context c,String userId,List<CircleInfo>circles){
		for (CircleInfo circleInfo : circles) {
			if(isMember(c, userId, circleInfo.getGroupId()))
				updateCircleCompact(c, userId, circleInfo);
			else
				insertCircleCompact(c, userId, circleInfo);
		}
	}
	
	/**
	 * Projection shared by getCircle and getCircles. Every column they read by index must be
	 * listed here; otherwise getColumnIndex returns -1, the cursor read throws, and the catch in
	 * those methods returns null.
	 */
	private static final String[] CIRCLE_COLUMNS = {
			"ALBUMID",
			"CIRCLETYPE",
			"CREATETIME",
			"DESCRIPTION",
			"FEMALEAMOUNT",
			"ISALLOWADDPHOTO",
			"LEVEL",
			"LEVELNAME",
			"LOCATION",
			"MALEAMOUNT",
			"LATITUDE",
			"LONGITUDE",
			"DISTANCE",
			"FOUNDERNAME",
			"WEBURL",
			"IS_CIRCLE_VISIBLE",
			"IS_MEMBER_VISIBLE",
			"ALBUM_UPDATE_DATE",
			"GROUPID",
			"ISALLOW_DYNAMIC_NOTIFY"
		};
	
	/**
	 * Updates the group and its members first; if that step throws, the method returns false
	 * without touching the circle row. Changing at least one circle row counts as success. When no
	 * row changes, the result falls back to the group update's result, so 0 rows with groupUpdated
	 * true still returns true. If the circle update throws, groupUpdated is returned directly and
	 * labels and type are skipped.
	 */
	public static boolean updateCircle(Context c,String userId,CircleInfo circle){
		boolean success = true;
		boolean groupUpdated;
		try {
			groupUpdated = GroupContactsDao.updateGroupWithMembers(c, userId, circle,circle.getMembers());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		try {
			CircleProvider contentProvider = new CircleProvider();
			Uri uri = contentProvider.getContentUri(c);
			String where = "GROUPID= ? AND USERID = ?";
			int result = c.getContentResolver().update(uri, circleToValues(userId, circle), where,
					new String[]{circle.getGroupId(),userId});
			if(result <=0){
				success = groupUpdated;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return groupUpdated;
		}
		
		// Labels and type are refreshed only after the circle row step. Failures here are printed
		// and never change the returned value.
		try {
			// Labels are replaced only when the list is non-empty, so a null or empty list keeps
			// the stored labels. replaceCircleLabels also needs at least one element to read the
			// group id.
			if(circle.getLabels() != null && circle.getLabels().size() > 0){
				replaceCircleLabels(c, circle.getLabels());
			}
			if(circle.getType() != null){
				saveCircleType(c, circle.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Follows the same flow and result rules as updateCircle. The group step is
	 * GroupContactsDao.updateGroup, and the row values come from circleToValuesCompact.
	 */
	public static boolean updateCircleCompact(Context c,String userId,CircleInfo circle){
		boolean success = true;
		boolean groupUpdated;
		try {
			groupUpdated = GroupContactsDao.updateGroup(c, userId, circle, 
					circle.getMembers());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		try {
			CircleProvider contentProvider = new CircleProvider();
			Uri uri = contentProvider.getContentUri(c);
			String where = "GROUPID= ? AND USERID = ?";
			int result = c.getContentResolver().update(uri, circleToValuesCompact(userId, circle), where, 
					new String[]{circle.getGroupId(),userId});
			if(result <=0){
				success = groupUpdated;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return groupUpdated;
		}
		try {
			if(circle.getLabels() != null && circle.getLabels().size() > 0){
				replaceCircleLabels(c, circle.getLabels());
			}
			if(circle.getType() != null){
				saveCircleType(c, circle.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Returns true only when both ids are non-null, GroupContactsDao.hasGroup finds the group for
	 * this user, and the circle table has a row for the same USERID and GROUPID. A query exception
	 * yields false, so a caller such as saveCircle then takes the insert path.
	 */
	public static boolean isMember(Context c,String userId,String groupId){
		boolean rv = false;
		if(userId == null || groupId == null){
			return rv;
		}
		// Because the group table is checked first, a circle row left without its group counts as
		// not a member.
		if(!GroupContactsDao.hasGroup(c, userId, groupId))
			return rv;
		
		String[]projections = {
				"USERID"
		};
		String where = "USERID = ? AND GROUPID = ? ";
		String orderBy =null;
		String[]selectionArgs = {userId,groupId};
		Cursor cursor = null;
		try {
			CircleProvider contentProvider = new CircleProvider();
			Uri uri = contentProvider.getContentUri(c);
			cursor = c.getContentResolver().query(uri, projections, where, selectionArgs, orderBy);
			if(cursor != null && cursor.getCount()>0)
				rv =true;
			else
				rv = false;
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			// Closing in finally releases the cursor on both the normal path and the exception
			// path.
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return rv;
	}
	
	/**
	 * Deletes the group entry first and ignores that result, then deletes the circle row for this
	 * member id and group. Returns false when no circle row was deleted or the delete threw.
	 */
	public static boolean removeMember(Context c,String memId,String groupId){
		boolean success = true;
		GroupContactsDao.deleteGroup(c, memId, groupId);
		try {
			String where = "USERID = ? AND GROUPID = ? ";
			String[]selectionArgs = {memId,groupId};
			CircleProvider contentProvider = new CircleProvider();
			Uri uri = contentProvider.getContentUri(c);
			int result = c.getContentResolver().delete(uri, where, selectionArgs);
			if(result<=0){
				success = false;
			}
		} catch (Throwable e) {
			success = false;
			e.printStackTrace();
			return success;
		}
		// The ContactCache pending id is cleared whenever the delete did not throw, including the
		// zero-row case. A failure in the cache call is printed and leaves the result unchanged.
		try {
			ContactCache.removePendingId(groupId);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Deletes several circles for one user. Returns false for a null or empty array, or when
	 * GroupContactsDao.deleteGroups fails. Otherwise it returns true once the circle delete runs
	 * without throwing, however many rows it removed.
	 */
	public final static boolean removeMembers(Context c,String userId,String[]ids){
		boolean success = false;
		if(ids == null || ids.length ==0)
			return success;
		if(GroupContactsDao.deleteGroups(c, userId, ids)){
			try {
				StringBuilder strIdsGroup = new StringBuilder();
				StringBuilder strBuilder = new StringBuilder();
				strBuilder.append("USERID=? AND ");
				strIdsGroup.append("GROUPID");
				strBuilder.append("GROUPID");
				strIdsGroup.append(" IN ");
				strIdsGroup.append("(");
				strBuilder.append(" IN ");
				strBuilder.append("(");
				// Adds one placeholder per id, with a comma before every id after the first. For
				// ids {"a","b"} the selection becomes "USERID=? AND GROUPID IN (?,?)".
				for (int i = 0;i<ids.length;i++) {
					if(i>0){
						strIdsGroup.append(",");
						strBuilder.append(",");
					}
					strBuilder.append("?");
					strIdsGroup.append("'");
					strIdsGroup.append(ids[i]);
					strIdsGroup.append("'");
				}
				strIdsGroup.append(")");
				strBuilder.append(")");
				// user id first, then the group ids, bound to the placeholders above
				String[] selectionArgs = new String[ids.length + 1];
				selectionArgs[0] = userId;
				System.arraycopy(ids, 0, selectionArgs, 1, ids.length);
				CircleProvider contentProvider = new CircleProvider();
				Uri uri = contentProvider.getContentUri(c);
				c.getContentResolver().delete(uri, strBuilder.toString(), selectionArgs);
				success = true;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return success;
	}
	
	
	
	/**
	 * Maps CircleInfo fields onto circle columns whose names do not follow the field names.
	 * Announcement goes to ALBUMID, tagline to DESCRIPTION, owner name to LEVELNAME, score and
	 * rank to FEMALEAMOUNT and MALEAMOUNT, sort order to LEVEL, address to LOCATION, description
	 * to DISTANCE, owner id to FOUNDERNAME, create time to ALBUM_UPDATE_DATE and status to
	 * ISALLOW_DYNAMIC_NOTIFY. getCircle reads them back by the same pairing. Optional fields are
	 * left out when empty or negative, so an update keeps their stored values.
	 */
	private static ContentValues circleToValues(String userId, CircleInfo circle){
		ContentValues values = new ContentValues();
		if(!TextUtils.isEmpty(circle.getAnnouncement()))
			values.put("ALBUMID", circle.getAnnouncement());
		if(circle.getType() != null)
			values.put("CIRCLETYPE", circle.getType().getTypeId());
		if(circle.getIconUrl() != null)
			values.put("WEBURL", circle.getIconUrl());
		values.put("GROUPID", circle.getGroupId());
		values.put("USERID", userId);
		if(!TextUtils.isEmpty(circle.getTagline()))
			values.put("DESCRIPTION", circle.getTagline());
		if(!TextUtils.isEmpty(circle.getOwnerName()))
			values.put("LEVELNAME", circle.getOwnerName());
		// A negative number means unset here. A score of -1 writes no FEMALEAMOUNT, while a score
		// of 0 is written as the string "0".
		if(circle.getScore()>=0)
			values.put("FEMALEAMOUNT", ""+circle.getScore());
		if(circle.getRank()>=0)
			values.put("MALEAMOUNT", ""+circle.getRank());
		// The state is always written, unlike the optional fields, so every full save overwrites
		// ISALLOWADDPHOTO.
		values.put("ISALLOWADDPHOTO", ""+circle.getState());
		if(circle.getSortOrder()>=0)
			values.put("LEVEL", ""+circle.getSortOrder());
		if(!TextUtils.isEmpty(circle.getAddress()))
			values.put("LOCATION", circle.getAddress());
		// Coordinates have no unset check, so 0.0 is written like any other value.
		values.put("LATITUDE", circle.getLatitude());
		values.put("LONGITUDE", circle.getLongitude());
		// A description of exactly "-1" is treated as unset and is not written.
		if(!TextUtils.isEmpty(circle.getDescription()) &&!circle.getDescription().equals("-1"))
			values.put("DISTANCE", circle.getDescription());
		if(!TextUtils.isEmpty(circle.getOwnerId()))
			values.put("FOUNDERNAME", circle.getOwnerId());
		values.put("IS_MEMBER_VISIBLE", circle.getMemberVisible());//是否允许成员可见
		values.put("IS_CIRCLE_VISIBLE", circle.getLocationVisible());//是否允许圈外可见
		if(!TextUtils.isEmpty(circle.getIconUrl()))
			values.put("WEBURL", circle.getIconUrl());
		// A create time of 0 is treated as unset and is not written.
		if(circle.getCreateTime() != 0){
			values.put("ALBUM_UPDATE_DATE", circle.getCreateTime());
		}
		// The status is written unconditionally, so a full save replaces any value set through
		// setAllowDynamicNotify.
		values.put("ISALLOW_DYNAMIC_NOTIFY", circle.getStatus());
		return values;
	}
	
	/**
	 * Variant of circleToValues used by the sync path. It never writes ISALLOWADDPHOTO,
	 * IS_MEMBER_VISIBLE, IS_CIRCLE_VISIBLE or ISALLOW_DYNAMIC_NOTIFY, so syncing keeps those
	 * locally set flags on existing rows. It writes a "-1" description as-is, which the full
	 * version skips.
	 */
	private static ContentValues circleToValuesCompact(String userId, CircleInfo circle){
		ContentValues values = new ContentValues();
		if(!TextUtils.isEmpty(circle.getAnnouncement()))
			values.put("ALBUMID", circle.getAnnouncement());
		if(circle.getType() != null)
			values.put("CIRCLETYPE", circle.getType().getTypeId());
		if(circle.getIconUrl() != null)
			values.put("WEBURL", circle.getIconUrl());
		values.put("GROUPID", circle.getGroupId());
		values.put("USERID", userId);
		if(!TextUtils.isEmpty(circle.getTagline()))
			values.put("DESCRIPTION", circle.getTagline());
		if(!TextUtils.isEmpty(circle.getOwnerName()))
			values.put("LEVELNAME", circle.getOwnerName());
		if(circle.getScore()>=0)
			values.put("FEMALEAMOUNT", ""+circle.getScore());
		if(circle.getRank()>=0)
			values.put("MALEAMOUNT", ""+circle.getRank());
		if(circle.getSortOrder()>=0)
			values.put("LEVEL", ""+circle.getSortOrder());
		if(!TextUtils.isEmpty(circle.getAddress()))
			values.put("LOCATION", circle.getAddress());
		values.put("LATITUDE", circle.getLatitude());
		values.put("LONGITUDE", circle.getLongitude());
		if(!TextUtils.isEmpty(circle.getDescription()))
			values.put("DISTANCE", circle.getDescription());
		if(!TextUtils.isEmpty(circle.getOwnerId()))
			values.put("FOUNDERNAME", circle.getOwnerId());	
		if(!TextUtils.isEmpty(circle.getIconUrl()))
			values.put("WEBURL", circle.getIconUrl());
		if(circle.getCreateTime() != 0){
			values.put("ALBUM_UPDATE_DATE", circle.getCreateTime());
		}
		return values;
	}
	
	/**
	 * Sets only the add-photo flag on this user's circle row. Returns true only when at least one
	 * row changed; a missing row or an exception returns false.
	 */
	public static boolean setAllowAddPhoto(Context context,String userId,String groupId,boolean isAllow){
		boolean success = true;
		String where = "USERID = ? AND GROUPID = ? ";
		String[]selectionArgs = {userId,groupId};
		try {
			ContentValues values = new ContentValues();
			values.put("ISALLOWADDPHOTO", isAllow);
			CircleProvider contentProvider = new CircleProvider();
			Uri uri = contentProvider.getContentUri(context);
			int result = context.getContentResolver().update(uri, values, where, selectionArgs);
			if(result > 0){
				success = true;
			}else{
				success = false;
			}
		} catch (Throwable e) {
			success = false;
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Updates ISALLOW_DYNAMIC_NOTIFY through a one-operation batch on the circle provider's
	 * authority. Success means only that applyBatch did not throw, so a selection that matches no
	 * row still returns true.
	 */
	public final static boolean setAllowDynamicNotify(Context context,String userId,
			String groupId,int isNotify){
		boolean success = true;
		try {
			CircleProvider contentProvider = new CircleProvider();
			Uri uri = contentProvider.getContentUri(context);
			ContentValues values = new ContentValues();
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			values.put("ISALLOW_DYNAMIC_NOTIFY", isNotify);
			String where = "GROUPID=? AND USERID=?";
			ContentProviderOperation operation = ContentProviderOperation.newUpdate(uri).withValues
					(values).withSelection(where,new String[]{groupId,userId}).build();
			operations.add(operation);
			String authority = contentProvider.getAuthority(context);
			context.getContentResolver().applyBatch(authority, operations);
		} catch (Throwable e) {
			success = false;
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * visibilityField must be exactly "IS_CIRCLE_VISIBLE" or "IS_MEMBER_VISIBLE"; any other name
	 * puts no column into the values. Returns true only when the update changed a row.
	 */
	public static boolean setVisibility(Context context,String userId,String groupId,String visibilityField,int visibility ){
		boolean success = true;
		String where = "USERID = ? AND GROUPID = ? ";
		String[]selectionArgs = {userId,groupId};
		try {
			ContentValues values = new ContentValues();
			if("IS_CIRCLE_VISIBLE".equals(visibilityField)){
				values.put("IS_CIRCLE_VISIBLE", visibility);
			}else if("IS_MEMBER_VISIBLE".equals(visibilityField)){
				values.put("IS_MEMBER_VISIBLE", visibility);
			}
			CircleProvider contentProvider = new CircleProvider();
			Uri uri = contentProvider.getContentUri(context);
			int result = context.getContentResolver().update(uri, values, where, selectionArgs);
			if(result > 0){
				success = true;
			}else{
				success = false;
			}
		} catch (Throwable e) {
			success = false;
			e.printStackTrace();
		}
		return success;
	}
	

	/**
	 * Builds one circle from the group record, then overlays the circle row. Returns null when the
	 * group is missing or when any step in the circle query throws. When the group exists but has
	 * no circle row, the result carries only the group fields and members.
	 */
	public static CircleInfo getCircle(Context c,String userId,String groupId){
		CircleInfo ci = null;
		GroupInfo groupInfo = GroupContactsDao.getGroupById(c, userId, groupId);
		if(groupInfo == null)
			return null;
		ci = new CircleInfo();
		ci.setFounderId(groupInfo.getFounderId());
		ci.setName(groupInfo.getName());
		ci.setGroupId(groupInfo.getGroupId());
		ci.setPortraitUrl(groupInfo.getPortraitUrl());
		ci.setPortraitThumbnailUrl(groupInfo.getPortraitThumbnailUrl());
		ci.setMemberCount(groupInfo.getMemberCount());
		ci.setAllowAddMember(groupInfo.getAllowAddMember());
		ci.setGroupType(groupInfo.getGroupType());
		ci.setUpdateTime(groupInfo.getUpdateTime());
		ci.setMessageNotify(groupInfo.getMessageNotify());
		ci.setActiveShare(groupInfo.getActiveShare());
		List<GroupMember> groupMembers = GroupContactsDao.getGroupMembers(c, groupId);
		ci.setMembers(groupMembers);
		// Reordering needs a founder id and a non-empty member list. The list returned by
		// getGroupMembers is changed in place, so it must support remove and add.
		if(ci.getFounderId() != null && ci.getMembers() != null && ci.getMembers().size()>0){
			int size = ci.getMembers().size();
			int ownerPos;
			// move the creator to the front of the member list
			for(ownerPos = 0;ownerPos<size;ownerPos++){
				if(ci.getFounderId().equals(((GroupMember) ci.getMembers().get(ownerPos)).getMemberId())){
					break;
				}
			}
			// If the founder is not found, the loop ends with ownerPos equal to size and nothing
			// moves. For example, members [A,B,F] with founder F give ownerPos 2, and the list
			// becomes [F,A,B].
			if(ci.getMembers() !=null && ci.getMembers().size()>ownerPos){
				GroupMember m = (GroupMember) ci.getMembers().remove(ownerPos);
				ci.getMembers().add(0, m);
			}
		}
		Cursor cursor = null;
		try {
			String where = "USERID = ? AND GROUPID = ? ";
			String orderBy = null;
			String[]selectionArgs = {userId,groupId};
			CircleProvider contentProvider = new CircleProvider();
			Uri uri = contentProvider.getContentUri(c);
			cursor = c.getContentResolver().query(uri, CIRCLE_COLUMNS, where, selectionArgs, orderBy);
			if(cursor != null && cursor.getCount()>0){
				CircleType type = new CircleType();
				List<CircleLabel> labels = new ArrayList<CircleLabel>();
				int albumid_index = cursor.getColumnIndex("ALBUMID");
				int create_time_index = cursor.getColumnIndex("CREATETIME");
				int desc_index = cursor.getColumnIndex("DESCRIPTION");
				int female_amount_index = cursor.getColumnIndex("FEMALEAMOUNT");
				int male_amount_index = cursor.getColumnIndex("MALEAMOUNT");
				int level_index = cursor.getColumnIndex("LEVEL");
				int levelname_index = cursor.getColumnIndex("LEVELNAME");
				int isallowaddphoto_index = cursor.getColumnIndex("ISALLOWADDPHOTO");
				int location_index = cursor.getColumnIndex("LOCATION");
				int distance_index = cursor.getColumnIndex("DISTANCE");
				int longitude_index = cursor.getColumnIndex("LONGITUDE");
				int latitude_index = cursor.getColumnIndex("LATITUDE");
				int groupid_index = cursor.getColumnIndex("GROUPID");
				int founder_name_index = cursor.getColumnIndex("FOUNDERNAME");
				int weburl_index = cursor.getColumnIndex("WEBURL");
				int album_update_date_index = cursor.getColumnIndex("ALBUM_UPDATE_DATE");
				int is_circle_visible_index = cursor.getColumnIndex("IS_CIRCLE_VISIBLE");
				int is_member_visible_index = cursor.getColumnIndex("IS_MEMBER_VISIBLE");
				int is_allow_dynamic_notify_index = cursor.getColumnIndex("ISALLOW_DYNAMIC_NOTIFY");
				// Only the first matching row is used. Type and labels are looked up by the
				// GROUPID stored in that row, and labels stay null when none are stored.
				if(cursor.moveToFirst()){
					String groupIdForQuery = cursor.getString(groupid_index);
					type = getCircleType(c, groupIdForQuery);
					labels = getLabelsForGroup(c, groupIdForQuery);
					ci.setType(type);
					ci.setLabels(labels);
					ci.setAnnouncement(cursor.getString(albumid_index));
					ci.setTagline(cursor.getString(desc_index));
					ci.setScore(cursor.getInt(female_amount_index));
					ci.setRank(cursor.getInt(male_amount_index));
					ci.setSortOrder(cursor.getInt(level_index));
					ci.setOwnerName(cursor.getString(levelname_index));
					ci.setState(cursor.getInt(isallowaddphoto_index));
					ci.setAddress(cursor.getString(location_index));
					ci.setLatitude(cursor.getDouble(latitude_index));
					ci.setLongitude(cursor.getDouble(longitude_index));
					ci.setDescription(cursor.getString(distance_index));
					ci.setOwnerId(cursor.getString(founder_name_index));
					ci.setIconUrl(cursor.getString(weburl_index));
					// ALBUM_UPDATE_DATE is read back as the create time, matching how
					// circleToValues writes it.
					ci.setCreateTime(cursor.getLong(album_update_date_index));
					ci.setLocationVisible(cursor.getInt(is_circle_visible_index));
					ci.setMemberVisible(cursor.getInt(is_member_visible_index));
					ci.setStatus(cursor.getInt(is_allow_dynamic_notify_index));
				}
			}
		} catch (Throwable e) {
			ci =null;
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return ci;
	}
	
	/**
	 * Adds the group and members, then decides success by whether GroupContactsDao.hasGroup now
	 * finds the group, not by the add call's return. Only after a non-null insert Uri does it mark
	 * the group id pending in ContactCache and save the type and labels; a null Uri returns false.
	 * Exceptions inside the block are printed, and the result stays as the group check decided.
	 */
	public static boolean insertCircle(Context c,String userId,CircleInfo circle){
		GroupContactsDao.addGroupWithMembers(c, userId, circle, circle.getMembers());
		boolean success = GroupContactsDao.hasGroup(c, userId, circle.getGroupId());
		if(success){
			try {
				CircleProvider contentProvider = new CircleProvider();
				Uri uri = contentProvider.getContentUri(c);
				uri = c.getContentResolver().insert(uri, circleToValues(userId, circle));
				if(uri != null){
					ContactCache.addPendingId(circle.getGroupId(), userId);
					if(circle.getType() != null){
						saveCircleType(c, circle.getType());
					}
					if(circle.getLabels() != null && circle.getLabels().size() > 0){
						replaceCircleLabels(c, circle.getLabels());
					}
				}else{
					success = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return success;
	}
	
	/**
	 * Compact counterpart of insertCircle, using GroupContactsDao.addGroup and
	 * circleToValuesCompact with the same success rules and follow-up steps.
	 */
	public static boolean insertCircleCompact(Context c,String userId,CircleInfo circle){
		GroupContactsDao.addGroup(c, userId, circle, circle.getMembers());
		boolean success = GroupContactsDao.hasGroup(c, userId, circle.getGroupId());
		if(success){
			try {
				CircleProvider contentProvider = new CircleProvider();
				Uri uri = contentProvider.getContentUri(c);
				uri = c.getContentResolver().insert(uri, circleToValuesCompact(userId, circle));
				if(uri != null){
					ContactCache.addPendingId(circle.getGroupId(), userId);
					if(circle.getType() != null){
						saveCircleType(c, circle.getType());
					}
					if(circle.getLabels() != null && circle.getLabels().size() > 0){
						replaceCircleLabels(c, circle.getLabels());
					}
				}else{
					success = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return success;
	}
	
	/**
	 * Loads every circle of the user in two passes. First the group list builds one CircleInfo per
	 * group, indexed by group id; then one query over the user's circle rows fills in the matching
	 * entries. Returns null when there are no groups or the circle query throws. Circles without a
	 * row keep only group fields. Unlike getCircle, this does not read type, members or the
	 * visibility columns.
	 */
	public static List<CircleInfo> getCircles(Context c,String userId){
		List<CircleInfo> circles = null;
		List<GroupInfo> groups = GroupContactsDao.queryGroups(c, userId, 1);
		if(groups==null || groups.size()<=0)
			return null;
		circles = new ArrayList<CircleInfo>();
		HashMap<String,CircleInfo> map = new HashMap<String, CircleInfo>();
		for (GroupInfo groupInfo : groups) {
			CircleInfo ci = new CircleInfo();
			ci.setFounderId(groupInfo.getFounderId());
			ci.setName(groupInfo.getName());
			ci.setGroupId(groupInfo.getGroupId());
			ci.setPortraitUrl(groupInfo.getPortraitUrl());
			ci.setPortraitThumbnailUrl(groupInfo.getPortraitThumbnailUrl());
			ci.setMemberCount(groupInfo.getMemberCount());
			ci.setAllowAddMember(groupInfo.getAllowAddMember());
			ci.setGroupType(groupInfo.getGroupType());
			ci.setUpdateTime(groupInfo.getUpdateTime());
			ci.setMessageNotify(groupInfo.getMessageNotify());
			ci.setActiveShare(groupInfo.getActiveShare());
			map.put(groupInfo.getGroupId(), ci);
			circles.add(ci);
		}

		Cursor cursor  = null;
		try {
			String where = "USERID = ? ";
			String[]selectionArgs = {userId};
			CircleProvider contentProvider = new CircleProvider();
			Uri uri = contentProvider.getContentUri(c);
			String orderBy = null;
			cursor = c.getContentResolver().query(uri, CIRCLE_COLUMNS, where.toString(), selectionArgs, orderBy);
			if(cursor != null && cursor.getCount()>0){
				CircleType type = new CircleType();
				ArrayList<CircleLabel> labels = new ArrayList<CircleLabel>();
				int albumid_index = cursor.getColumnIndex("ALBUMID");
				int create_time_index = cursor.getColumnIndex("CREATETIME");
				int desc_index = cursor.getColumnIndex("DESCRIPTION");
				int female_amount_index = cursor.getColumnIndex("FEMALEAMOUNT");
				int male_amount_index = cursor.getColumnIndex("MALEAMOUNT");
				int level_index = cursor.getColumnIndex("LEVEL");
				int levelname_index = cursor.getColumnIndex("LEVELNAME");
				int isallowaddphoto_index = cursor.getColumnIndex("ISALLOWADDPHOTO");
				int location_index = cursor.getColumnIndex("LOCATION");
				int distance_index = cursor.getColumnIndex("DISTANCE");
				int longitude_index = cursor.getColumnIndex("LONGITUDE");
				int latitude_index = cursor.getColumnIndex("LATITUDE");
				int groupid_index = cursor.getColumnIndex("GROUPID");
				int founder_name_index = cursor.getColumnIndex("FOUNDERNAME");
				int weburl_index = cursor.getColumnIndex("WEBURL");
				int album_update_date_index = cursor.getColumnIndex("ALBUM_UPDATE_DATE");
				int is_allow_dynamic_notify_index = cursor.getColumnIndex("ISALLOW_DYNAMIC_NOTIFY");
				cursor.moveToFirst();
				// Inside do-while, continue jumps to the moveToNext condition, so skipping a row
				// whose group is not in the map still advances the cursor.
				do{
					CircleInfo circle = map.get(cursor.getString(groupid_index));
					if(circle == null)
						continue;
					// Every matched circle gets the same empty list instance, so adding to one
					// circle's labels changes all of them. Stored labels are not read here.
					circle.setLabels(labels);
					circle.setAnnouncement(cursor.getString(albumid_index));
					circle.setTagline(cursor.getString(desc_index));
					circle.setScore(cursor.getInt(female_amount_index));
					circle.setRank(cursor.getInt(male_amount_index));
					circle.setSortOrder(cursor.getInt(level_index));
					circle.setOwnerName(cursor.getString(levelname_index));
					circle.setState(cursor.getInt(isallowaddphoto_index));
					circle.setAddress(cursor.getString(location_index));
					circle.setLatitude(cursor.getDouble(latitude_index));
					circle.setLongitude(cursor.getDouble(longitude_index));
					circle.setDescription(cursor.getString(distance_index));
					circle.setOwnerId(cursor.getString(founder_name_index));
					circle.setIconUrl(cursor.getString(weburl_index));
					circle.setStatus(cursor.getInt(is_allow_dynamic_notify_index));
					circle.setCreateTime(cursor.getLong(album_update_date_index));
				}while(cursor.moveToNext());
			}
		} catch (Throwable e) {
			circles = null;
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		
		return circles;
	}
	
	// 保存圈子类型到系统配置文件
	public static boolean saveCircleTypes(Context c, List<CircleType> circleTypes){
		// Serialises each type as an object with the keys icon, bg, name and id into one JSON
		// array under the preference key "systemCicleType", and getCircleTypes reads the same keys
		// back. Returns the putString result, or false if building the JSON throws.
		boolean success = false;
		PreferenceHelper helper = new PreferenceHelper(c);
		JSONArray jsonArray = new JSONArray();
		try{
			for(CircleType ct : circleTypes){
				JSONObject j = new JSONObject();
				j.put("icon", ct.getTypeIcon());
				j.put("bg", ct.getTypeBgUrl());
				j.put("name", ct.getTypeName());
				j.put("id", ct.getTypeId());
				jsonArray.put(j);
			}	
			success = helper.putString("systemCicleType", jsonArray.toString());
		}catch(Exception e){
			e.printStackTrace();
		}
		return success;
	}
	
	// 获取系统配置文件中的圈子类型
	public static List<CircleType> getCircleTypes(Context c){
		// Returns an empty list when nothing is stored: the default empty string is not valid
		// JSON, so the JSONArray constructor throws and the catch returns the list unchanged. Each
		// entry needs all four keys or getString throws; entries parsed before such an entry are
		// kept.
		PreferenceHelper helper = new PreferenceHelper(c);
		JSONArray jsonArray;
		CircleType ct = new CircleType();
		List<CircleType> circleTypes = new ArrayList<CircleType>();
		try{
			String json = helper.getString("systemCicleType", "");
			jsonArray = new JSONArray(json);
			if(jsonArray != null){
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject j = (JSONObject) jsonArray.get(i);
					ct = new CircleType();
					ct.setTypeIcon(j.getString("icon"));
					ct.setTypeBgUrl(j.getString("bg"));
					ct.setTypeName(j.getString("name"));
					ct.setTypeId(j.getString("id"));
					circleTypes.add(ct);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return circleTypes;
	}
	
	/**
	 * Reads the first type row for a group from the type table. Returns null for an empty group
	 * id, when no row exists, or when the query throws.
	 */
	public static CircleType getCircleType(Context context,String groupId){
		CircleType circleType = null;
		if(TextUtils.isEmpty(groupId))
			return circleType;
		String[]projection = {
			"GROUPID",
			"TYPEID",
			"TYPE_BG_URL",
			"TYPEICON",
			"TYPENAME",
		};
		Cursor cursor = null;
		String where = "GROUPID = ? ";
		String[]selectionArgs = {groupId};
		try {
			CircleTypeProvider contentProvider = new CircleTypeProvider();
			Uri uri = contentProvider.getContentUri(context);
			cursor = context.getContentResolver().query(uri, projection, where, selectionArgs, null);
			if(cursor == null || cursor.getCount()<=0)
				return null;
			int typeid_index = cursor.getColumnIndex("TYPEID");
			int typeicon_index = cursor.getColumnIndex("TYPEICON");
			int typename_index = cursor.getColumnIndex("TYPENAME");
			int type_bg_url_index = cursor.getColumnIndex("TYPE_BG_URL");
			if(cursor.moveToFirst()){
				circleType = new CircleType();
				circleType.setTypeIcon(cursor.getString(typeicon_index));
				circleType.setTypeBgUrl(cursor.getString(type_bg_url_index));
				circleType.setTypeId(cursor.getString(typeid_index));
				circleType.setCircleId(groupId);
				circleType.setTypeName(cursor.getString(typename_index));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return circleType;
	}
	
	/**
	 * Upserts one type row keyed by the type's circle id. It inserts when getCircleType finds
	 * nothing and otherwise updates every type column. A failed lookup also returns null, so a
	 * query error leads to the insert path. Returns false when the insert yields no Uri, the
	 * update changes no row, or either step throws.
	 */
	public static boolean saveCircleType(Context context,CircleType type){
		boolean success = true;
		if(getCircleType(context,type.getCircleId()) == null){
			ContentValues values = new ContentValues();
			try {
				values.put("GROUPID", type.getCircleId());
				values.put("TYPEICON", type.getTypeIcon());
				values.put("TYPEID", type.getTypeId());
				values.put("TYPE_BG_URL", type.getTypeBgUrl());
				values.put("TYPENAME", type.getTypeName());
				CircleTypeProvider contentProvider = new CircleTypeProvider();
				Uri uri = contentProvider.getContentUri(context);
				uri = context.getContentResolver().insert(uri, values);
				if(uri == null){
					success = false;
				}
			}catch (Exception e) {
				success = false;
				e.printStackTrace();
			}
		}else{
			success = true;
			ContentValues values = new ContentValues();
			try {
				String where = "GROUPID = ? ";
				String[]selectionArgs = {type.getCircleId()};
				values.put("GROUPID", type.getCircleId());
				values.put("TYPEICON", type.getTypeIcon());
				values.put("TYPEID", type.getTypeId());
				values.put("TYPENAME", type.getTypeName());
				values.put("TYPE_BG_URL", type.getTypeBgUrl());
				CircleTypeProvider contentProvider = new CircleTypeProvider();
				Uri uri = contentProvider.getContentUri(context);
				int result = context.getContentResolver().update(uri, values, where, selectionArgs);
				if(result <=0){
					success = false;
				}
			}catch (Exception e) {
				success = false;
				e.printStackTrace();
			}
		}
		return success;
	}
	
	/**
	 * Stores the labels as a JSON array of id and name under a key ending in the user id, so each
	 * user keeps a separate list; getCircleLabels reads that same key. Colour ids are not stored.
	 */
	public static boolean saveCircleLabels(Context c, List<CircleLabel> labels, String userId){ 
		boolean rs = false;
		try{
			JSONArray jsonArray = new JSONArray();
			for(CircleLabel cl : labels){
				JSONObject j = new JSONObject();
				j.put("id", cl.getLabelId());
				j.put("name", cl.getLabelName());
				jsonArray.put(j);
			}
			// 用AppPreferences存储圈标签
			AppPreferences appPref = AppPreferences.getInstance(c);
			rs = appPref.putString("systemCicleLabels" + userId, jsonArray.toString());
		}catch(Exception e){
			e.printStackTrace();
		}
		return rs;
	}
	
	/**
	 * 保存推荐标签
	 */
	public static boolean saveRecommendCircleLabels(Context c, List<CircleLabel> labels){ 
		// Uses a single key with no user suffix, so recommended labels are not kept separately per
		// user.
		PreferenceHelper helper = new PreferenceHelper(c);
		boolean rs = false;
		try{
			JSONArray jsonArray = new JSONArray();
			for(CircleLabel cl : labels){
				JSONObject j = new JSONObject();
				j.put("id", cl.getLabelId());
				j.put("name", cl.getLabelName());
				jsonArray.put(j);
			}
			rs =  helper.putString("systemrCommendCicleLabels", jsonArray.toString());
		}catch(Exception e){
			e.printStackTrace();
		}
		return rs;
	}
	/**
	 * 获取推荐标签
	 */
	public static ArrayList<CircleLabel> getRecommendCircleLabels(Context c) {
		// Parses the labels saved by saveRecommendCircleLabels; with nothing stored, the empty
		// default fails to parse and an empty list is returned. Colour ids are assigned from
		// AvatarColors.shuffledColors() on each read, because they are not part of the stored
		// JSON.
		PreferenceHelper helper = new PreferenceHelper(c);
		JSONArray jsonArray;
		ArrayList<CircleLabel> circleLabels = new ArrayList<CircleLabel>();
		CircleLabel cl = null;
		try {
			String json = helper.getString("systemrCommendCicleLabels", "");
			jsonArray = new JSONArray(json);
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject j = (JSONObject) jsonArray.get(i);
					cl = new CircleLabel();
					cl.setLabelId(j.getString("id"));
					cl.setLabelName(j.getString("name"));
					circleLabels.add(cl);
				}
				cl = null;
				CircleLabel.assignColorIds(circleLabels, AvatarColors.shuffledColors());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return circleLabels;
	}

	// 获取系统配置文件中的圈标签
	public static ArrayList<CircleLabel> getCircleLabels(Context c, String userId) {
		// Parses the same way as getRecommendCircleLabels, but reads the per-user key written by
		// saveCircleLabels.
		PreferenceHelper helper = new PreferenceHelper(c);
		JSONArray jsonArray;
		ArrayList<CircleLabel> circleLabels = new ArrayList<CircleLabel>();
		CircleLabel cl = null;
		try {
			String json = helper.getString("systemCicleLabels" + userId, "");
			jsonArray = new JSONArray(json);
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject j = (JSONObject) jsonArray.get(i);
					cl = new CircleLabel();
					cl.setLabelId(j.getString("id"));
					cl.setLabelName(j.getString("name"));
					circleLabels.add(cl);
				}
				cl = null;
				CircleLabel.assignColorIds(circleLabels, AvatarColors.shuffledColors());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return circleLabels;
	}
	
	/**
	 * Returns false only when the stored type JSON parses to at least 3 entries. A missing value,
	 * a parse failure or fewer entries return true; for example, a stored array of 2 types gives
	 * true.
	 */
	public static boolean isCircleTypesEmpty(Context c) {
		AppPreferences helper = AppPreferences.getInstance(c);
		JSONArray jsonArray;
		boolean isFullTypes = true;
		String json = helper.getString("systemCicleType");
		if(json != null){
			try {
				jsonArray = new JSONArray(json);
				if (jsonArray.length() >= 3)
					isFullTypes = false;
				else {
					isFullTypes = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isFullTypes;
	}
	
	/**
	 * Reads ISALLOWADD from the group info table and returns true only for the string "1". No row,
	 * a null cursor, a null value or any exception gives false.
	 */
	public final static boolean isAllowAdd(Context context,String userId,String groupId){
		boolean isAllowAdd = false;
		Cursor cursor = null;
		try {
			String[]projection = {
					"GROUPID",
					"USERID",
					"ISALLOWADD"
			};
			Uri uri = new GroupInfoProvider().getContentUri(context);
			String selection = "USERID=? AND GROUPID=? ";
			String[]selectionArgs = {userId,groupId};
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if(cursor == null)
				return isAllowAdd;
			if(cursor.moveToFirst()){
				String strIsAdd = cursor.getString(cursor.getColumnIndex("ISALLOWADD"));
				if(strIsAdd.equals("1")){
					isAllowAdd = true;
				}else{
					isAllowAdd = false;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return isAllowAdd;
	}
	
	/**
	 * Queries the label table, not a group table, and returns true when at least one label row
	 * exists for the group id. insertCircleLabels and deleteCircleLabels use it to decide whether
	 * labels are already stored.
	 */
	public static boolean hasGroup(Context context,String groupId){
		boolean rv = false;
		Cursor cursor = null;
		String where = "GROUPID = ? ";
		String[]projection = {
				"GROUPID"
		};
		String[]selectionArgs = {groupId};
		try {
			CircleLabelProvider contentProvider = new CircleLabelProvider();
			Uri contentUri = contentProvider.getContentUri(context);
			String orderBy = null;
			cursor = context.getContentResolver().query(contentUri, projection, where, selectionArgs, orderBy);
			if(cursor != null && cursor.getCount() >0)
				rv = true;
			else
				rv = false;
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return rv;
	}
	
	/**
	 * Returns the group's label rows as CircleLabel objects with the circle id set. When there are
	 * no rows or the query throws, it returns null, never an empty list.
	 */
	public static List<CircleLabel> getLabelsForGroup(Context context,String groupId){
		List<CircleLabel>labels = null;
		Cursor cursor = null;
		String[]projection = {
				"GROUPID",
				"LABELID",
				"LABELNAME"
		};
		String selection = "GROUPID = ? ";
		String[]selectionArgs = {groupId};
		try {
			CircleLabelProvider contentProvider = new CircleLabelProvider();
			Uri uri = contentProvider.getContentUri(context);
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				labels = new ArrayList<CircleLabel>();
				do {
					CircleLabel label = new CircleLabel();
					int labelid_index = cursor.getColumnIndex("LABELID");
					int labelname_index = cursor.getColumnIndex("LABELNAME");
					label.setLabelId(cursor.getString(labelid_index));
					label.setCircleId(groupId);
					label.setLabelName(cursor.getString(labelname_index));
					labels.add(label);
				} while (cursor.moveToNext());
			}
		} catch (Throwable e) {
			labels = null;
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return labels;
	}
	
	/**
	 * Batch-inserts labels, taking the group id from the first element, so the list must be
	 * non-empty or get(0) throws. If labels already exist for that group, nothing is inserted and
	 * false is returned; this is why replaceCircleLabels deletes first. Returns true when the
	 * batch yields results.
	 */
	public static boolean insertCircleLabels(Context c,List<CircleLabel>labels){
		boolean rv = false;
		if(hasGroup(c, labels.get(0).getCircleId()))
			return rv;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		CircleLabelProvider circleLabelProvider = new CircleLabelProvider();
		Uri uri = circleLabelProvider.getContentUri(c);
		for (CircleLabel circleLabel : labels) {
			ContentValues values = new ContentValues();
			values.put("GROUPID", circleLabel.getCircleId());
			values.put("LABELID", circleLabel.getLabelId());
			values.put("LABELNAME", circleLabel.getLabelName());
		    operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
		}
		try {
			ContentProviderResult[] results = c.getContentResolver().applyBatch(new CircleLabelProvider().getAuthority(c), operations);
			if(results != null && results.length>0)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rv;
	}
	
	/**
	 * Deletes all label rows for the group when hasGroup finds any. The return value is false on
	 * every path, so callers cannot learn success from it.
	 */
	public static boolean deleteCircleLabels(Context c,String groupId){
		boolean rv = false;
		String where = "GROUPID =?";
		String[]selectionArgs = {groupId};
		if(!hasGroup(c, groupId))
			return rv;
		try {
			c.getContentResolver().delete(new CircleLabelProvider().getContentUri(c), where, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rv;
	}
	
	/**
	 * Replaces a group's labels. The delete must run before the insert, because insertCircleLabels
	 * refuses to write when labels already exist. All labels are assumed to share the first
	 * element's circle id, and an empty list throws.
	 */
	public static boolean replaceCircleLabels(Context c,List<CircleLabel>labels){
		deleteCircleLabels(c, labels.get(0).getCircleId());
		return insertCircleLabels(c, labels);
	}
	
	
	/**
	 * 是否允许新动态
	 */
	public static void setDynamicNotify(Context c,String userId,String groupId,boolean allow){
		// Stores the flag in preferences under userId + groupId + "dynamic", e.g. "u1g9dynamic";
		// an empty group id stores nothing. This flag is separate from the ISALLOW_DYNAMIC_NOTIFY
		// column.
		if(TextUtils.isEmpty(groupId)){
			return;
		}
		PreferenceHelper helper = new PreferenceHelper(c);
		helper.putBoolean(userId +groupId+"dynamic", allow);
	}
	/**
	 * 是否显示新动态
	 */
	public static boolean isDynamicNotify(Context c,String userId,String groupId) {
		// Reads the flag written by setDynamicNotify, and returns true when no value is stored or
		// the group id is empty.
		boolean isDynamicNotify = true;
		if(TextUtils.isEmpty(groupId)){
			return isDynamicNotify;
		}
		PreferenceHelper helper = new PreferenceHelper(c);
		isDynamicNotify = helper.getBoolean(userId + groupId+"dynamic", true);
		return isDynamicNotify;
	}
}
