package cc.velroro.hotapp.contacts;

import android.app.Activity;
import android.database.Cursor;
import android.widget.ListView;

import cc.velroro.hotapp.util.ContactUtils;
import cc.velroro.hotapp.view.CharCallback;
import cc.velroro.hotapp.view.LetterListView;
import cc.velroro.hotapp.view.LetterOverlay;

class ContactListConfigImpl extends ContactListConfig
	implements CharCallback
{

	private static final String projection[];
    private LetterOverlay letterOverlay;
    private android.support.v4.widget.CursorAdapter cursorProvider;
    private ListView listView;
    private int sortMode;
    private LetterListView letterListView;
    
	static 
	{
		projection = (new String[] {
	        "_id", "display_name", "lookup", "has_phone_number", "sort_key"
	    });
	}
	
	public void setSortMode(int sortMode)
	{
		this.sortMode = sortMode;
	}
	
	public ContactListConfigImpl()
	{
	}

    @Override
	public String getSelection()
	{
		// Three arguments in order: a sort_key pattern, a phone pattern, and the cloud user
		// number. Only rows with IDENTITY 0 are returned.
		return "( sort_key like ? OR phone like ? ) AND IDENTITY = 0 AND cloudusernumber=?";
	}

    @Override
	public String[] getProjection()
	{
		return projection;
	}

    @Override
	public String getSortOrder()
	{
		return "sort_key ASC";
	}

    @Override
	public void init(Activity activity, ListView listView, LetterListView letterListView, android.support.v4.widget.CursorAdapter cursorProvider, int sortMode)
	{
		this.listView = listView;
		this.cursorProvider = cursorProvider;
		this.letterListView = letterListView;
		letterOverlay = new LetterOverlay(activity);
		
		if(letterListView != null)
			letterListView.setOnTouchingLetterChangedListener(this);
		
		setSortMode(sortMode);
	}

    /**
     * Called by the letter bar. '#' jumps to the top. Other letters scroll to the first row whose
     * index character equals c. Any sort mode other than 110 or 120 does nothing.
     */
    @Override
	public void onChar(char c)
	{
		int selection = -1;
		int charIndex = -1;
		
		if(listView.getCount() > 0)
		{
			if(c == '#')
			{
				listView.setSelection(0);				
			}
			else if(sortMode == 110 && cursorProvider != null)
			{
				Cursor cursor = cursorProvider.getCursor();
				if(cursor != null)
				{
					letterOverlay.show(c);
					int initPosition = cursor.getPosition();
					charIndex = cursor.getColumnIndex("sort_key");
					// A cursor positioned before the first row, at -1, is left alone and not
					// searched.
					if(initPosition >= 0)
					{
						if(cursor.moveToFirst())
						{
	    								char letter;
	
	    								do
	    								{
	    									letter = ContactUtils.getIndexCharAt(cursor, charIndex);
	    									if(letter != c)
	    										continue;
	    									selection = cursor.getPosition();
	    									listView.setSelection(selection + listView.getHeaderViewsCount());
	    									break;
	    								} while(cursor.moveToNext());
						}
						// Restores the original position so the adapter's cursor is unchanged
						// after the scan.
						cursor.moveToPosition(initPosition);
					}
				}
			}
			else if(sortMode == 120 && cursorProvider != null)
			{
				Cursor cursor = cursorProvider.getCursor();
				if(cursor != null)
				{
					letterOverlay.show(c);
					int startPosition = cursor.getPosition();
					charIndex = cursor.getColumnIndex("spellchar");
					if(startPosition >= 0)
					{
                        if(cursor.moveToFirst())
                        {
        					do
    						{
    							String name = cursor.getString(charIndex);
    							// Rows whose spellchar is null are skipped. The match is case
    							// sensitive.
    							if(name != null && name.charAt(0) == c)
    							{
    								selection = cursor.getPosition();
    								listView.setSelection(selection + listView.getHeaderViewsCount());
    								break;
    							}
    						} 
    						while(cursor.moveToNext());
                        }
						cursor.moveToPosition(startPosition);
					}
				}
			}
		}
	}

    @Override
	public void release()
	{
		// init must have run first, because it creates letterOverlay.
		letterOverlay.release();
	}
}
