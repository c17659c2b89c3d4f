/*
 * Runs on the InCallActivity handler and moves the values prepared by ContactInfoLoader into the
 * call screen's views. It first fills the name and number texts, but only while callNumberView has
 * no tag. It then sets callback and number visibility, hides the number when it would repeat the
 * name, and finally loads the contact portrait or the unknown-contact icon.
 */
package cc.velroro.hotapp.call;

import android.text.TextUtils;
import android.view.View;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ImageLoadHelper;

class ContactInfoUpdater implements Runnable {
    final ContactInfoLoader parent;
    /**
     * Holds the current user's account, not the peer's number; it is passed as the account to the
     * DAO lookups.
     */
    final String contactNumber;

    ContactInfoUpdater(ContactInfoLoader parent, String contactNumber) {
        this.parent = parent;
        this.contactNumber = contactNumber;
    }

    @Override
    public void run() {
        // Text is filled only while callNumberView has no tag; the visibility and icon steps below
        // run either way.
        if ((parent.activity.callNumberView != null) &&
            (parent.activity.callNumberView.getTag() == null)) {
            // Without a prefix match, the number is shown as "+" followed by the raw digits.
            if (TextUtils.isEmpty(parent.activity.formattedNumber)) {
                parent.activity.formattedNumber = "+" + parent.activity.number;
            }
            parent.activity.feeView.setText(parent.activity.fee);
            // Phone calls show the formatted number. SIP and incoming calls show the HotID form,
            // but only when a user id exists.
            if ((parent.activity.callType != InCallType.SIPCALL) && (parent.activity.callType != InCallType.INCOMING)) {
                parent.activity.callNumberView.setText(parent.activity.formattedNumber);
            } else {
                if (parent.activity.userId != null) {
                    parent.activity.callNumberView.setText("(HotID) " + parent.activity.userId);
                }
            }
            // With no name, a username lookup by user id is tried first. If that fails, or there
            // is no user id, the number line is hidden and the name view shows the number or the
            // HotID instead.
            if (TextUtils.isEmpty(parent.activity.name)) {
                if (parent.activity.userId != null) {
                    parent.activity.name = CloudContactDao.getUsername(
                            parent.activity, parent.activity.userId,
                            contactNumber);
                    if (!TextUtils.isEmpty(parent.activity.name)) {
                        parent.activity.nameView.setText(parent.activity.name);
                    } else {
                        parent.activity.callNumberView.setVisibility(View.GONE);
                        if ((parent.activity.callType != InCallType.SIPCALL) && (parent.activity.callType != InCallType.INCOMING)) {
                            parent.activity.nameView.setText(parent.activity.formattedNumber);
                        } else {
                            if (parent.activity.userId != null) {
                                parent.activity.nameView.setText("(HotID) " + parent.activity.userId);
                            }
                        }

                    }
                } else {
                    parent.activity.callNumberView.setVisibility(View.GONE);
                    if ((parent.activity.callType != InCallType.SIPCALL) && (parent.activity.callType != InCallType.INCOMING)) {
                        parent.activity.nameView.setText(parent.activity.formattedNumber);
                    } else {
                        if (parent.activity.userId != null) {
                            parent.activity.nameView.setText("(HotID) " + parent.activity.userId);
                        }
                    }

                }
            } else {
                parent.activity.nameView.setText(parent.activity.name);
            }
            // phoneNumView mirrors whatever callNumberView holds at this point.
            parent.activity.phoneNumView.setText(parent.activity.callNumberView.getText().toString());
        }

        // Outside SIP-only mode, callbackVisible can show the number line again even if it was
        // hidden above.
        if (!DefaultAvatarLoader.isSipOnlyMode(parent.activity)) {

            if (parent.activity.callbackVisible) {
                parent.activity.callbackButton.setVisibility(View.VISIBLE);
                parent.activity.callNumberView.setVisibility(View.VISIBLE);
            } else {
                parent.activity.callbackButton.setVisibility(View.GONE);
                parent.activity.callNumberView.setVisibility(View.GONE);
            }

        }

        // This final pass wins over the steps above: the number line is hidden when it repeats the
        // name or when a non-empty name exists.
        String nameStr = parent.activity.nameView.getText().toString();
        String phoneNumStr = parent.activity.callNumberView.getText().toString();

        if (nameStr.equals(phoneNumStr)) {
            parent.activity.callNumberView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(parent.activity.name)) {
            // 名字不为空时隐藏号码
            parent.activity.callNumberView.setVisibility(View.GONE);
        }

        String photoUrl = "";
        // The contact check goes through the static InCallActivity.instance, while the portrait
        // lookup uses parent.activity.
        if (CloudContactDao.hasUserContact(InCallActivity.instance,
                parent.activity.userId, contactNumber)) {
            photoUrl = ContactCache.getThumbPortraitUrl(parent.activity,
                    parent.activity.userId, contactNumber);
        }
        // An empty URL, including the case of a non-contact, falls back to the unknown-contact
        // drawable.
        if (!TextUtils.isEmpty(photoUrl)) {
            ImageLoadHelper.displayWithListener(parent.activity,
                    parent.activity.contactIcon, photoUrl, null);
        } else {
            parent.activity.contactIcon.setImageResource(DrawableIds.icon_call_unkown);
        }
    }
}
