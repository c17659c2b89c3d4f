/*
 * Builds the detail rows of a profile header for a saved contact or for a stranger. Each bind call
 * clears the existing rows and rebuilds them from an account string and a phone number, and the
 * value saved in hotappNo, read from the model's getGender, goes to the first row. A region row is
 * filled from the first two characters of the phone number through InternationalCodes.
 * setGenderIcon only changes anything after a bind has created genderRow.
 */
package cc.velroro.hotapp.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.model.ContactInfo2;
import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.data.InternationalCodes;

public class ProfileHeader extends DetailHeaderView {
    private String hotappNo;
    private View genderRow;

    /**
     * This header always shows its bottom description and more button.
     */
    public ProfileHeader(StrangerDetailActivity activity) {
        super(activity, false);
        bottomDesc.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);
    }

    public void bindContact(ContactInfo2 contact) {
        // A null model leaves the current rows as they are.
        if (contact != null) {
            hotappNo = contact.getGender();
            // clear details
            clearDetails();
            // create details again
            addProfileRows(contact.getUserId(), contact.getUserNumber());
        }
    }

    public void bindStranger(UserInfo stranger) {
        if (stranger != null) {
            hotappNo = stranger.getGender();
            // clear details
            clearDetails();
            // create details again
            addProfileRows(stranger.getHotappNumber(), stranger.getPhoneNum());
        }
    }

    private void addProfileRows(String account, String phone) {
        genderRow =
            createGenderRowWithValue(activity.getString(StringResourceIds.hotapp_no), account,
                hotappNo);
        appendDetailView(genderRow);
        // The company row is added and then hidden at once.
        companyView =
            createSimpleRow(activity.getString(StringResourceIds.userInfo_company), "");
        addDetailView(companyView);
        companyView.setVisibility(View.GONE);
        String location = "";
        // Phones of two characters or fewer skip the lookup; for "12345" the code "12" is looked
        // up, and a null or empty name gives an empty region.
        if (!TextUtils.isEmpty(phone) && phone.length() > 2) {
            String code = phone.substring(0, 2);
            location = InternationalCodes.queryNameByCode(activity, code);
            if (TextUtils.isEmpty(location)) {
                location = "";
            }
        }
        addDetailView(createSimpleRow(activity.getString(StringResourceIds.region), location));
    }

    public void setGenderIcon(String gender) {
        // Before any bind, genderRow is null and this call does nothing.
        if (genderRow != null) {
            // Any value other than "male", null included, shows the icon_ms image.
            if ("male".equals(gender)) {
                ((ImageView) genderRow.findViewById(HotappViewIds.iv_icon))
                    .setImageResource(DrawableIds.icon_mr);
            } else {
                ((ImageView) genderRow.findViewById(HotappViewIds.iv_icon))
                    .setImageResource(DrawableIds.icon_ms);
            }
        }
    }
}
