/*
 * Keeps process-wide static caches: contact display names, thumbnail portrait URLs, group portrait
 * URLs, per-group member nicknames, a list of "named" user ids, and a pending id list. refresh
 * fills these caches from the DAOs and phone contacts, in the order contacts, group portraits,
 * circles, nicknames, and moves the work off the main thread when called from it. Getters read the
 * maps, and setters patch single entries. Most methods synchronize on the class, but
 * getGroupNickname, getThumbPortraitUrl, hasNamedContact and clear do not.
 */
package cc.velroro.hotapp.data;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.ContactUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactCache {

    /**
     * Holds user ids that have a remark or a phone-book lookup key. loadContacts only adds to this
     * list and never clears it, so ids persist across reloads until clear runs or setDisplayName
     * unmarks them.
     */
    private static final List namedIds = new ArrayList();
    private static final HashMap displayNames = new HashMap();
    private static final HashMap thumbPortraitUrls = new HashMap();
    /**
     * Ordered list of user names, circle names and other ids. It grows through loadCircles and
     * addPendingId, shrinks one id at a time through removePendingId, and is emptied only by
     * clear.
     */
    private static final List pendingIds = new ArrayList();
    private static final HashMap groupPortraitUrls = new HashMap();
    /**
     * Maps a group id to an inner map of member or user id to nickname. Only nicknames that differ
     * from the contact's username are kept.
     */
    private static final HashMap groupNicknames = new HashMap();
    private static String TAG = ContactCache.class.getName();

    public ContactCache()
    {
    }

    /**
     * Returns "" when either argument is empty. Otherwise it returns the cached name, or null if userId
     * was never loaded.
     */
    public static synchronized String getDisplayName(Context context, String userId, final String userName)
    {
        // For a loaded id, this returns the name loadContacts chose: the remark if present, else
        // the phone-book name, else the username.
        if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName)) 
            return (String)displayNames.get(userId);
        else
            return "";
        
    }

    public static String getGroupNickname(String groupId, String memberId)
    {
    	// Returns null both when the group has no nickname map and when the member has no stored
    	// nickname differing from its username.
    	if(groupNicknames.get(groupId)!=null)
    	return (String)((HashMap)groupNicknames.get(groupId)).get(memberId);
    	return null;
    }

    /**
     * thumbPortraitUrls holds thumbnail portrait URLs keyed by user id, put there by loadContacts and
     * setThumbPortraitUrl. Returns "" when either argument is empty, and null when nothing is stored.
     */
    public static String getThumbPortraitUrl(Context context, String userId, final String selfId)
    {
        if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(selfId)) 
            return (String)thumbPortraitUrls.get(userId);
        else
            return "";
    }

    /**
     * groupPortraitUrls maps group id to a portrait URL. There is no empty check, so a missing key returns
     * null.
     */
    public static synchronized String getGroupPortraitUrl(Context context, String groupId, final String hotAppNumber)
    {
        return (String)groupPortraitUrls.get(groupId);
    }

    public static boolean hasNamedContact(Context context, String userId)
    {
        return namedIds.contains(userId);
    }

    /**
     * Refreshes the nicknames of a single group for the session account's contacts. Other groups'
     * entries are left as they are, and the group's map is not cleared first.
     */
    public static synchronized void loadGroupMemberNicknames(Context context, String groupId){
    	if(TextUtils.isEmpty(groupId)){
    		return;
    	}
    	SharedPrefsConfigStore config = new SharedPrefsConfigStore(context);
        // The account comes from stored preferences, not from a parameter, so the contacts checked
        // are those of the current session user.
        String account = UserSession.getUserAccount(config);
        List list = CloudContactDao.getContactsByNumber(context, account);
        if(list != null && list.size() > 0){
        	Map map = GroupContactsDao.getGroupMemberMap(context, groupId);
        	if(map != null){
        		for(int i=0;i<list.size();i++){
        			// Only contacts that are members of this group are considered. A member with a
        			// null memberName leaves any existing entry unchanged.
        			if(map.get(((CloudContact)list.get(i)).getUserId()) != null){
            			GroupMember groupMember = (GroupMember)map.get(((CloudContact)list.get(i)).getUserId());
            			String name = ((CloudContact)list.get(i)).getUsername();
            			String memberName = groupMember.getMemberName();
            			if(memberName != null){
                			// A nickname that differs from the contact's username is stored,
                			// replacing any earlier one. A nickname equal to the username removes
                			// the stored entry, so getGroupNickname then returns null.
                			if(!memberName.equals(name)){
                				HashMap nameList = (HashMap)groupNicknames.get(groupId);
                				if(nameList == null){
                					nameList = new HashMap();
                					groupNicknames.put(groupId, nameList);
                				}
                				if(nameList.containsKey(((CloudContact)list.get(i)).getUserId())){
                					nameList.remove(((CloudContact)list.get(i)).getUserId());
                				}
                				nameList.put(((CloudContact)list.get(i)).getUserId(), groupMember.getMemberName());
                			}else{
                				HashMap nameList = (HashMap)groupNicknames.get(groupId);
                				if(nameList != null){
                    				if(nameList.containsKey(((CloudContact)list.get(i)).getUserId())){
                    					nameList.remove(((CloudContact)list.get(i)).getUserId());
                    				}
                				}
                			}
            			}

        			}
        		}
        	}
        }
    }
    
    /**
     * Empties all six caches, including namedIds and pendingIds, which the load methods never
     * reset.
     */
    public static void clear()
    {
        displayNames.clear();
        thumbPortraitUrls.clear();
        pendingIds.clear();
        groupPortraitUrls.clear();
        namedIds.clear();
        groupNicknames.clear(); 
    }

    /**
     * userName is added before the circle names. addPendingId skips re-adding it only when it is
     * the first element, which holds only if the list started empty.
     */
    static synchronized void loadCircles(Context context, String userName)
    {
        // Worked example: starting from [x] with user "u" and circles A and B, the list becomes
        // [x, u, u, A, u, B], because addPendingId compares "u" only with the first element x.
        // Starting from an empty list, the same call gives [u, A, B].
        pendingIds.add(userName);
        List circles = CircleDao.getCircles(context, userName);
        if(circles != null && circles.size() > 0)
        {
            CircleInfo circle;
            // The for-update clause runs after each body pass, so every circle fetched in the body
            // is then passed to addPendingId.
            for(Iterator iterator = circles.iterator(); iterator.hasNext(); addPendingId(circle.getCircleName(), userName))
            {
                circle = (CircleInfo)iterator.next();
            }

        }
    }

    /**
     * userName is appended unless it is already the first element, so it can appear more than once. id is
     * appended only if absent. Exceptions are printed and swallowed.
     */
    public static synchronized void addPendingId(String id, String userName)
    {
        try
        {
            // Only index 0 is compared with userName, not the whole list.
            if(pendingIds.size() == 0 || !((String)pendingIds.get(0)).equals(userName))
                pendingIds.add(userName);
            if(pendingIds.indexOf(id) < 0)
                pendingIds.add(id);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static synchronized void removePendingId(String id)
    {
        pendingIds.remove(id);
    }

    /**
     * Rebuilds groupNicknames from scratch. For every contact of userName, it walks all of that
     * contact's group memberships and stores each nickname that differs from the contact's
     * username.
     */
    public static synchronized void loadGroupNicknames(Context context, String userName)
    {
    	if(TextUtils.isEmpty(userName)){
    		return;
    	}
        // An empty userName returns before this clear and keeps the old data. An empty contact
        // list returns after the clear, so the map ends up empty.
        groupNicknames.clear();
        List list = CloudContactDao.getContactsByNumber(context, userName);
        if(list == null || list.size()<=0)
        	return;
        for(int i=0;i<list.size();i++){
        	List memberships = GroupContactsDao.getMembershipsOfMember(context, ((CloudContact)list.get(i)).getUserId());
        	if(memberships != null){
        		String name = ((CloudContact)list.get(i)).getUsername();
        		for(int k=0,c=memberships.size();k<c;k++){
        			String gName = ((GroupMember)memberships.get(k)).getMemberName();
        			if(gName != null){
        				// A membership nickname equal to the contact's username is skipped, so
        				// only distinct nicknames are stored.
        				if(gName.equals(name)){
            				continue;
            			}
            			HashMap groupNameList = (HashMap)groupNicknames.get(((GroupMember)memberships.get(k)).getGroupId());
            			if(groupNameList == null){
            				groupNameList = new HashMap();
            				groupNicknames.put(((GroupMember)memberships.get(k)).getGroupId(), groupNameList);
            			}
            			// Entries here are keyed by the membership's member id, while
            			// loadGroupMemberNicknames keys them by the contact's user id.
            			groupNameList.put(((GroupMember)memberships.get(k)).getMemberId(), ((GroupMember)memberships.get(k)).getMemberName());
        			}

        		}
        	}
        }
    }

    public static void refresh(Context context, String userName){
        // Loading is moved to a background thread when called on the main thread
        if(Looper.myLooper() == Looper.getMainLooper())
            (new ContactCacheRefreshThread(context, userName)).start();
        else{
            // Each load is a separate synchronized call, so a reader running between two of them
            // can see some caches already refreshed and others not yet.
            loadContacts(context, userName);
            loadGroupPortraitUrls(context, userName);
            loadCircles(context, userName);
            loadGroupNicknames(context, userName);
        }
    }

    static synchronized void loadGroupPortraitUrls(Context context, String userName)
    {
        List groups = GroupContactsDao.getGroups(context, userName);
        if(groups != null && groups.size() > 0)
        {
            GroupInfo groupinfo;
            // For each group, the thumbnail URL is stored when it is non-empty, otherwise the full
            // portrait URL. groupPortraitUrls is not cleared first, so groups missing from the new
            // list keep their old entries.
            for(Iterator iterator = groups.iterator(); iterator.hasNext(); groupPortraitUrls.put(groupinfo.getGroupId(), TextUtils.isEmpty(groupinfo.getPortraitThumbnailUrl()) ? groupinfo.getPortraitUrl() : groupinfo.getPortraitThumbnailUrl()))
                groupinfo = (GroupInfo)iterator.next();

        }
    }

    /**
     * Clears and rebuilds displayNames and thumbPortraitUrls. namedIds is only added to here.
     */
    public static synchronized void loadContacts(Context context, String userName)
    {
    	displayNames.clear();
    	thumbPortraitUrls.clear();
        List list = CloudContactDao.getContactsByNumber(context, userName);
        List phoneContacts = ContactUtils.loadPhoneContacts(context);
        // Maps each phone-book lookup key to the phone-book name, so cloud contacts without a
        // remark can take their name from the phone book.
        HashMap map = new HashMap();
        if(phoneContacts != null && phoneContacts.size() > 0)
        {
            for(int i = 0; i < phoneContacts.size(); i++){
            	CloudContact phoneContact = ((CloudContact)phoneContacts.get(i));
                map.put(phoneContact.getContactLookupKey(), phoneContact.getUsername());
            }
        }
        for(int i = 0; list != null && i < list.size(); i++){
        	CloudContact cloudcontact = (CloudContact)list.get(i);
            String displayName = cloudcontact.getRemark();
            if(!TextUtils.isEmpty(displayName) && !namedIds.contains(cloudcontact.getUserId()))
                namedIds.add(cloudcontact.getUserId());
            // Worked example: with an empty remark and lookup key "k1" mapped to "Ann", the
            // display name is "Ann". If "k1" is absent from the phone book, the lookup gives null
            // and the username is used. In both cases the id is still added to namedIds.
            if(TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(cloudcontact.getContactLookupKey()))
            {
                displayName = (String)map.get(cloudcontact.getContactLookupKey());
                if(!namedIds.contains(cloudcontact.getUserId()))
                    namedIds.add(cloudcontact.getUserId());
            }
            if(TextUtils.isEmpty(displayName))
                displayName = cloudcontact.getUsername();
            displayNames.put(cloudcontact.getUserId(), displayName);
        }
        // Portrait URLs come from a separate DAO query, so this map can hold ids that are absent
        // from displayNames.
        List portraits = CloudContactDao.getPortraitUrls(context);
        if(portraits != null && portraits.size() > 0)
        {
            for(int j = 0; j < portraits.size(); j++){
            	CloudContact portrait = (CloudContact)portraits.get(j);
                thumbPortraitUrls.put(portrait.getUserId(), portrait.getThumbPortraitUrl());
            }
        }
    }
    
    /**
     * named true marks userId as named and false unmarks it. displayName is stored even when null or empty.
     */
    public static synchronized void setDisplayName(final String userId,final String displayName,final boolean named)
    {
	    if(displayNames.containsKey(userId))
	    {
	        displayNames.remove(userId);
	    }
	    if(named)
	    {
	        if(!namedIds.contains(userId))
	        {
	            namedIds.add(userId);
	        }
	    }else if(namedIds.contains(userId))
	    {
	        namedIds.remove(userId);
	    }
	    // The value is stored even when null or empty, so a later getDisplayName returns that
	    // value.
	    displayNames.put(userId, displayName);
    }
    
    public static synchronized void setThumbPortraitUrl(String userId, String thumbPortraitUrl){
    	// An empty URL is ignored, so this setter cannot clear an existing entry.
    	if(!TextUtils.isEmpty(thumbPortraitUrl)){
    		thumbPortraitUrls.remove(userId);
    		thumbPortraitUrls.put(userId, thumbPortraitUrl);
    	}
    }
    
    public static synchronized void setGroupPortraitUrl(String groupId, String portraitUrl){
    	// As with thumbnails, an empty URL leaves any stored group portrait unchanged.
    	if(!TextUtils.isEmpty(portraitUrl)){
    		groupPortraitUrls.remove(groupId);
    		groupPortraitUrls.put(groupId, portraitUrl);
    	}
    }

}
