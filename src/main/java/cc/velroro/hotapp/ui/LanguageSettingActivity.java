/*
 * Lets the user pick the app language from a list. The stored language is read from the
 * application's settings store and preselected. A row tap records a new choice by indexing
 * LocaleUtil.LOCALE_CODES with the row position. Done applies and saves a changed language and
 * starts MainActivity with a language-changed flag; an unchanged choice just finishes.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.HotAppApplication;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.adapter.LanguageAdapter;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.LocaleUtil;

public class LanguageSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Extra key that tells MainActivity the language was changed.
	 */
	public static String KEY_LANGUAGE_CHANGED = "isLanguageChange";
	
	private Button backButton;
	private TextView doneText;
	private ListView languageList;
	private LanguageAdapter languageAdapter;
	private String originalLanguage;
	private String selectedLanguage;
	
	private ConfigStore appConfig;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_language_setting);
		
		appConfig = ((HotAppApplication)getApplication()).getSettingsStore();
        originalLanguage = appConfig.getLanguage();
        
		initViews();
		initSelection();
	}
	
	/**
	 * The choice starts equal to the stored language, so pressing Done without a row tap just
	 * finishes.
	 */
	private void initSelection() {
        selectedLanguage = originalLanguage;    
        languageAdapter = new LanguageAdapter(this, LocaleUtil.indexOfLocale(selectedLanguage));
        languageList.setAdapter(languageAdapter);
    }

    private void initViews() {
		backButton = (Button) findViewById(HotappViewIds.back);
		backButton.setOnClickListener(this);
		
		doneText = (TextView) findViewById(HotappViewIds.tv_done);
		doneText.setOnClickListener(this);
		
		languageList = (ListView) findViewById(HotappViewIds.listview);
		languageList.setOnItemClickListener(this);
	}

    @Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == HotappViewIds.back) {
			finish();
		} else if (viewId == HotappViewIds.tv_done) {
			if (!selectedLanguage.equals(originalLanguage)) {
			    // The locale is applied to the resources before it is saved. MainActivity is then
			    // started, and this activity does not call finish on this path.
			    LocaleUtil.applyLocale(getResources(), selectedLanguage);
			    appConfig.setLanguage(selectedLanguage);
			    
			    Intent intent = new Intent(this, MainActivity.class);
			    intent.putExtra(KEY_LANGUAGE_CHANGED, true);
			    startActivity(intent);
			} else {
			    finish();
			}
			
		} 
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The choice changes only when the adapter reports an updated selection; the row position
        // indexes LOCALE_CODES, so the list order must match that array.
        boolean updated = languageAdapter.updateSelection(position);
        if (updated) {
            selectedLanguage = LocaleUtil.LOCALE_CODES[position];
        }
    }
}
