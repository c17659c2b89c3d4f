/*
 * Binds phone contact rows from a cursor into the contact list layout, with a portrait, a marker
 * for selected contacts and letter section headers. The owner supplies two lookups through
 * setNumbers and setNames. The first is a map from contact lookup key to portrait URL. The second
 * is a list of lookup keys that get a marker drawable while a user is signed in. bindView reads
 * the current cursor row and looks at the previous row to decide whether its letter header is
 * shown.
 */
package cc.velroro.hotapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.call.CallMarker;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.ContactUtils;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ImageLoadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactCursorAdapter extends CursorAdapter {
    private final Context context;
    private CallMarker callback;
    /**
     * Lookup keys that get the marker; the adapter owns this list and setNames refills it rather
     * than replacing it.
     */
    private final List selectedLookups;
    /**
     * Contact lookup key to portrait URL; a missing or empty entry gives the default avatar.
     */
    private HashMap displayNames;
    private ConfigStore accountStore;
    private final String TAG = "ContactCursorAdapter";

    public ContactCursorAdapter(Context context, Cursor cursor,
            CallMarker revoveListener) {
        super(context, cursor);
        this.callback = revoveListener;
        this.context = context;
        selectedLookups = new ArrayList();
        displayNames = new HashMap();
        accountStore = new SharedPrefsConfigStore(context);
    }

    public List getSelectedLookups() {
        return selectedLookups;
    }

    /**
     * Replaces the portrait map reference and returns it; null makes every row use the default
     * avatar.
     */
    public HashMap setNumbers(HashMap displayNames) {
        this.displayNames = displayNames;
        return displayNames;
    }

    /**
     * Copies the given keys into the adapter's own list, and null leaves it empty; the list view
     * is not refreshed here.
     */
    public void setNames(List selectedLookups) {
        this.selectedLookups.clear();
        if (selectedLookups != null)
            this.selectedLookups.addAll(selectedLookups);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        final int idIndex = cursor.getColumnIndex("_id");
        final int nameIndex = cursor.getColumnIndex("display_name");
        final int pinYinIndex = cursor.getColumnIndex("sort_key");
        final int lookupIndex = cursor.getColumnIndex("lookup");
        final String displayName = cursor.getString(nameIndex);
        final String lookup = cursor.getString(lookupIndex);
        final int contactId = cursor.getInt(idIndex);
        final LinearLayout titleLayout = (LinearLayout) view
                .findViewById(HotappViewIds.linkman_title_layout);
        final TextView tv_name = (TextView) view
                .findViewById(HotappViewIds.linkman_text);
        tv_name.setText(displayName);
        final ImageView iv = (ImageView) view.findViewById(HotappViewIds.iv_icon);
        final TextView tv = (TextView) view.findViewById(HotappViewIds.tv_icon);
        if (displayNames != null) {
            String pic_url = (String) displayNames.get(lookup);
            if (TextUtils.isEmpty(pic_url)) {

                DefaultAvatarLoader.showDefaultAvatar(context, tv, iv,
                        displayName);
            } else {
                ImageLoadHelper.displayImageOrText(context, iv, tv,
                        displayName, pic_url);

            }
        } else {
            DefaultAvatarLoader.showDefaultAvatar(context, tv, iv, displayName);

        }

        // The marker appears only when a user is signed in and the lookup key is selected; in
        // every other case any drawable left by a recycled row is cleared.
        if (UserSession.hasCurrentUser(accountStore)) {
            if (selectedLookups.contains(lookup)) {
                tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        DrawableIds.tag_hotapp_firend, 0);
            } else {
                tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The header is shown for the first row and whenever the letter differs from the previous
        // row's letter, so rows A, A, B show headers on the first and third rows.
        if (pinYinIndex >= 0) {
            final String spellChar = ContactUtils.getIndexLetterAt(cursor,
                    pinYinIndex);
            ((TextView) view.findViewById(HotappViewIds.linkman_title))
                    .setText(spellChar);
            String previousSpellChar = null;
            if (!cursor.isFirst()) {
                // The cursor is the adapter's own, so after reading the previous row it is moved
                // back, keeping later reads on the current row.
                cursor.moveToPrevious();
                previousSpellChar = ContactUtils.getIndexLetterAt(cursor,
                        pinYinIndex);
                cursor.moveToNext();
            }
            if (previousSpellChar != null
                    && spellChar.equals(previousSpellChar)) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a sort_key column no headers are shown.
            titleLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return View.inflate(context, LayoutResources.contact_main_item, null);
    }

    /**
     * Text used when filtering: the sort key when that column exists, otherwise the display name,
     * and an empty string for a null cursor.
     */
    @Override
    public CharSequence convertToString(Cursor cursor) {
        if (cursor == null) {
            return "";
        } else {
            int columnIndexSort = cursor.getColumnIndex("sort_key");
            if (columnIndexSort >= 0) {
                return cursor.getString(columnIndexSort);
            } else {
                int columnIndex = cursor
                        .getColumnIndex("display_name");
                return cursor.getString(columnIndex);
            }
        }
    }
}
