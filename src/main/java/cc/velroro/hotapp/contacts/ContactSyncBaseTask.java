package cc.velroro.hotapp.contacts;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.ContactUploader;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.session.ListenerRegistry;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.ContactUtils;
import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.util.AppVersionUtils;
import hk.taldazo.common.util.DigestUtil;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phonebook and uploads its numbers. The server's reply is then merged with local data
 * and saved. Returns the upload result, or null on any error.
 */
class ContactSyncBaseTask extends AsyncTask
{

	private Context context;
    private boolean silent;
    private String accountId;
    private boolean fullSync;
    private ConfigStore dataStore;
    
    @Override
	protected Object doInBackground(Object params[])
	{
		return performSync((Void[])params);
	}

    @Override
	protected void onPostExecute(Object result)
	{
		onSyncFinished((RequestResult)result);
	}
	
	public ContactSyncBaseTask(Context context, ConfigStore configStore, boolean silent)
	{
		// Not a full sync. The account is read from a new SharedPrefsConfigStore, not from the
		// store passed in.
		this(context, configStore, silent, false, UserSession.getUserAccount(new SharedPrefsConfigStore(context)));
	}

	public ContactSyncBaseTask(Context context, ConfigStore configStore, boolean silent, boolean fullSync, String account)
	{
		this.context = context;
		this.silent = silent;
		this.accountId = account;
		this.fullSync = fullSync;
		this.dataStore = configStore;
	}
    
	protected RequestResult performSync(Void... params)
	{
		AppPreferences preferences = new AppPreferences(context);
		
		// Both maps are keyed by normalized number. keyToNumbers keeps the first lookup key seen
		// for each number.
		Map<String, CloudContact> phoneContactMap = new HashMap<String, CloudContact>();
		Map<String, String> keyToNumbers = new HashMap<String, String>();
		
		// lookup key to display name
		HashMap<String, String> lkmap = new HashMap<String, String>();
		Cursor cur = null;

		try
		{
			 cur = ContactUtils.queryPhoneCursor(context);
			if(cur != null && cur.getCount() > 0)
			{
				
				// getColumnIndex returns -1 for a missing column. Only sort_key is checked for
				// that.
				int nameIndex = cur.getColumnIndex("display_name");
				int phoneIndex = cur.getColumnIndex("data1");
				int lkIndex = cur.getColumnIndex("lookup");
				int idIndex = cur.getColumnIndex("contact_id");
				int sortIndex = cur.getColumnIndex("sort_key");
				
				// The digest covers every row's name and number in cursor order, including rows
				// filtered out below, so any phonebook edit changes it.
				MessageDigest digest = DigestUtil.getMessageDigest();
				
				while(cur.moveToNext())
				{
					String name = cur.getString(nameIndex);
					String phoneNumber = cur.getString(phoneIndex);
					int contactId = cur.getInt(idIndex);
					
					if(!TextUtils.isEmpty(name))
						digest.update(name.getBytes());
					
					if(!TextUtils.isEmpty(phoneNumber))
						digest.update(phoneNumber.getBytes());
					
					String sortKey = null;
					if(sortIndex >= 0)
						sortKey = cur.getString(sortIndex);
					
					String lkey = cur.getString(lkIndex);
					lkmap.put(lkey, name);
					
					// A row is kept only if it has a number, plus a sort key when that column
					// exists.
					if(!TextUtils.isEmpty(phoneNumber) && (sortIndex < 0 || !TextUtils.isEmpty(sortKey)))
					{
						String username = name.trim();
						phoneNumber = ContactUtils.removeInternationalPrefix(phoneNumber, context);
						
						// After prefix removal only all-digit numbers survive. For example "138
						// 0000" is skipped because of the space.
						if(TextUtils.isDigitsOnly(phoneNumber))
						{
							// Duplicate numbers keep the first row seen. Later contacts sharing
							// that number are dropped.
							if(ContactUtils.isValidNumber(phoneNumber) && !keyToNumbers.containsKey(phoneNumber))
							{
								keyToNumbers.put(phoneNumber, lkey);
								CloudContact contatData = new CloudContact();
								// The trimmed display name is stored through setAlbumId.
								contatData.setAlbumId(username);
								contatData.setPhoneNumber(phoneNumber);
								contatData.setContactLookupKey(lkey);
								contatData.setContactId(contactId);
								contatData.setSortKey(sortKey);
								contatData.setRegion(ContactUtils.getIndexLetter(sortKey));
								phoneContactMap.put(phoneNumber, contatData);
							}
						}
					}
				}
				
				// The cursor is closed as soon as reading ends. Setting it to null stops the
				// finally block from closing it again.
				if(cur != null && !cur.isClosed())
					cur.close();
				
				// close here
				cur = null;
				
				// The digest is saved only when the cursor had rows.
				preferences.setPhonebookData(digest);
			}

			// the upload also runs when the phonebook is empty
			RequestResult requestResult = null;
			String userToken = UserSession.getUserToken(dataStore);
			
			// Runs even when no numbers were collected, so the server still receives an upload.
			requestResult = ContactUploader.uploadContacts(context, accountId, userToken, phoneContactMap, fullSync);
			
			if(requestResult != null && requestResult.isSuccess())
			{
				List contactList = (List)requestResult.getData();
				if(contactList != null && contactList.size() > 0)
				{
					 for (Object obj : contactList)
					 {
							CloudContact temp = (CloudContact)obj;
							// Server entries are matched back by phone number. Unmatched entries
							// are saved exactly as returned.
							CloudContact orig = (CloudContact)phoneContactMap.get(temp.getPhoneNumber());
							if(orig != null)
							{
								temp.setContactLookupKey(orig.getContactLookupKey());
								temp.setContactId(orig.getContactId());
								temp.setSortKey(orig.getSortKey());
								temp.setRegion(ContactUtils.getIndexLetter(orig.getSortKey()));
								if(TextUtils.isEmpty(temp.getUsername()))
								{
									temp.setAlbumId(orig.getUsername());
								}
							}								
					}
					
					// Saved only when the server returned a non-empty list.
					CloudContactDao.saveContacts(context, accountId, contactList, lkmap);
				}
			}
			
			return requestResult;
		}
		catch(Throwable ex)
		{
			// Any Throwable results in null, which onSyncFinished treats as failure.
			ex.printStackTrace();
		}
		finally
		{
			if(cur != null && !cur.isClosed())
				cur.close();
		}
		
		return null;
		
	}

	/**
	 * Runs on the UI thread. Listeners get the returned contact count, or -1 on failure. When not
	 * silent they are notified a second time and a message is shown.
	 */
	protected void onSyncFinished(RequestResult result)
	{
		  if(result != null && result.isSuccess())
		  {
			  List contactList = (List)result.getData();
			  // On success the data is assumed to be a non-null list.
			  int retCount = contactList.size();
			  ListenerRegistry.getInstance().notifyListeners(retCount);
		  }
		  else
		  {
			  ListenerRegistry.getInstance().notifyListeners(-1);
		  }
		  
		  if(!silent)
		  {
			  if(result != null && result.isSuccess())
			  {
				  List contactList = (List)result.getData();
				  int retCount = contactList.size();
				  ListenerRegistry.getInstance().notifyListeners(retCount);
				  
				  // A zero count still shows the success message.
				  if(retCount == 0)
				  {
					  if(result != null && result.isSuccess())
						  AppVersionUtils.showMessage(context, StringResourceIds.phonebook_syncsuccessed);
					  else
						  AppVersionUtils.showMessage(context, StringResourceIds.phonebook_hasnocontactstosync);
				  }
				  else
				  {
					  AppVersionUtils.showMessage(context, StringResourceIds.phonebook_syncsuccessed);
				  }
			  }
			  else
			  {
				  AppVersionUtils.showMessage(context, StringResourceIds.phonebook_failedtosync);
			  }
		  }
	}
}
