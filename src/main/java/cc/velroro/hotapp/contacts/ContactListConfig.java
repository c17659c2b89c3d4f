package cc.velroro.hotapp.contacts;

import android.app.Activity;
import android.widget.ListView;

import cc.velroro.hotapp.view.LetterListView;

/**
 * Query and index-bar settings for a contact list. create() always returns ContactListConfigImpl.
 */
public abstract class ContactListConfig
{
	public static final ContactListConfig create()
	{
		return new ContactListConfigImpl();
	}

	public abstract String getSelection();

	public abstract String[] getProjection();

	public abstract String getSortOrder();

	/**
	 * sortMode picks which column onChar searches. 110 uses sort_key and 120 uses spellchar.
	 */
	public abstract void init(Activity activity, ListView listView, LetterListView letterListView, android.support.v4.widget.CursorAdapter cursorProvider, int sortMode);

	public abstract void release();
}
