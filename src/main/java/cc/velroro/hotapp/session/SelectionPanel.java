/*
 * Builds list adapters for two pickers. One is a single-choice option list whose items are maps
 * with "name" and "isSelected"; the other is a hobby list split from a "##"-joined string.
 * OptionListAdapter and OptionClickListener read and change optionItems, optionAdapter and
 * optionSelectedListener directly, which is why those fields are package-visible. loadProfessions
 * fills the option list later from the server, and removeFromList edits a "##"-joined string and
 * reports the result to the ValueChangedListener.
 */
package cc.velroro.hotapp.session;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.SimpleAdapter;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectionPanel {
    public static final String TAG = SelectionPanel.class.getName();
    SimpleAdapter optionAdapter;
    OptionSelectedListener optionSelectedListener;
    ArrayList optionItems;
    Context context;
    private SimpleAdapter hobbyAdapter;
    private ValueChangedListener valueChangedListener;
    private View.OnClickListener clickListener;
    private ArrayList hobbyItems;

    public SelectionPanel() {
    }

    public SelectionPanel(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public SimpleAdapter getOptionAdapter() {
        return optionAdapter;
    }

    public SimpleAdapter getHobbyAdapter() {
        return hobbyAdapter;
    }

    public void setValueChangedListener(ValueChangedListener listener) {
        valueChangedListener = listener;
    }

    public void setOptionSelectedListener(OptionSelectedListener listener) {
        optionSelectedListener = listener;
    }

    public void setHobbies(String hobbyStrings) {
        // Null or empty input leaves the previous hobby list and adapter in place. split drops
        // trailing empty entries, so "a##b##" gives two rows, "a" and "b".
        if (!(TextUtils.isEmpty(hobbyStrings) || hobbyStrings.length() == 0)) {
            String hobbies[] = hobbyStrings.split("##");
            if (hobbies != null && hobbies.length > 0) {
                hobbyItems = new ArrayList();
                for (int index = 0; index < hobbies.length; ++index) {
                    HashMap hobby = new HashMap();
                    hobby.put("value", hobbies[index].toString());
                    hobbyItems.add(hobby);
                }
                hobbyAdapter = new SimpleAdapter(context, hobbyItems, LayoutResources.item_hobby_topic, new String[]{"value"}, new int[]{HotappViewIds.tv_value}
                );
            }
        }
    }

    public void setOptions(String selectedValue, int rowIndex, String optionValues[]) {
        // With no selection given the value becomes "", so only an option that is itself the empty
        // string starts checked. Every option equal to the selected value is checked, duplicates
        // included.
        if (selectedValue == null || TextUtils.isEmpty(selectedValue)) {
            selectedValue = "";
        }
        optionItems = new ArrayList();
        for (int valueIndex = 0; valueIndex < optionValues.length; ++valueIndex) {
            HashMap item = new HashMap();
            String optionValue = optionValues[valueIndex];
            item.put("name", optionValues[valueIndex]);
            if (optionValue.equals(selectedValue)) {

                item.put("isSelected", Boolean.valueOf(true));
            } else {

                item.put("isSelected", Boolean.valueOf(false));
            }
            optionItems.add(item);
        }

        // Each call replaces the item list and the adapter, so a view showing the old adapter must
        // fetch getOptionAdapter again.
        optionAdapter = new OptionListAdapter(this, context, optionItems, LayoutResources.item_tv_and_checkbox, new String[]{"name", "isSelected"}, new int[]{HotappViewIds.tv_key, HotappViewIds.cb_select}, optionValues
        );
    }

    public void loadProfessions(Activity activity, String profession, DataLoadedListener listener) {
        // Returns at once. The options and the listener call arrive when the task finishes, and
        // until then getOptionAdapter returns the earlier adapter.
        ProfessionLoadTask professionloadtask = new ProfessionLoadTask(this, activity, profession, listener);
        professionloadtask.execute(new Void[0]);
    }

    /**
     * Removes one item from a "##"-joined string. It compares whole "##"-separated entries, and an
     * item not in the list leaves the string as it is. For example, "a##b##c" without "b" gives "a##c", and without
     * "c" gives "a##b". A string with no "##" gives "".
     */
    public String removeFromList(String removeItem, String mergeString) {
        String finalString = "";
        // A null string also gives "", and the listener below is told in every case.
        if (mergeString != null) {
            if (!mergeString.contains("##")) {
                finalString = "";
            } else {
                ArrayList<String> kept = new ArrayList<String>();
                // The -1 limit keeps empty entries, so "a##b##" without "a" gives "b##". Every
                // copy of the item is removed, so "a##b##a" without "a" gives "b".
                for (String part : mergeString.split("##", -1)) {
                    if (!part.equals(removeItem)) {
                        kept.add(part);
                    }
                }
                finalString = TextUtils.join("##", kept);
            }
        }

        if (valueChangedListener != null) {
            valueChangedListener.onValueChanged(finalString);
        }

        return finalString;
    }
}
