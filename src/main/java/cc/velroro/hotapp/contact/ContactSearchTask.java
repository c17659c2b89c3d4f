/*
 * Turns a contacts cursor into ContactInfo objects whose search key is a string of keypad digits,
 * and passes the list to a ContactCallback. start creates and runs the task; from then on the task
 * closes the cursor.
 */
package cc.velroro.hotapp.contact;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import cc.velroro.hotapp.data.ContactInfo;

import hk.taldazo.common.util.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads contacts from the cursor on a background thread and builds a ContactInfo with pinyin and
 * T9 key for each row. The list reaches the callback once, on the UI thread, through a progress
 * update. The cursor is closed when the task finishes or is cancelled.
 */
public class ContactSearchTask
  extends AsyncTask<Void, List<ContactInfo>, Void>
{
  private static final String TAG = ContactSearchTask.class.getSimpleName();
  private final ContactCallback callback;
  private final Context context;
  private final Cursor cursor;
  
  /**
   * Protected, so outside callers create and run tasks through start.
   */
  protected ContactSearchTask(Context context, Cursor cursor, ContactCallback callback)
  {
    this.context = context;
    this.cursor = cursor;
    this.callback = callback;
  }
  
  protected Void loadContacts(Void... params)
  {
    try
    {
      List contacts;
      // A null, closed or empty cursor yields a null list, sent as an empty progress array.
      if ((this.cursor != null) && (!this.cursor.isClosed()) && (this.cursor.getCount() > 0))
      {
        contacts = new ArrayList();
        while (this.cursor.moveToNext())
        {
          // Reads name from column 1, number from column 2 and contact id from column 4.
          String name = this.cursor.getString(1);
          String number = this.cursor.getString(2);
          long contactId = this.cursor.getLong(4);
          // Spaces are removed, so 12 34 is stored as 1234.
          String phoneNum = number.replace(" ", "");
          ContactInfo contactInfo = new ContactInfo();
          contactInfo.setContactId(Long.valueOf(contactId));
          contactInfo.setPhoneNum(phoneNum);
          contactInfo.setName(name);
          // A contact without a name is listed under its number.
          if (contactInfo.getName() == null) {
            contactInfo.setName(contactInfo.getPhoneNum());
          }
          contactInfo.setPinyin(PinyinHelper.toPinyin(contactInfo.getName()));
          contactInfo.setFormattedNumber(toT9Key("" + contactInfo.getPinyin()));
          contacts.add(contactInfo);
        }
      }
      else
      {
        contacts = null;
      }
      if (contacts == null) {
        // An empty array and a one-element array tell deliverResult whether there is a list.
        publishProgress(new List[0]);
      } else {
        publishProgress(new List[] { contacts });
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      cancel(true);
    }
    return null;
  }
  
  /**
   * Runs on the UI thread through onProgressUpdate; no list arrives as null.
   */
  protected void deliverResult(List<ContactInfo>... lists)
  {
    if (lists.length > 0)
    {
      this.callback.onContactsLoaded(lists[0]);
      return;
    }
    this.callback.onContactsLoaded(null);
  }
  
  protected Void doInBackground(Void... params)
  {
    return loadContacts(params);
  }
  
  /**
   * Also reached through onCancelled, so the cursor is closed whether the task finishes or is
   * cancelled.
   */
  protected void onPostExecute(Void result)
  {
    if ((this.cursor != null) && (!this.cursor.isClosed())) {
      this.cursor.close();
    }
  }
  
  protected void onCancelled(Void result)
  {
    onPostExecute(result);
  }
  
  protected void onProgressUpdate(List<ContactInfo>... lists)
  {
    deliverResult(lists);
  }

  /**
   * AsyncTask.execute must be called from the UI thread.
   */
  public static void start(Context context, Cursor cursor, ContactCallback callback)
  {
    ContactSearchTask task = new ContactSearchTask(context, cursor, callback);
    task.execute(new Void[0]);
  }
  
  // Maps a letter to its digit on a phone keypad; any other character maps to '0'.
  private char toDigit(char c)
  {
    switch (c)
    {
    case 'a':
    case 'b':
    case 'c': 
      return '2';
    case 'd':
    case 'e':
    case 'f': 
      return '3';
    case 'g':
    case 'h':
    case 'i': 
      return '4';
    case 'j':
    case 'k':
    case 'l': 
      return '5';
    case 'm':
    case 'n':
    case 'o': 
      return '6';
    case 'p':
    case 'q':
    case 'r':
    case 's': 
      return '7';
    case 't':
    case 'u':
    case 'v': 
      return '8';
    case 'w':
    case 'x':
    case 'y':
    case 'z': 
      return '9';
    default: 
      return '0';
    }
  }
  
  /**
   * Returns null for null or empty input; otherwise one digit per input character.
   */
  private String toT9Key(String pinyin)
  {
    if ((pinyin == null) || (pinyin.length() == 0)) {
      return null;
    }
    int length = pinyin.length();
    char[] digits = new char[length];
    for (int j = 0; j < length; j++) {
      // Each position converts the suffix starting there to pinyin, lowercases it and maps its
      // first character, so letters w, a, n, g would give 9264.
      digits[j] = toDigit(PinyinHelper.toPinyin(pinyin.substring(j)).toLowerCase().charAt(0));
    }
    return new String(digits);
  }
}
