/*
 * Displays and edits the signed-in user's profile. loadUserInfo builds a ProfileEditor for the
 * current user and asks it to load the contact; onContactLoaded stores the reply, fills the views
 * and caches it through UserInfoDao, while onResume refills the views from that cache. Birthday,
 * gender, emotion status and blood type are edited in place through a date dialog or popups: each
 * click records a field code in pendingField, and submitChange sends the value and writes the
 * cache. Other rows open UserInfoEditActivity, the avatar row opens a larger-image screen whose
 * result updates the portrait, and every action except back needs a network connection.
 */
package cc.velroro.hotapp.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.MenuIds;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.data.InternationalCodes;
import cc.velroro.hotapp.data.UserInfoDao;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.ChatOptionListener;
import cc.velroro.hotapp.util.DateFormatter;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.FetchCallback;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.util.PopupHelper;
import cc.velroro.hotapp.util.ProfileEditor;
import hk.taldazo.common.util.AppVersionUtils;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener,
		ChatOptionListener, FetchCallback {
	public final static String CLASS_NAME = UserInfoActivity.class.getName();
	private ImageView iconView;
	private TextView phoneView;
	private TextView nameView;
	TextView genderView;
	private TextView birthView;
	private TextView regionView;
	private TextView whatsUpView;
	private DatePickerDialog datePicker;
	/**
	 * Date picker state; birthMonth is zero-based as DatePickerDialog expects, so May is held as 4
	 * and written back as 5.
	 */
	int birthYear = 1990;
	int birthMonth;
	int birthDay;
	/**
	 * submitChange sends female for 0 and male for any other value.
	 */
	int gender = 1;
	private UserInfo userInfo;
	private TextView statureView;
	private TextView companyView;
	private TextView constellationView;
	private TextView countrysideView;
	private TextView emailView;
	TextView emotionView;
	private TextView hobbyView;
	private TextView hotappNumberView;
	private TextView jobView;
	private TextView schoolView;
	private TextView topicView;
	TextView bloodView;
	private TextView iconNameView;
	private ProfileEditor profileUpdater;
	private int selectedIndex = -1;
	String[] emotionStatuses;
	private String[] constellations;
	private ConfigStore accountStore;
	/**
	 * Set by onClick and read by submitChange and saveUserInfo to choose the field to send and
	 * cache: 4 gender, 6 birthday, 7 emotion status, 10 blood type.
	 */
	private int pendingField;
	String[] bloodTypes;
	/**
	 * Value sent and cached by submitChange and saveUserInfo for codes 6, 7 and 10; applyBirthday
	 * fills it as year-month-day without zero padding, e.g. 1990-5-3.
	 */
	String birthdayText;
	private AppPreferences locationHelper;
	public String avatarPath;
	/**
	 * Portrait path picked in onActivityResult; onResume shows it over the cached record.
	 */
	private String pickedPortrait;
	private String userId;
	/**
	 * Passed to the date picker built in onCreateDialog.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new BirthdayPickerListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationHelper = new AppPreferences(this);
		accountStore = new SharedPrefsConfigStore(this);
		setContentView(LayoutResources.activity_userinfo);
		// initViews must run before loadUserInfo, which writes to regionView.
		initViews();
		loadUserInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppVersionUtils.applyTypeface(this, birthView);
		// The cache is read again on every resume, so changes saved to it while away show up on
		// return; userId is already set, since loadUserInfo runs in onCreate.
		userInfo = UserInfoDao.getUserInfoByPhone(userId, this);
		refreshUserInfo();
		// A portrait picked in onActivityResult stays shown, as its upload may not be cached yet.
		if (userInfo != null && !TextUtils.isEmpty(pickedPortrait))
			ImageLoadHelper.displayImageOrText(this, iconView, iconNameView, userInfo.getName(), pickedPortrait);
	}

	private void initViews() {

		View backView = findViewById(HotappViewIds.back);
		backView.setOnClickListener(this);

		iconView = (ImageView) findViewById(HotappViewIds.iv_icon);
		View iconLayout = findViewById(HotappViewIds.rl_icon);
		iconLayout.setOnClickListener(this);

		View birthLayout = findViewById(HotappViewIds.rl_birth);
		birthLayout.setOnClickListener(this);

		View emailLayout = findViewById(HotappViewIds.rl_email);
		emailLayout.setOnClickListener(this);

		View hotappNumberLayout = findViewById(HotappViewIds.rl_hotapp_number);
		hotappNumberLayout.setOnClickListener(this);

		View nameLayout = findViewById(HotappViewIds.rl_name);
		nameLayout.setOnClickListener(this);

		View profile_phonenoLayout = findViewById(HotappViewIds.rl_profile_phoneno);
		profile_phonenoLayout.setOnClickListener(this);

		View regionLayout = findViewById(HotappViewIds.rl_region);
		regionLayout.setOnClickListener(this);

		View genderLayout = findViewById(HotappViewIds.rl_sex);
		genderLayout.setOnClickListener(this);

		View userInfo_bloodLayout = findViewById(HotappViewIds.rl_userInfo_blood);
		userInfo_bloodLayout.setOnClickListener(this);

		View userInfo_companyLayout = findViewById(HotappViewIds.rl_userInfo_company);
		userInfo_companyLayout.setOnClickListener(this);

		View userInfo_countrysideLayout = findViewById(HotappViewIds.rl_userInfo_countryside);
		userInfo_countrysideLayout.setOnClickListener(this);

		View userInfo_emotionLayout = findViewById(HotappViewIds.rl_userInfo_emotion);
		userInfo_emotionLayout.setOnClickListener(this);

		View userInfo_hobbyLayout = findViewById(HotappViewIds.rl_userInfo_hobby);
		userInfo_hobbyLayout.setOnClickListener(this);

		View userInfo_jobLayout = findViewById(HotappViewIds.rl_userInfo_job);
		userInfo_jobLayout.setOnClickListener(this);

		View userInfo_schoolLayout = findViewById(HotappViewIds.rl_userInfo_school);
		userInfo_schoolLayout.setOnClickListener(this);

		View userInfo_statureLayout = findViewById(HotappViewIds.rl_userInfo_stature);
		userInfo_statureLayout.setOnClickListener(this);

		View userInfo_topicLayout = findViewById(HotappViewIds.rl_userInfo_topic);
		userInfo_topicLayout.setOnClickListener(this);

		View what_s_upLayout = findViewById(HotappViewIds.rl_what_s_up);
		what_s_upLayout.setOnClickListener(this);

		birthView = (TextView) findViewById(HotappViewIds.tv_birth_value);
		bloodView = (TextView) findViewById(HotappViewIds.tv_userInfo_blood_value);
		companyView = (TextView) findViewById(HotappViewIds.tv_userInfo_company_value);
		constellationView = (TextView) findViewById(HotappViewIds.tv_userInfo_constellation_value);
		countrysideView = (TextView) findViewById(HotappViewIds.tv_userInfo_countryside_value);
		emailView = (TextView) findViewById(HotappViewIds.tv_email_value);
		emotionView = (TextView) findViewById(HotappViewIds.tv_userInfo_emotion_value);
		hobbyView = (TextView) findViewById(HotappViewIds.tv_userInfo_hobby_value);
		hotappNumberView = (TextView) findViewById(HotappViewIds.tv_hotapp_number_value);
		jobView = (TextView) findViewById(HotappViewIds.tv_userInfo_job_value);
		nameView = (TextView) findViewById(HotappViewIds.tv_name_value);
		phoneView = (TextView) findViewById(HotappViewIds.tv_profile_phoneno_value);
		regionView = (TextView) findViewById(HotappViewIds.tv_region_value);
		schoolView = (TextView) findViewById(HotappViewIds.tv_userInfo_school_value);
		statureView = (TextView) findViewById(HotappViewIds.tv_userInfo_stature_value);
		genderView = (TextView) findViewById(HotappViewIds.tv_sex_value);
		topicView = (TextView) findViewById(HotappViewIds.tv_userInfo_topic_value);
		whatsUpView = (TextView) findViewById(HotappViewIds.tv_what_s_up_value);
		iconNameView = (TextView) findViewById(HotappViewIds.tv_icon);
	}

	private void loadUserInfo() {
		// A missing network is only reported; loading goes on.
		if (!AppVersionUtils.isNetworkConnected(this)) {
			AppVersionUtils.showToast(this,
					StringResourceIds.network_unavailable);
		}
		User user = UserSession.getCurrentUser(accountStore);
		// getCurrentUser must return a user here, as it is dereferenced; its number keys the
		// UserInfoDao reads in onResume.
		userId = user.getUserNumber();

		// These arrays map stored numeric indexes to display strings in refreshUserInfo.
		emotionStatuses = getResources().getStringArray(
				MenuIds.userInfo_emotionStatus);
		constellations = getResources().getStringArray(
				MenuIds.userInfo_constellation);
		bloodTypes = getResources().getStringArray(
				MenuIds.userInfo_bloodStatus);
		profileUpdater = new ProfileEditor(this, user.getUserid(), userId,
				user.getPassword());

		profileUpdater.loadContact();
		profileUpdater.setListener(this);

		String code = user.getNewCode();
		if (code != null) {
			// The region name comes from the account's country code, not from the loaded profile.
			this.regionView.setText(InternationalCodes.queryNameByCode(this,
					code));
		}
	}

	/**
	 * A null field leaves its view untouched, except stature, which is cleared when it is empty or
	 * zero.
	 */
	public void refreshUserInfo() {
		if (userInfo != null) {
			if (userInfo.getName() != null)
				nameView.setText(userInfo.getName());
			String birthday = userInfo.getBirthday();
			if (birthday != null) {
				DateFormatter formatter = new DateFormatter(this);
				// Example: a birthday split into 1990, 05 and 03 sets year 1990, month 4 and day 3
				// for the picker; a parse failure leaves the earlier values.
				String[] items = formatter.splitDate(userInfo.getBirthday());
				if (items != null && items.length == 3 && items.length > 0) {
					try {
						birthYear = Integer.parseInt(items[0]);
						birthMonth = Integer.parseInt(items[1]) - 1;
						birthDay = Integer.parseInt(items[2]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				birthView.setText(birthday);
				String constellationName = DefaultAvatarLoader
						.getConstellation(this, birthday);
				constellationView.setText(constellationName);
			}
			String bloodStr = userInfo.getBlood();
			if (bloodStr != null) {
				// Blood type and emotion status are stored as indexes into the resource arrays,
				// e.g. blood "2" shows bloodTypes[2]; a non-numeric or out-of-range value is
				// caught and shows an empty text.
				bloodStr = "";
				try {
					bloodStr = bloodTypes[Integer.parseInt(userInfo.getBlood())];
				} catch (Exception e) {
					e.printStackTrace();
				}
				bloodView.setText(bloodStr);
			}
			if (userInfo.getCompany() != null)
				companyView.setText(userInfo.getCompany());

			if (userInfo.getCountryside() != null)
				countrysideView.setText(userInfo.getCountryside());

			if (userInfo.getEmail() != null)
				emailView.setText(userInfo.getEmail());

			if (userInfo.getEmotionStatus() != null) {
				String emotionStr = "";
				try {
					emotionStr = emotionStatuses[Integer.parseInt(userInfo
							.getEmotionStatus())];
				} catch (Exception e) {
					e.printStackTrace();
				}
				emotionView.setText(emotionStr);
			}

			if (userInfo.getGender() != null) {
				// Any gender other than exactly male is shown as female.
				if ("male".equals(userInfo.getGender())) {
					genderView.setText(getString(StringResourceIds.male));
				} else {
					genderView.setText(getString(StringResourceIds.female));
				}
			}
			if (userInfo.getHobby() != null)
				hobbyView.setText(ProfileEditor.restoreSeparators(userInfo
						.getHobby()));
			if (userInfo.getHotappNumber() != null)
				hotappNumberView.setText(userInfo.getHotappNumber());

			if (userInfo.getJob() != null)
				jobView.setText(userInfo.getJob());
			if (userInfo.getPhoneNum() != null)
				phoneView.setText(userInfo.getPhoneNum());
			if (userInfo.getTopic() != null)
				topicView.setText(ProfileEditor.restoreSeparators(userInfo
						.getTopic()));
			if (userInfo.getSchool() != null)
				schoolView.setText(userInfo.getSchool());
			// A non-empty stature must be numeric; zero counts as unset and shows nothing, while
			// 175 shows 175cm.
			if ((!TextUtils.isEmpty(userInfo.getStature()) && Integer
					.parseInt(userInfo.getStature()) != 0)) {
				statureView.setText(userInfo.getStature() + "cm");
			} else {
				statureView.setText("");
			}
			if (userInfo.getNote() != null)
				whatsUpView.setText(userInfo.getNote());
			// The thumbnail URL decides which branch runs, but the full portrait URL is what gets
			// displayed.
			if (!TextUtils.isEmpty(userInfo.getPortraitThumbnailUrl())) {
				ImageLoadHelper.displayImageOrText(this, iconView,
						iconNameView, userInfo.getName(),
						userInfo.getPortraitUrl());
			} else {
				DefaultAvatarLoader.showDefaultAvatar(this, iconNameView,
						iconView, userInfo.getName());
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Without a network only back works; every other row shows a toast.
		if (AppVersionUtils.isNetworkConnected(this)) {
			if (id == HotappViewIds.back) {
				finish();
			} else if (id == HotappViewIds.rl_icon) {// 头像
				Intent intent = new Intent(this, ViewLargerImageActivity.class);
				intent.putExtra("image_type", "own_image");
				if (userInfo != null) {
					avatarPath = userInfo.getPortraitUrl();
					intent.putExtra("iconurl",
							avatarPath);
				}
				// Request code 10 is matched in onActivityResult to take the new portrait path.
				startActivityForResult(intent, 10);
			} else {
				// pendingField first holds the view id; the four inline edits overwrite it with
				// their field code.
				pendingField = id;
				if (id == HotappViewIds.rl_birth) {// 生日
					pendingField = 6;
					// Dialog 1 is built by onCreateDialog and set to the stored date by
					// onPrepareDialog each time it is shown.
					showDialog(1);
				} else if (id == HotappViewIds.rl_sex) {// 性别
					pendingField = 4;
					showGenderDialog(v);
				} else if (id == HotappViewIds.rl_userInfo_emotion) {// 情感状态
					pendingField = 7;
					PopupHelper popupHelper = new PopupHelper(this);
					popupHelper.showSelection(v, emotionStatuses,
							new ProvinceSelectListener(this));

				} else if (id == HotappViewIds.rl_userInfo_blood) {// 血型
					pendingField = 10;
					PopupHelper popupHelper = new PopupHelper(this);
					popupHelper.showSelection(v, getResources().getStringArray(
							MenuIds.userInfo_bloodStatus), new CitySelectListener(
							this));

				} else if (id == HotappViewIds.rl_profile_phoneno
						|| id == HotappViewIds.rl_hotapp_number
						|| id == HotappViewIds.rl_region) {
				} else {
					// The remaining rows open the editor with the current record and the clicked
					// view id as CurrentIndex.
					Intent intent = new Intent(this, UserInfoEditActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("UserInfo",
							userInfo);
					intent.putExtras(bundle);
					intent.putExtra("CurrentIndex", id);
					startActivity(intent);
				}
			}
		} else {
			if (id == HotappViewIds.back) {
				finish();
			} else {
				AppVersionUtils.showToast(this,
						StringResourceIds.network_unavailable);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes directly instead of passing the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new AlertDialog.Builder(this).create();
			break;
		case 1:
			datePicker = new DatePickerDialog(this, dateSetListener, birthYear,
					birthMonth, birthDay);
			// Dates after the current time cannot be picked.
			datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
			dialog = datePicker;
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		DatePickerDialog dpDialog;
		switch (id) {
		case 1:
			dpDialog = (DatePickerDialog) dialog;
			// A managed dialog is reused after its first creation, so without this it would show
			// that first date rather than the latest stored one.
			dpDialog.updateDate(birthYear, birthMonth, birthDay);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the stored birthYear, zero-based birthMonth and birthDay, e.g. 1990, 4, 3 becomes
	 * 1990-5-3, and updates the constellation before submitting.
	 */
	final void applyBirthday() {
		this.birthdayText = birthYear + "-" + (birthMonth + 1) + "-" + birthDay;
		this.birthView.setText(birthdayText);
		String constellationName = DefaultAvatarLoader.getConstellation(this,
				birthdayText);
		this.constellationView.setText(constellationName);
		submitChange();
	}

	final void submitChange() {
		if (pendingField == 4) {// 当前进行的是性别修改操作
			if (gender == 0) {
				this.profileUpdater.updateField("gender", "female", 4);
			} else {
				this.profileUpdater.updateField("gender", "male", 4);
			}

		} else if (pendingField == 6) {
			this.profileUpdater.updateField("birthday", birthdayText, 6);
		} else if (pendingField == 7) {
			this.profileUpdater.updateField("affective_state", birthdayText, 7);
		} else if (pendingField == 10) {
			this.profileUpdater.updateField("blood_type", birthdayText, 10);
		}
		saveUserInfo();
	}

	/**
	 * Nothing is cached while userInfo is null. The cache is written right after the request is
	 * sent, since onFieldUpdated does nothing with the reply.
	 */
	private void saveUserInfo() {
		if (userInfo == null) {
			return;
		}
		if (pendingField == 4) {// 当前进行的是性别修改操作
			userInfo.setGender(gender == 1 ? "male" : "female");
		}
		if (pendingField == 6) {
			userInfo.setBirthday(birthdayText);
		}
		if (pendingField == 7) {
			userInfo.setEmotionStatus(birthdayText);
		}
		if (pendingField == 10) {
			userInfo.setBlood(birthdayText);
		}
		// The whole record is written, so the next read in onResume shows the new value.
		UserInfoDao.saveUserInfo(userInfo, this);
	}

	@Override
	public void onFieldUpdated(final int fieldId, final String error,
			String result) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The picked path is set on the record and kept in pickedPortrait; an empty path falls
			// back to the default avatar built from the name.
			if (requestCode == 10 && data != null) {
				avatarPath = data.getStringExtra("PORTRAIT_FILE_PATH");
				if (userInfo != null) {
					userInfo.setPortraitUrl(avatarPath);
					pickedPortrait = avatarPath;
					if (TextUtils.isEmpty(avatarPath)) {
						DefaultAvatarLoader.showDefaultAvatar(this,
								iconNameView, iconView, userInfo.getName());
					} else {
						ImageLoadHelper.displayImageOrText(this, iconView,
								iconNameView, userInfo.getName(), avatarPath);
					}
				}
			}
		}
	}

	private void showGenderDialog(View v) {
		PopupHelper helper = new PopupHelper(this);
		helper.showGenderSelection(v, null, new GenderSelectListener(this));
	}

	@Override
	public void onOptionSelected(int choice) {
	}

	@Override
	public void onContactLoaded(UserInfo contactInfo) {
		// The loaded contact replaces the record, refreshes the views, has its profession type
		// stored in preferences and is cached for later reads in onResume.
		this.userInfo = contactInfo;
		refreshUserInfo();
		locationHelper.setProfessionType(contactInfo.getProfessionType());
		UserInfoDao.saveUserInfo(contactInfo, this);
	}
}
