/*
 * Edits one profile field at a time: the "CurrentIndex" extra holds a row id, and
 * showEditorForMode fills that row's editor from the UserInfo passed in the intent, then calls
 * showOnlyRow to reveal only that editor. The right button runs submitFieldValue, which sends the
 * value through ProfileEditor.updateField under a server key. submitFieldValue then calls
 * saveUserInfo, which writes the same value into userInfo and stores it with UserInfoDao. Hobbies
 * and topics are each kept as one "##"-joined string; clicking the add row switches to a free-text
 * step tracked by hobbyTopicStep, and the left button or back key returns to the list.
 * SelectionPanel supplies the constellation, profession and hobby adapters and reports picks
 * through onOptionSelected and onValueChanged. onCreate runs initData before initViews because
 * showEditorForMode needs pickerHelper and the hobby and topic strings.
 */
package cc.velroro.hotapp.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.MenuIds;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.model.ProfessionInfo;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.data.UserInfoDao;
import cc.velroro.hotapp.session.OptionSelectedListener;
import cc.velroro.hotapp.session.SelectionPanel;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.session.ValueChangedListener;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.ContactActions;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.util.PopupHelper;
import cc.velroro.hotapp.util.ProfileEditor;

import hk.taldazo.common.util.AppVersionUtils;

import java.util.ArrayList;

public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OptionSelectedListener, ValueChangedListener
{
	private final String className = UserInfoEditActivity.class.getName();
	private View nameView;
	private View titleView;
	private TextView middleTitleText;
	private EditText nameEdit;
	private EditText stateEdit;
	private TextView hobbyTopicText;
	private TextView editHobbyTopicText;
	private View stateView;
	private View statureView;
	private View jobView;
	private View hobbyTopicView;
	private View hobbyTopicShowView;
	private View selectView;
	private EditText jobEdit;
	private EditText statureEdit;
	private ListView hobbyList;
	ListView selectList;
	private RelativeLayout hobbyTopicLayout;
	private Button leftButton;
	TextView rightButton;
	private View editTextView;
	private EditText extraEdit;
	TextView nameLimitText;
	TextView stateLimitText;
	/**
	 * Row id of the field being edited, read from the "CurrentIndex" extra (0 if absent); every
	 * branch in this class compares it with the ROW_ constants.
	 */
	int editMode;

	/**
	 * Edit modes reuse the view ids of the profile rows, so editMode and clicked view ids are
	 * compared against these values.
	 */
	public static final int ROW_NAME = HotappViewIds.rl_name;
	public static final int ROW_HOTAPP_NUMBER = HotappViewIds.rl_hotapp_number;
	public static final int ROW_PHONE = HotappViewIds.rl_phone;
	public static final int ROW_WHAT_S_UP = HotappViewIds.rl_what_s_up;
	public static final int ROW_SEX = HotappViewIds.rl_sex;
	public static final int ROW_REGION = HotappViewIds.rl_region;
	public static final int ROW_BIRTH = HotappViewIds.rl_birth;
	public static final int ROW_EMOTION = HotappViewIds.rl_userInfo_emotion;
	public static final int ROW_STATURE = HotappViewIds.rl_userInfo_stature;
	public static final int ROW_CONSTELLATION = HotappViewIds.rl_userInfo_constellation;
	public static final int ROW_BLOOD = HotappViewIds.rl_userInfo_blood;
	public static final int ROW_JOB = HotappViewIds.rl_userInfo_job;
	public static final int ROW_COMPANY = HotappViewIds.rl_userInfo_company;
	public static final int ROW_SCHOOL = HotappViewIds.rl_userInfo_school;
	public static final int ROW_COUNTRYSIDE = HotappViewIds.rl_userInfo_countryside;
	public static final int ROW_HOBBY = HotappViewIds.rl_userInfo_hobby;
	public static final int ROW_TOPIC = HotappViewIds.rl_userInfo_topic;
	public static final int ROW_EMAIL = HotappViewIds.rl_email;

	/**
	 * Filled in initData from a string array; the server value "constellation" is an index into
	 * it, sent as String.valueOf(selectedIndex).
	 */
	private String[] constellationNames;
	String[] hobbyNames;

	/**
	 * Read in submitFieldValue as ProfessionInfo items indexed by selectedIndex.
	 */
	ArrayList professions;

	/**
	 * Current list as one string with items joined by "##", e.g. "swim##chess"; seeded from
	 * userInfo only while still empty, appended to in submitFieldValue and replaced wholesale in
	 * onValueChanged.
	 */
	String hobbyText;
	String topicText;
	private String accountName;
	/**
	 * Last pick reported through onOptionSelected, shared by the constellation and profession
	 * pickers; selectedIndex -1 means nothing was picked on this screen.
	 */
	private String selectedProfession;
	private int selectedIndex = -1;

	private ConfigStore settings;
	private UserInfo userInfo;
	/**
	 * Holds the profession name parsed from the first line of the stored job; created only when
	 * userInfo is non-null.
	 */
	ProfessionInfo professionInfo;
	ProfileEditor profileUpdater;
	SelectionPanel pickerHelper;
	private View listHeaderView;
	/**
	 * 0 while the hobby/topic list is shown, raised when the add row opens the text box; the back
	 * key and left button check it to return to the list instead of finishing.
	 */
	private int hobbyTopicStep = 0;
	/**
	 * Attached to extraEdit on the first add click only; the null check keeps repeat clicks from
	 * stacking watchers on the same field.
	 */
	private HobbyTopicTextWatcher hobbyTopicWatcher;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created before initData, which needs it to look up the current user.
		settings = new SharedPrefsConfigStore(this);
		setContentView(LayoutResources.include_profile_edit);
		editMode = getIntent().getIntExtra("CurrentIndex", 0);
		userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");
		// Must precede initViews: showEditorForMode uses pickerHelper, constellationNames and the
		// hobby/topic strings set here.
		initData();
		initViews();
	}

	/**
	 * Without a stored current user it returns after loading the constellation names, leaving
	 * profileUpdater and pickerHelper null. Otherwise it builds the editor from the user's id,
	 * number and password, and wires the picker's callbacks back to this activity.
	 */
	private void initData()
	{
		constellationNames = getResources().getStringArray(MenuIds.userInfo_constellation);

		if (!UserSession.hasCurrentUser(settings))
		{
			return;
		}

		User user = UserSession.getCurrentUser(settings);

		accountName = user.getUserNumber();
		profileUpdater = new ProfileEditor(this, user.getUserid(), accountName, user.getPassword());
		pickerHelper = new SelectionPanel(this, this);
		pickerHelper.setOptionSelectedListener(this);
		pickerHelper.setValueChangedListener(this);
		prepareUserInfo();
	}

	private void prepareUserInfo()
	{
		if (userInfo != null)
		{
			professionInfo = new ProfessionInfo();

			// The job is stored as "profession\ndetail"; the first line becomes the profession
			// name, e.g. "Engineer\nAcme" gives "Engineer".
			if (!TextUtils.isEmpty(userInfo.getJob()))
			{
				String[] jobinfo = userInfo.getJob().split("\n");
				if (jobinfo != null && jobinfo.length >= 1)
				{
					professionInfo.setProfessionName(jobinfo[0].toString());
				}
			}

			// Only fills hobbyText and topicText while they are empty, so a value already held
			// here is kept.
			if (TextUtils.isEmpty(hobbyText) && !TextUtils.isEmpty(userInfo.getHobby()))
			{
				hobbyText = userInfo.getHobby();
			}

			if (TextUtils.isEmpty(topicText) && !TextUtils.isEmpty(userInfo.getTopic()))
			{
				topicText = userInfo.getTopic();
			}
		}
	}

	private void initViews()
	{
		titleView = findViewById(HotappViewIds.view_title);
		editTextView = findViewById(HotappViewIds.view_editText);
		statureView = findViewById(HotappViewIds.view_stature);
		nameView = (View) findViewById(HotappViewIds.view_name);
		stateView = findViewById(HotappViewIds.view_state);
		jobView = findViewById(HotappViewIds.view_job);
		hobbyTopicView = findViewById(HotappViewIds.view_hobbyOrTopic);
		hobbyTopicShowView = findViewById(HotappViewIds.view_hobbyOrTopic_show);
		// Inflated without a parent so it can be added as a header to the constellation list.
		listHeaderView = getLayoutInflater().inflate(LayoutResources.listview_header, null);
		selectView = findViewById(HotappViewIds.view_select);
		jobEdit = (EditText) findViewById(HotappViewIds.et_job);
		extraEdit = (EditText) findViewById(HotappViewIds.et_editName);
		statureEdit = (EditText) findViewById(HotappViewIds.et_editStature);
		nameEdit = (EditText) findViewById(HotappViewIds.et_name);
		nameEdit.addTextChangedListener(new ShortTextWatcher(this));
		stateEdit = (EditText) findViewById(HotappViewIds.et_state);
		stateEdit.addTextChangedListener(new LongTextWatcher(this));
		editHobbyTopicText = (TextView) findViewById(HotappViewIds.tv_editHobbyOrTopic);
		hobbyTopicText = (TextView) findViewById(HotappViewIds.tv_hobbyOrTopic);
		middleTitleText = (TextView) titleView.findViewById(HotappViewIds.tv_middle);
		nameLimitText = (TextView) findViewById(HotappViewIds.tv_name_limitNum);
		stateLimitText = (TextView) findViewById(HotappViewIds.tv_state_limitNum);
		hobbyTopicLayout = (RelativeLayout) findViewById(HotappViewIds.rl_hobbyOrTopic);
		hobbyTopicLayout.setOnClickListener(this);
		selectList = (ListView) findViewById(HotappViewIds.lv_select);
		hobbyList = (ListView) findViewById(HotappViewIds.lv_hobbyOrTopic);
		leftButton = (Button) findViewById(HotappViewIds.btn_left);
		leftButton.setOnClickListener(this);
		rightButton = (TextView) findViewById(HotappViewIds.btn_right);
		rightButton.setOnClickListener(this);
		showEditorForMode();
	}

	/**
	 * Picks one branch by editMode. Each branch seeds its editor through setEditValue with the
	 * stored value and a hint, then shows the row and its title through showOnlyRow.
	 */
	private void showEditorForMode()
	{
		if (editMode == ROW_NAME)
		{
			setEditValue(nameEdit, userInfo.getName(), "");
			showOnlyRow(nameView, getString(StringResourceIds.name));
		}
		else if (editMode == ROW_WHAT_S_UP)
		{
			setEditValue(stateEdit, userInfo.getNote(), "");
			showOnlyRow(stateView, getString(StringResourceIds.what_s_up));
		}
		else if (editMode == ROW_STATURE)
		{
			// The stored stature is shown only when it parses to a non-zero integer; "0" or empty
			// leaves just the hint. parseInt needs the stored text to be numeric.
			if (!TextUtils.isEmpty(userInfo.getStature()) && (Integer.parseInt(userInfo.getStature())) != 0)
			{
				setEditValue(statureEdit, userInfo.getStature(), getString(StringResourceIds.userInfo_stature_tip));
			}
			else
			{
				setEditValue(statureEdit, "", getString(StringResourceIds.userInfo_stature_tip));
			}

			showOnlyRow(statureView, getString(StringResourceIds.userInfo_stature));
		}
		else if (editMode == ROW_CONSTELLATION)
		{
			// Preselection is this screen's pick if any, else the stored index: "3" selects
			// constellationNames[3], a stored "-1" leaves null, and an empty value gives "".
			String selectedConstellation = null;
			if (selectedIndex != -1)
			{
				selectedConstellation = constellationNames[selectedIndex];
			}
			else
			{
				if (!TextUtils.isEmpty(userInfo.getConstellation()))
				{
					if (Integer.parseInt(userInfo.getConstellation()) != -1)
					{
						selectedConstellation = constellationNames[Integer.parseInt(userInfo.getConstellation())];
					}
				}
				else
				{
					selectedConstellation = "";
				}

			}
			pickerHelper.setOptions(selectedConstellation, ROW_CONSTELLATION, constellationNames);
			// Removing before adding keeps the header from being attached twice to the same list.
			selectList.removeHeaderView(listHeaderView);
			selectList.addHeaderView(listHeaderView);
			selectList.setAdapter(pickerHelper.getOptionAdapter());
			showOnlyRow(selectView, getString(StringResourceIds.userInfo_constellation));
		}
		else if (editMode == ROW_JOB)
		{
			// Starts the profession list for the picker from the current job, with a
			// UserInfoDataCallback bound to this activity.
			pickerHelper.loadProfessions(this, userInfo.getJob(), new UserInfoDataCallback(this));

			if (!TextUtils.isEmpty(userInfo.getJob()))
			{
				// The text box gets the job's second line, e.g. "Engineer\nAcme" shows "Acme"; a
				// job with no second line leaves the box unchanged.
				String jobinfo[] = userInfo.getJob().split("\n");
				if (jobinfo != null && jobinfo.length > 1)
				{
					setEditValue(jobEdit, jobinfo[1].toString(), getString(StringResourceIds.userInfo_job_tip));
				}
			}
			else
			{
				setEditValue(jobEdit, "", getString(StringResourceIds.userInfo_job_tip));
			}

			showOnlyRow(jobView, getString(StringResourceIds.userInfo_job));
			// showOnlyRow just hid selectView, so it is shown again to put the profession list
			// under the job box.
			selectView.setVisibility(View.VISIBLE);
		}
		else if (editMode == ROW_COMPANY)
		{
			// Company input is capped at 25 characters.
			extraEdit.setFilters(new InputFilter[]
			{ new InputFilter.LengthFilter(25) });
			setEditValue(extraEdit, userInfo.getCompany(), getString(StringResourceIds.userInfo_company_tip));
			showOnlyRow(editTextView, getString(StringResourceIds.userInfo_company));
		}
		else if (editMode == ROW_SCHOOL)
		{
			setEditValue(extraEdit, userInfo.getSchool(), getString(StringResourceIds.userInfo_school_tip));
			showOnlyRow(editTextView, getString(StringResourceIds.userInfo_school));
		}
		else if (editMode == ROW_COUNTRYSIDE)
		{
			setEditValue(extraEdit, userInfo.getCountryside(), getString(StringResourceIds.userInfo_countryside_tip));
			showOnlyRow(editTextView, getString(StringResourceIds.userInfo_countryside));
		}
		else if (editMode == ROW_HOBBY)
		{
			setHobbyTopicHeader(getString(StringResourceIds.userInfo_addHobby),
					getString(StringResourceIds.userInfo_addHobby_tip));
			showHobbyOrTopic(hobbyText);
		}
		else if (editMode == ROW_TOPIC)
		{
			setHobbyTopicHeader(getString(StringResourceIds.userInfo_addTopic),
					getString(StringResourceIds.userInfo_addTopic_tip));
			showHobbyOrTopic(topicText);
		}
		else if (editMode == ROW_EMAIL)
		{
			setEditValue(extraEdit, userInfo.getEmail(), getString(StringResourceIds.userInfo_email_tip));
			showOnlyRow(editTextView, getString(StringResourceIds.email));
		}
	}

	/**
	 * Passes the "##" list to pickerHelper and shows its adapter, with this activity handling item
	 * clicks, under the mode's title. The existing-items view is shown only for a non-empty list
	 * and is otherwise INVISIBLE, which keeps its layout space.
	 */
	final void showHobbyOrTopic(String type)
	{
		pickerHelper.setHobbies(type);
		hobbyList.setOnItemClickListener(this);
		hobbyList.setAdapter(pickerHelper.getHobbyAdapter());

		if (editMode == ROW_HOBBY)
		{
			showOnlyRow(hobbyTopicView, getString(StringResourceIds.userInfo_hobby));
		}
		else
		{
			showOnlyRow(hobbyTopicView, getString(StringResourceIds.userInfo_topic));
		}

		if (!TextUtils.isEmpty(type))
		{
			hobbyTopicShowView.setVisibility(View.VISIBLE);
		}
		else
		{
			hobbyTopicShowView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows row and hides each of the seven editor containers that is not row, then sets the title
	 * bar text; a view outside those seven leaves all of them hidden.
	 */
	private void showOnlyRow(View row, String title)
	{
		row.setVisibility(View.VISIBLE);

		if (row != nameView)
		{
			nameView.setVisibility(View.GONE);
		}

		if (row != stateView)
		{
			stateView.setVisibility(View.GONE);
		}

		if (row != statureView)
		{
			statureView.setVisibility(View.GONE);
		}

		if (row != jobView)
		{
			jobView.setVisibility(View.GONE);
		}

		if (row != editTextView)
		{
			editTextView.setVisibility(View.GONE);
		}

		if (row != hobbyTopicView)
		{
			hobbyTopicView.setVisibility(View.GONE);
		}

		if (row != selectView)
		{
			selectView.setVisibility(View.GONE);
		}

		middleTitleText.setText(title);
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		// Any click whose id isn't a hobby/topic row id enables the right button; the add-row
		// click disables it again further down, so after that click it starts disabled.
		if (id != ROW_HOBBY && id != ROW_TOPIC)
		{
			rightButton.setEnabled(true);
		}

		if (id == HotappViewIds.btn_left)
		{
			// In the hobby/topic text step this returns to the list and resets the step; otherwise
			// the screen closes. onKeyDown repeats this for the back key.
			if (editMode == ROW_HOBBY && hobbyTopicStep != 0)
			{
				showHobbyOrTopic(hobbyText);
				rightButton.setVisibility(View.GONE);
				hobbyTopicStep = 0;
			}
			else if (editMode == ROW_TOPIC && hobbyTopicStep != 0)
			{
				showHobbyOrTopic(topicText);
				rightButton.setVisibility(View.GONE);
				hobbyTopicStep = 0;
			}
			else
			{
				finish();
			}
		}
		else if (id == HotappViewIds.btn_right)
		{
			// A blank name is refused with a toast; every other mode submits, even with an empty
			// value.
			if (editMode == ROW_NAME && TextUtils.isEmpty(nameEdit.getText().toString().trim()))
			{
				AppVersionUtils.showToast(this, StringResourceIds.pls_input_content);
			}
			else
			{
				submitFieldValue();
				// After a non-empty hobby or topic is added, the list is redrawn from the updated
				// string. The job mode closes only when both a detail and a profession exist;
				// submitFieldValue may have set selectedProfession from the stored job, which lets
				// this pass.
				if (editMode == ROW_HOBBY && !TextUtils.isEmpty(extraEdit.getText()))
				{
					showHobbyOrTopic(hobbyText);
					rightButton.setVisibility(View.GONE);
					hobbyTopicStep = 0;
				}
				else if (editMode == ROW_TOPIC && !TextUtils.isEmpty(extraEdit.getText()))
				{
					showHobbyOrTopic(topicText);
					rightButton.setVisibility(View.GONE);
					hobbyTopicStep = 0;
				}
				else if (editMode == ROW_JOB)
				{
					if (!TextUtils.isEmpty(jobEdit.getText()) && !TextUtils.isEmpty(selectedProfession))
					{
						finish();
					}
					else
					{
						showOnlyRow(jobView, getString(StringResourceIds.userInfo_job));
						selectView.setVisibility(View.VISIBLE);
					}
				}
				else
					finish();
			}
		}
		else if (id == HotappViewIds.rl_hobbyOrTopic)
		{
			// Enters the text step: only editTextView is shown, with an empty title, a blank
			// extraEdit and the right button visible but disabled.
			hobbyTopicStep++;
			showOnlyRow(editTextView, "");
			rightButton.setEnabled(false);
			rightButton.setVisibility(View.VISIBLE);
			editHobbyTopicText.setVisibility(View.VISIBLE);
			hobbyTopicShowView.setVisibility(View.INVISIBLE);
			setEditValue(extraEdit, "", "");
			if (hobbyTopicWatcher == null)
			{
				hobbyTopicWatcher = new HobbyTopicTextWatcher(this);
				extraEdit.addTextChangedListener(hobbyTopicWatcher);
			}
		}
	}

	/**
	 * Sends the value under the server key for the mode, e.g. "height" for stature and "hometown"
	 * for the countryside row, and hides the keyboard. It then always calls saveUserInfo to mirror
	 * the value locally.
	 */
	private void submitFieldValue()
	{
		if (editMode == ROW_NAME)
		{
			profileUpdater.updateField("name", nameEdit.getText().toString().trim(), ROW_NAME);
			ContactActions.hideSoftInput(this, nameEdit);
		}
		else if (editMode == ROW_WHAT_S_UP)
		{
			profileUpdater.updateField("note", stateEdit.getText().toString(), ROW_WHAT_S_UP);
			ContactActions.hideSoftInput(this, stateEdit);
		}
		else if (editMode == ROW_STATURE)
		{
			if (TextUtils.isEmpty(statureEdit.getText().toString()))
			{
				profileUpdater.updateField("height", "", ROW_STATURE);
			}
			else
			{
				profileUpdater.updateField("height", statureEdit.getText().toString(), ROW_STATURE);
			}
			ContactActions.hideSoftInput(this, statureEdit);
		}
		else if (editMode == ROW_CONSTELLATION)
		{
			// The pick is sent as its index in text, e.g. index 4 sends "4"; with no pick nothing
			// is sent.
			try
			{
				if (selectedIndex != -1)
				{
					profileUpdater.updateField("constellation", String.valueOf(selectedIndex), ROW_CONSTELLATION);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (editMode == ROW_JOB)
		{
			// A missing detail shows a dialog, but the checks below still run.
			if (TextUtils.isEmpty(jobEdit.getText()))
			{
				DialogManager dialogManager = new DialogManager(this);
				dialogManager.showOkDialog(this, null, getString(StringResourceIds.userInfo_job_name), null);
			}
			// With no profession picked on this screen and a job already stored, the profession id
			// from AppPreferences is sent as "id##detail" and selectedProfession takes the stored
			// name. An id of "-1" sends nothing. With no stored job, a dialog asks for a
			// profession type.
			if (TextUtils.isEmpty(selectedProfession))
			{
				if (!TextUtils.isEmpty(jobEdit.getText()) && !TextUtils.isEmpty(userInfo.getJob()))
				{
					AppPreferences appPreferences = new AppPreferences(this);
					String professionID = appPreferences.getProfessionType();
					if (!(professionID.equals("-1")))
					{
						String professionStr = professionID + "##" + jobEdit.getText();
						selectedProfession = professionInfo.getProfessionName();
						profileUpdater.updateField("profession", professionStr, ROW_JOB);
					}
				}
				else if (TextUtils.isEmpty(userInfo.getJob()))
				{
					DialogManager dialogManager = new DialogManager(this);
					dialogManager.showOkDialog(this, null, getString(StringResourceIds.userInfo_job_type), null);
				}
			}
			else
			{
				// A fresh pick is sent as the picked item's id, "##" and the detail, e.g. id 7 and
				// "Acme" give "7##Acme"; the size check keeps selectedIndex below
				// professions.size().
				if (!TextUtils.isEmpty(jobEdit.getText()) && !TextUtils.isEmpty(selectedProfession) && professions.size()>=(selectedIndex+1))
				{
					String prefessionStr = ((ProfessionInfo) professions.get(selectedIndex)).getProfessionId()
							+ "##" + jobEdit.getText();
					professionInfo.setProfessionName(selectedProfession);
					profileUpdater.updateField("profession", prefessionStr, ROW_JOB);
				}
			}
			ContactActions.hideSoftInput(this, jobEdit);
		}
		else if (editMode == ROW_COMPANY)
		{
			profileUpdater.updateField("company", extraEdit.getText().toString(), ROW_COMPANY);
			ContactActions.hideSoftInput(this, extraEdit);
		}
		else if (editMode == ROW_SCHOOL)
		{
			profileUpdater.updateField("school", extraEdit.getText().toString(), ROW_SCHOOL);
			ContactActions.hideSoftInput(this, extraEdit);
		}
		else if (editMode == ROW_COUNTRYSIDE)
		{
			profileUpdater.updateField("hometown", extraEdit.getText().toString(), ROW_COUNTRYSIDE);
			ContactActions.hideSoftInput(this, extraEdit);
		}
		else if (editMode == ROW_HOBBY)
		{
			// The new entry is appended after "##", e.g. "swim" plus "chess" gives "swim##chess";
			// an empty list takes the entry alone. The whole list is sent, not just the new item.
			if (TextUtils.isEmpty(hobbyText))
			{
				hobbyText = extraEdit.getText().toString();
			}
			else
			{
				hobbyText = hobbyText + "##" + extraEdit.getText().toString();
			}
			profileUpdater.updateField("hobby", hobbyText, ROW_HOBBY);

			ContactActions.hideSoftInput(this, extraEdit);
		}
		else if (editMode == ROW_TOPIC)
		{
			if (TextUtils.isEmpty(topicText))
			{
				topicText = extraEdit.getText().toString();
			}
			else
			{
				topicText = topicText + "##" + extraEdit.getText().toString();
			}
			profileUpdater.updateField("topic", topicText, ROW_TOPIC);
			ContactActions.hideSoftInput(this, extraEdit);
		}
		else if (editMode == ROW_EMAIL)
		{
			profileUpdater.updateField("email", extraEdit.getText().toString(), ROW_EMAIL);
			ContactActions.hideSoftInput(this, extraEdit);
		}
		saveUserInfo();
	}

	/**
	 * Copies the edited value into userInfo, trimmed for plain text fields, and stores it with
	 * UserInfoDao. The job is rebuilt as "profession\ndetail", the format prepareUserInfo splits,
	 * and changes only when both parts are non-empty.
	 */
	private void saveUserInfo()
	{
		if (editMode == ROW_NAME)
		{
			userInfo.setName(nameEdit.getText().toString().trim());
		}
		else if (editMode == ROW_WHAT_S_UP)
		{
			userInfo.setNote(stateEdit.getText().toString().trim());
		}
		else if (editMode == ROW_STATURE)
		{
			userInfo.setStature(statureEdit.getText().toString().trim());
		}
		else if (editMode == ROW_CONSTELLATION)
		{
			if (selectedIndex != -1)
			{
				userInfo.setConstellation(String.valueOf(selectedIndex));
			}

		}
		else if (editMode == ROW_JOB)
		{
			if (!TextUtils.isEmpty(selectedProfession) && !TextUtils.isEmpty(jobEdit.getText().toString().trim()))
			{
				userInfo.setJob(selectedProfession + "\n" + jobEdit.getText().toString().trim());
			}
		}
		else if (editMode == ROW_COMPANY)
		{
			userInfo.setCompany(extraEdit.getText().toString().trim());
		}
		else if (editMode == ROW_SCHOOL)
		{
			userInfo.setSchool(extraEdit.getText().toString().trim());
		}
		else if (editMode == ROW_COUNTRYSIDE)
		{
			userInfo.setCountryside(extraEdit.getText().toString().trim());
		}
		else if (editMode == ROW_EMAIL)
		{
			userInfo.setEmail(extraEdit.getText().toString().trim());
		}
		else if (editMode == ROW_HOBBY)
		{
			userInfo.setHobby(hobbyText);
		}
		else if (editMode == ROW_TOPIC)
		{
			userInfo.setTopic(topicText);
		}
		UserInfoDao.saveUserInfo(userInfo, this);
	}

	/**
	 * Sets the add-row label and the text-step prompt; the prompt and right button start hidden
	 * and appear in the text step.
	 */
	private void setHobbyTopicHeader(String title, String text)
	{
		hobbyTopicText.setText(title);
		editHobbyTopicText.setText(text);
		editHobbyTopicText.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
	}

	/**
	 * With non-empty text this focuses the field and places the cursor at the end, capped at
	 * offset 25, e.g. a 30-character value puts it after character 25. Because setText passes
	 * through input filters, the cap keeps the cursor inside a value the 25-character company
	 * filter may have shortened. Empty or null text clears the field.
	 */
	private void setEditValue(EditText editText, String text, String hint)
	{
		editText.setHint(hint);
		if (!TextUtils.isEmpty(text))
		{
			editText.setText(text);
			editText.requestFocus();
			Editable spn = editText.getText();
			if (spn instanceof Spannable)
			{
				Spannable spanText = (Spannable) spn;
				if (text.length() > 25)
				{
					Selection.setSelection(spanText, 25);
				}
				else
				{
					Selection.setSelection(spanText, text.length());
				}

			}
		}
		else
		{
			editText.setText("");
		}
	}

	/**
	 * Called by pickerHelper when a constellation or profession is chosen; nothing is sent until
	 * the right button runs submitFieldValue.
	 */
	@Override
	public void onOptionSelected(String selectedProfession, int selectedIndex)
	{
		this.selectedProfession = selectedProfession;
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Called by pickerHelper with a whole replacement list. In hobby or topic mode it replaces the
	 * held string and saves userInfo through UserInfoDao at once; null is ignored.
	 */
	@Override
	public void onValueChanged(String value)
	{
		if (editMode == ROW_HOBBY)
		{
			if (value != null)
			{
				hobbyText = value;
				userInfo.setHobby(hobbyText);
				UserInfoDao.saveUserInfo(userInfo, this);
			}
		}
		else if (editMode == ROW_TOPIC)
		{
			if (value != null)
			{
				topicText = value;
				userInfo.setTopic(topicText);
				UserInfoDao.saveUserInfo(userInfo, this);
			}

		}
	}

	/**
	 * The back key mirrors the left button and is always consumed by returning true; other keys go
	 * to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (editMode == ROW_HOBBY && hobbyTopicStep != 0)
			{
				showHobbyOrTopic(hobbyText);
				rightButton.setVisibility(View.GONE);
				hobbyTopicStep = 0;
			}
			else if (editMode == ROW_TOPIC && hobbyTopicStep != 0)
			{
				showHobbyOrTopic(topicText);
				rightButton.setVisibility(View.GONE);
				hobbyTopicStep = 0;
			}
			else
			{
				finish();
			}
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Finds the tapped item's text by splitting the list on "##", e.g. position 1 of "swim##chess"
	 * gives "chess"; a position past the end leaves it empty. It then opens a confirm popup
	 * labelled with the delete-hobby or delete-topic text, with a HobbyTopicChoiceListener holding
	 * that item text.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		String defaultHobbyOrTopic = "";
		String hintText = "";
		if (editMode == ROW_HOBBY)
		{
			defaultHobbyOrTopic = getString(StringResourceIds.userInfo_delHobby);
			String[] hobby = hobbyText.split("##");
			if (hobby != null && hobby.length >= (position + 1))
			{
				hintText = hobby[position];
			}
		}
		else if (editMode == ROW_TOPIC)
		{
			defaultHobbyOrTopic = getString(StringResourceIds.userInfo_delTopic);
			String[] topic = topicText.split("##");
			if (topic != null && topic.length >= (position + 1))
			{
				hintText = topic[position];
			}
		}
		PopupHelper popupHelper = new PopupHelper(this);
		popupHelper.showConfirm(view, defaultHobbyOrTopic, new HobbyTopicChoiceListener(this, hintText));
	}
}
