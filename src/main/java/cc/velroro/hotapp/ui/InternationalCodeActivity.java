/*
 * Lists international calling codes from a loader-backed cursor, with a search header above the
 * list and a letter index bar beside it. Picking a row returns its code and localized name as an
 * OK result and closes the screen. searchContacts restarts loader 1 with the filter text, so the
 * adapter's cursor is swapped in place. onChar scrolls to the first row whose first-letter column
 * matches the touched letter, using the same cursor the adapter holds.
 */
package cc.velroro.hotapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.adapter.InternationalAdapter;
import cc.velroro.hotapp.data.InternationalCodes;
import cc.velroro.hotapp.ui.base.BaseFragmentActivity;
import cc.velroro.hotapp.view.CharCallback;
import cc.velroro.hotapp.view.ContactSearchView;
import cc.velroro.hotapp.view.LetterListView;
import cc.velroro.hotapp.view.LetterOverlay;
import cc.velroro.hotapp.view.SearchTextListener;
import hk.taldazo.common.util.AppVersionUtils;

/**
 * 国家区号
 *
 */
public class InternationalCodeActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, CharCallback{
    
    InternationalAdapter adapter;
    ListView listView;    
    
    LetterListView letterListView; 
    private LetterOverlay letterOverlay;
    
    private ContactSearchView searchHeader;
    
    /**
     * Made in the constructor and shared by initLoader and restartLoader; both use loader id 1, so
     * each search replaces the same loader.
     */
    private android.support.v4.app.LoaderManager.LoaderCallbacks loaderCallbacks;
    
    private SearchTextListener headerListener = new CodeSelectListener(this);
	
	public InternationalCodeActivity() {
        loaderCallbacks = new InternationalCodeLoaderCallbacks(this);
    }

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(LayoutResources.international_code);
		
		// setupListView runs before setupAdapter, so the search header is added before the adapter
		// is set, which older ListView versions require.
		setupListView();
		setupAdapter();
		
		findViewById(HotappViewIds.back).setOnClickListener(new CancelClickListener(this));
	}
    
    private void setupListView() {
        searchHeader = new ContactSearchView(this);
        searchHeader.init(headerListener, null);
        
        listView = (ListView) findViewById(HotappViewIds.listview);
        listView.setOnItemClickListener(this);
        listView.addHeaderView(searchHeader);
        
        letterOverlay = new LetterOverlay(this);
        
        letterListView = (LetterListView) findViewById(HotappViewIds.letterlistview);
        letterListView.setOnTouchingLetterChangedListener(this);
        
        // The letter bar is 30dp wide, full height and right-aligned, with a top margin equal to
        // the search box height so that it starts below the header.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AppVersionUtils.dpToPx(this, 30), RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(0, searchHeader.getEditSearchHeight(), 0, 0);
        letterListView.setLayoutParams(lp);
    }
    
	private void setupAdapter() {
	    // The adapter starts with no cursor; the loader started below supplies the data.
	    adapter = new InternationalAdapter(this, null);
	    listView.setAdapter(adapter);
	    
	    // 初始化数据加载   
	    getSupportLoaderManager().initLoader(1, null, loaderCallbacks);
	}

    @Override
    protected void onDestroy() {
    	// The letter overlay is released before the superclass teardown.
    	letterOverlay.release();
    	super.onDestroy();
    }
    
    /**
     * Null or empty text passes null arguments, so the loader runs unfiltered. Any other text goes
     * under "cloudconstant_key".
     */
    void searchContacts(String filterText) {
    	Bundle args = null;
    	if (!TextUtils.isEmpty(filterText)) {
			args = new Bundle();
    		args.putString("cloudconstant_key", filterText);
    	}
    	getSupportLoaderManager().restartLoader(1, args, loaderCallbacks);
	}
    
	@Override
    public void onItemClick(AdapterView adapterView, View convertView, int position, long id) {
		Cursor cursor = adapter.getCursor();
        // An empty cursor, or a tap on the search header, ignores the click.
        if (position > 0 && cursor.moveToFirst()) {
        	// List position 0 is the search header, so list position 3 maps to cursor row 2 after
        	// moveToFirst.
        	cursor.move(position-1);
        	int code = cursor.getInt(cursor.getColumnIndex("code"));
        	// The name column is chosen per context by InternationalCodes, so the returned name
        	// follows the display language.
        	String name = cursor.getString(cursor.getColumnIndex(InternationalCodes.getNameColumn(this)));
        	Intent i = new Intent();
        	i.putExtra("code", code);
        	i.putExtra("name", name);
        	setResult(Activity.RESULT_OK, i);
        	finish();
		}
    }
    
    @Override
	public void onChar(char ch) {
    	// '#' jumps to list position 0, which is the search header. Any other letter scans from
    	// the first row.
    	if (listView.getCount() > 0) {
    		if (ch == '#') {
    			listView.setSelection(0);
    		} else {
    			Cursor cursor = adapter.getCursor();
    			if (cursor != null) {
    				letterOverlay.show(ch);
    				
    				int position = cursor.getPosition();
    				String firstLetterColumn = InternationalCodes.getFirstLetterColumn(this);
    				
    				// A cursor before its first row (position -1) is not scanned.
    				if (position >= 0) {
    					if (cursor.moveToFirst()) {
    						do {
    							String firstLetter = cursor.getString(cursor.getColumnIndex(firstLetterColumn));
    							// A null or empty first letter becomes a space, so it never
    							// matches a letter.
    							char c = ' ';
    							if (firstLetter != null && firstLetter.length() > 0) {
    								c = firstLetter.charAt(0);
    							}
    							if (c == ch) {
    								int p = cursor.getPosition() ;
    								// The header count is added to the cursor row: a match at row
    								// 4 with one header selects list position 5.
    								listView.setSelection(p + listView.getHeaderViewsCount());
    								break;
    							} 
    						} while (cursor.moveToNext());
    					}
    					//位置需要恢复
    					cursor.moveToPosition(position);
    				} 
    			}
    		}
    	}
    }

}
