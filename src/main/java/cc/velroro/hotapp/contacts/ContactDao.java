/*
 * Writes and reads rows through the content URI of SystemContactsProvider. replaceAllContacts
 * turns a list into an array, and replaceContacts sends one batch that deletes and then reinserts
 * every contact. findContactByPhone maps the first row with an exact phone match back into a
 * CloudContact. Failures are logged and reported as 0 or null instead of being thrown.
 */
package cc.velroro.hotapp.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.util.ContactUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactDao
{
	/**
	 * 更新所有联系人
	 */
	public static int replaceAllContacts(Context context, List contacts)
	{
		// A null list still runs the delete, with nothing inserted.
		if (contacts == null)
		{
			return replaceContacts(context, null);
		}

		// Every element must be a CloudContact; otherwise toArray throws ArrayStoreException, and
		// nothing here catches it.
		CloudContact[] contactsArray = (CloudContact[]) contacts.toArray(new CloudContact[0]);
		return replaceContacts(context, contactsArray);
	}

	/**
	 * 承载所有联系人
	 */
	public static int replaceContacts(Context context, CloudContact[] contacts)
	{
		int count = 0;

		try
		{
			ContactProviderBase provider = new SystemContactsProvider();
			Uri uri = provider.getContentUri(context);

			ArrayList operations = new ArrayList();
			// The delete carries no selection and comes first, so the inserts are applied after it
			// within the same applyBatch call.
			operations.add(ContentProviderOperation.newDelete(uri).build());

			if (contacts != null)
			{
				for (CloudContact contact : contacts)
				{
					ContentValues values = new ContentValues();
					values.put("phone", contact.getPhoneNumber());

					// Empty usernames and lookup keys are stored as SQL NULL rather than as empty
					// text.
					if (TextUtils.isEmpty(contact.getUsername()))
					{
						values.putNull("username");
					}
					else
					{
						values.put("username", contact.getUsername());
					}

					if (TextUtils.isEmpty(contact.getContactLookupKey()))
					{
						values.putNull("lookupkey");
					}
					else
					{
						values.put("lookupkey", contact.getContactLookupKey());
					}

					String sortKey = contact.getSortKey();
					values.put("sort_key", sortKey);
					// spellchar is derived from the sort key by ContactUtils.getIndexLetter.
					values.put("spellchar", ContactUtils.getIndexLetter(sortKey));

					values.put("CONTACTID", Integer.valueOf(contact.getContactId()));
					operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
					// count tracks queued inserts, e.g. three contacts return 3 once the batch has
					// been applied.
					count++;
				}
			}
			ContentResolver contentResolver = context.getContentResolver();
			contentResolver.applyBatch(provider.getAuthority(context), operations);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any exception, including a null element in the array or a failed batch, makes the
			// result 0.
			count = 0;
		}

		return count;
	}

	/**
	 * 查找联系人
	 */
	public static CloudContact findContactByPhone(Context context, String phonenumber)
	{
		CloudContact contact = null;
		Cursor cursor = null;
		try
		{
			ContactProviderBase provider = new SystemContactsProvider();
			Uri uri = provider.getContentUri(context);
			cursor = context.getContentResolver().query(uri, null, "phone =?", new String[] { phonenumber }, null);

			if (cursor != null)
			{
				int phoneIndex;
				int usernameIndex;
				int lookupKeyIndex;
				int sortKeyIndex;
				int contactIdIndex;
				int spellCharIndex;
				String phone;

				// Only the first matching row is read; with no match, contact stays null.
				if (cursor.moveToFirst())
				{
					phoneIndex = cursor.getColumnIndex("phone");
					usernameIndex = cursor.getColumnIndex("username");
					lookupKeyIndex = cursor.getColumnIndex("lookupkey");
					sortKeyIndex = cursor.getColumnIndex("sort_key");
					contactIdIndex = cursor.getColumnIndex("CONTACTID");
					spellCharIndex = cursor.getColumnIndex("spellchar");

					phone = cursor.getString(phoneIndex);
					contact = new CloudContact();
					contact.setPhoneNumber(phone);
					// The username column fills username, and spellchar fills region, on the
					// returned contact.
					contact.setAlbumId(cursor.getString(usernameIndex));
					contact.setContactLookupKey(cursor.getString(lookupKeyIndex));
					contact.setSortKey(cursor.getString(sortKeyIndex));
					contact.setRegion(cursor.getString(spellCharIndex));
					// A NULL CONTACTID reads as 0.
					int id = cursor.isNull(contactIdIndex) ? 0 : cursor.getInt(contactIdIndex);
					contact.setContactId(id);
				}
				cursor.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			contact = null;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return contact;
	}
}
