/*
 * Fills a LinearLayout with labelled rows describing a user's profile, and can judge whether a
 * profile is filled in enough. bindProfile adds section titles, a computed age row and eighteen
 * key-value rows, then writes each profile field into its row's value view or hides the row.
 * hasAboutInfo, hasBackgroundInfo and hasHobbies read the profile stored by bindProfile, so they
 * need it to have run first. Rows are addressed by fixed indexes 0 to 17, which createValueRow
 * labels and bindProfile fills.
 */
package cc.velroro.hotapp.session;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.MenuIds;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ProfileEditor;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDetailBuilder {

	public TextView[] valueViews;
	public LinearLayout container;
	/**
	 * hasEnoughDetails needs more than this many filled fields, that is at least seven.
	 */
	private final int minFilledFields = 6;
	private Context context;
	private String[] emotionOptions;
	private String[] constellationOptions;
	private String[] bloodOptions;
	/**
	 * Rows whose indexes are listed here are hidden as soon as they are added, whatever the
	 * profile holds.
	 */
	private List hiddenRowIndexes = new ArrayList();
	private TextView[] keyViews;
	private UserInfo profile;
	private View[] rowViews;
	/**
	 * Matches the length of keyViews and valueViews; createValueRow indexes both by row number.
	 */
	private int rowCount = 18;

	public UserInfoDetailBuilder(Activity activity, LinearLayout layout) {
		context = activity;
		container = layout;
		emotionOptions = activity.getResources().getStringArray(MenuIds.userInfo_emotionStatus);
		constellationOptions = activity.getResources().getStringArray(MenuIds.userInfo_constellation);
		bloodOptions = activity.getResources().getStringArray(MenuIds.userInfo_bloodStatus);
		keyViews = new TextView[18];
		valueViews = new TextView[18];
		initHiddenRows();
	}

	/**
	 * Rows 0, 2, 3, 4, 6 and 17 start hidden; only membership in the list matters, not its order.
	 */
	private void initHiddenRows() {
		hiddenRowIndexes.add(Integer.valueOf(0));
		hiddenRowIndexes.add(Integer.valueOf(4));
		hiddenRowIndexes.add(Integer.valueOf(2));
		hiddenRowIndexes.add(Integer.valueOf(3));
		hiddenRowIndexes.add(Integer.valueOf(17));
		hiddenRowIndexes.add(Integer.valueOf(6));
	}

	/**
	 * Counts 21 indicators: twenty text fields plus a non-empty circle label list. Null input, or
	 * six or fewer indicators, gives false. For example, a profile with only name, gender, age,
	 * birthday, email and nickname counts 6 and is not enough.
	 */
	public boolean hasEnoughDetails(UserInfo userinfo) {
		boolean result = false;

		if (userinfo != null) {
			int fields = 0;
			if (!TextUtils.isEmpty(userinfo.getAge())) {
				fields++;
			}
			if (!TextUtils.isEmpty(userinfo.getBirthday())) {
				fields++;
			}
			if (!TextUtils.isEmpty(userinfo.getBlood())) {
				fields++;
			}
			if (!TextUtils.isEmpty(userinfo.getCompany())) {
				fields++;
			}
			if (!TextUtils.isEmpty(userinfo.getConstellation())) {
				fields++;
			}
			if (!TextUtils.isEmpty(userinfo.getCountryside())) {
				fields++;
			}
			if (!TextUtils.isEmpty(userinfo.getEmail())) {
				fields++;
			}
			if (!TextUtils.isEmpty(userinfo.getEmotionStatus())) {
				fields++;
			}
			if (!TextUtils.isEmpty(userinfo.getFacebook())) {
				fields++;
			}
			if (!TextUtils.isEmpty(userinfo.getGender())) {
				fields++;
			}
			if (!TextUtils.isEmpty(userinfo.getHobby())) {
				fields++;
			}
			if (!TextUtils.isEmpty(userinfo.getHotappNumber())) {
				fields++;
			}
			if (!TextUtils.isEmpty(userinfo.getJob())) {
				fields++;
			}
			if (!TextUtils.isEmpty(userinfo.getName())) {
				fields++;
			}
			if (!TextUtils.isEmpty(userinfo.getNickname())) {
				fields++;
			}
			if (!TextUtils.isEmpty(userinfo.getNote())) {
				fields++;
			}
			if (!TextUtils.isEmpty(userinfo.getSchool())) {
				fields++;
			}
			if (!TextUtils.isEmpty(userinfo.getStature())) {
				fields++;
			}
			if (!TextUtils.isEmpty(userinfo.getTopic())) {
				fields++;
			}
			if (!TextUtils.isEmpty(userinfo.getTwitter())) {
				fields++;
			}
			if (userinfo.getCircleLabelList() != null && userinfo.getCircleLabelList().size() > 0) {
				fields++;
			}
			if (fields > minFilledFields) {
				result = true;
			}

		}
		return result;
	}

	public void bindProfile(UserInfo pofile) {
		if (pofile != null) {

			// Stored before hasAboutInfo and the other checks run, because they read this field.
			this.profile = pofile;

			if (hasAboutInfo()) {
				DetailViews.addDetailView(container, createTitleRow(0));
			}

			if (!TextUtils.isEmpty(pofile.getBirthday())) {
				String[] age = null;
				String birthday = pofile.getBirthday();
				if (birthday != null) {

					age = birthday.split("-");
					if (age != null && age.length > 0 && !TextUtils.isEmpty(age[0])) {

						// Age is the current year in GMT+8 minus the number before the first "-",
						// ignoring month and day, so it can be one above the exact age. A birthday
						// whose first part is not a number gives no age row.
						Time t = new Time("GMT+8");
						t.setToNow(); // 取得系统时间。
						int i = t.year;
						try {

							int j = Integer.parseInt(age[0]);
							birthday = String.valueOf(i - j);

						} catch (Exception e) {
							e.printStackTrace();
							birthday = "";
						}
					} else {
						birthday = "";
					}

				} else {
					birthday = "";
				}
				if (!TextUtils.isEmpty(birthday)) {

					View age_row = DetailViews.createDetailItem(context, context.getString(StringResourceIds.userInfo_age), birthday);
					DetailViews.addDetailView(container, age_row);
				}
			}
			rowViews = new View[rowCount];

			// Rows are added in index order. A section title is inserted right after row 10 when
			// background fields exist, and right after row 14 when hobby or topic is set; neither
			// index is in the hidden list.
			for (int i = 0; i < rowCount; i++) {
				View view = createValueRow(i);
				DetailViews.addDetailView(container, view);

				if ((view != null) && (hiddenRowIndexes.contains(Integer.valueOf(i)))) {
					view.setVisibility(View.GONE);
				} else if (i == 10 && hasBackgroundInfo()) {
					DetailViews.addDetailView(container, createTitleRow(1));
				} else if (i == 14 && hasHobbies()) {
					DetailViews.addDetailView(container, createTitleRow(2));
				}
				rowViews[i] = view;
			}

			if (profile != null) {
				if (TextUtils.isEmpty(profile.getName())) {
					valueViews[0].setText(profile.getName());
				} else {
					rowViews[0].setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(profile.getBlood())) {
					String bloodInfo = "";
					try {
						// The stored blood value is an index into bloodOptions, so "2" picks its
						// third entry. A non-number or out-of-range index is printed and leaves an
						// empty value in a visible row.
						bloodInfo = bloodOptions[Integer.parseInt(profile.getBlood())];
					} catch (Exception e) {
						e.printStackTrace();
					}
					valueViews[10].setText(bloodInfo);
				} else {
					rowViews[10].setVisibility(View.GONE);
				}

				// Rows 12, 1, 0 and 5 all end hidden whatever the profile holds.
				rowViews[12].setVisibility(View.GONE);

				if (!TextUtils.isEmpty(profile.getBirthday())) {
					valueViews[9].setText(DefaultAvatarLoader.getConstellation(context, profile.getBirthday()));
				} else {
					rowViews[9].setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(profile.getCountryside())) {
					valueViews[14].setText(profile.getCountryside());
				} else {
					rowViews[14].setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(profile.getEmotionStatus())) {
					String emotionInfo = "";
					try {

						// Same index lookup as for blood, against emotionOptions.
						emotionInfo = emotionOptions[Integer.parseInt(profile.getEmotionStatus())];
					} catch (Exception e) {
						e.printStackTrace();
					}
					valueViews[7].setText(emotionInfo);
				} else {
					rowViews[7].setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(profile.getGender())) {

					// Any non-empty gender other than "male" shows the female label.
					if ("male".equals(profile.getGender())) {
						valueViews[4].setText(context.getString(StringResourceIds.male));
					} else

					{
						valueViews[4].setText(context.getString(StringResourceIds.female));
					}
				} else {
					rowViews[4].setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(profile.getHobby())) {
					valueViews[15].setText(ProfileEditor.restoreSeparators(profile.getHobby()));
				} else {
					rowViews[15].setVisibility(View.GONE);
				}

				rowViews[1].setVisibility(View.GONE);

				// A job of exactly "\nnull" is treated as missing.
				if (!TextUtils.isEmpty(profile.getJob()) && !"\nnull".equals(profile.getJob())) {
					valueViews[11].setText(profile.getJob());

				} else {
					rowViews[11].setVisibility(View.GONE);
				}

				rowViews[0].setVisibility(View.GONE);
				if (!TextUtils.isEmpty(profile.getPhoneNum())) {
					// Row 2 is in the hidden list, so this text lands on a hidden row; the same
					// holds for gender and note in rows 4 and 3.
					valueViews[2].setText(profile.getPhoneNum());

				} else {
					rowViews[2].setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(profile.getTopic())) {
					valueViews[16].setText(ProfileEditor.restoreSeparators(profile.getTopic()));
				} else {
					rowViews[16].setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(profile.getSchool())) {
					valueViews[13].setText(profile.getSchool());
				} else {
					rowViews[13].setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(profile.getStature())) {
					// A stature of "0" hides the row, though its text is still set; "170" shows as
					// "170cm".
					if (TextUtils.equals(profile.getStature(), "0")) {
						rowViews[8].setVisibility(View.GONE);
					}
					valueViews[8].setText(profile.getStature() + "cm");
				} else {
					rowViews[8].setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(profile.getNote())) {
					valueViews[3].setText(profile.getNote());
				} else {
					rowViews[3].setVisibility(View.GONE);
				}
			}

			rowViews[5].setVisibility(View.GONE);
		}
	}

	/**
	 * Like hasBackgroundInfo and hasAboutInfo, this needs the profile set by bindProfile.
	 */
	public boolean hasHobbies() {
		return !TextUtils.isEmpty(profile.getHobby()) || !TextUtils.isEmpty(profile.getTopic());
	}

	private boolean hasBackgroundInfo() {
		return !TextUtils.isEmpty(profile.getJob()) || !TextUtils.isEmpty(profile.getSchool()) || !TextUtils.isEmpty(profile.getCompany()) || !TextUtils.isEmpty(profile.getCountryside());
	}

	public boolean hasAboutInfo() {

		// Decides whether bindProfile adds the about title before the age row.
		return !TextUtils.isEmpty(profile.getBirthday()) || !TextUtils.isEmpty(profile.getEmotionStatus()) || !TextUtils.isEmpty(profile.getStature()) || !TextUtils.isEmpty(profile.getConstellation()) || !TextUtils.isEmpty(profile.getBlood());
	}

	/**
	 * Inflates one key-value row and stores its value view at valueViews[row] for bindProfile to
	 * fill. The label comes from a string resource chosen by index, for example userInfo_blood for
	 * row 10 and userInfo_hobby for row 15.
	 */
	private View createValueRow(int row) {
		String alineStr = null;
		View alineView = View.inflate(this.context, LayoutResources.layout_userinfo_detail_base, null);
		valueViews[row] = (TextView) alineView.findViewById(HotappViewIds.tv_value);

		if (row == 0) {
			alineStr = this.context.getString(StringResourceIds.name);
		} else if (row == 1) {
			alineStr = this.context.getString(StringResourceIds.hotapp_number);
		} else if (row == 2) {
			alineStr = this.context.getString(StringResourceIds.ph_no);
		} else if (row == 3) {
			alineStr = this.context.getString(StringResourceIds.what_s_up);
		} else if (row == 4) {
			alineStr = this.context.getString(StringResourceIds.gender);
		} else if (row == 5) {
			alineStr = this.context.getString(StringResourceIds.region);
		} else if (row == 6) {
			alineStr = this.context.getString(StringResourceIds.birth);
		} else if (row == 7) {
			alineStr = this.context.getString(StringResourceIds.userInfo_emotion);
		} else if (row == 8) {
			alineStr = this.context.getString(StringResourceIds.userInfo_stature);
		} else if (row == 9) {
			alineStr = this.context.getString(StringResourceIds.userInfo_constellation);
		} else if (row == 10) {
			alineStr = this.context.getString(StringResourceIds.userInfo_blood);
		} else if (row == 11) {
			alineStr = this.context.getString(StringResourceIds.userInfo_job);
		} else if (row == 12) {
			alineStr = this.context.getString(StringResourceIds.userInfo_company);
		} else if (row == 13) {
			alineStr = this.context.getString(StringResourceIds.userInfo_school);
		} else if (row == 14) {
			alineStr = this.context.getString(StringResourceIds.userInfo_countryside);
		} else if (row == 15) {
			alineStr = this.context.getString(StringResourceIds.userInfo_hobby);
		} else if (row == 16) {
			alineStr = this.context.getString(StringResourceIds.userInfo_topic);

		} else if (row == 17) {
			alineStr = this.context.getString(StringResourceIds.email);
		}

		keyViews[row] = (TextView) alineView.findViewById(HotappViewIds.tv_key);
		this.keyViews[row].setText(alineStr);
		return alineView;
	}

	/**
	 * Index 0 gives the about title, 1 the background title and 2 the hobbies title; any other
	 * index leaves the text null.
	 */
	private View createTitleRow(int index) {
		View titleView = View.inflate(context, LayoutResources.layout_detail_title, null);
		String alineStr = null;
		if (index == 0) {
			alineStr = this.context.getString(StringResourceIds.userInfo_about);
		} else if (index == 1) {
			alineStr = this.context.getString(StringResourceIds.userInfo_bg);
		} else if (index == 2) {
			alineStr = this.context.getString(StringResourceIds.userInfo_hobbys);
		}
		((TextView) titleView.findViewById(HotappViewIds.tv_title)).setText(alineStr);
		return titleView;

	}

}
