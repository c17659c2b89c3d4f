/*
 * Lists contacts matched by a keyword and highlights the matched part. updateData replaces the
 * adapter's own copy of the list, stores the keyword and notifies the view. getView binds name and
 * number, colors the keyword match, and writes [name, number] into the arrow view's tag for the
 * shared T9ContactClickListener. It also caches a portrait url per phone number in hotIdCache.
 */
package cc.velroro.hotapp.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.call.CallUtil;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.data.ContactInfo;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.ContactUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class T9ContactSearchAdapter extends BaseAdapter {
	@Override public Object getItem(int position) { return getContact(position); }
    private List contacts;
    private LayoutInflater inflater;
    /**
     * Package-private together with userAccountProvider so T9ContactClickListener can start
     * activities and read the current account.
     */
    Context context;
    /**
     * Maps a phone number to a portrait url. An empty string records a lookup that found no
     * contact or no url, so each number is queried only once.
     */
    private Map hotIdCache;
    private String keyword;
    ConfigStore userAccountProvider;
    private final String logTag = "T9ContactSearchAdapter";
    private ConfigStore accountProvider;
    private CallUtil callHelper;

    public T9ContactSearchAdapter(Context context, List contacts, CallUtil callHelper) {
        this.context = context;
        this.accountProvider = new SharedPrefsConfigStore(context);
        this.inflater = LayoutInflater.from(context);

        // Copying keeps the clear and addAll in updateData from changing the caller's list.
        this.contacts = new ArrayList(contacts);
        this.hotIdCache = new HashMap();
        this.userAccountProvider = new SharedPrefsConfigStore(context);
        if(callHelper != null)
            this.callHelper = callHelper;
        else
            this.callHelper = null;
    }

    public int getCount() {
        return this.contacts.size();
    }

    public ContactInfo getContact(int position) {
        return (ContactInfo)this.contacts.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void updateData(List newContacts, String keyword) {
        this.keyword = keyword;
        this.contacts.clear();
        // A null list leaves the adapter empty.
        if(newContacts != null) {
            this.contacts.addAll(newContacts);
        }

        super.notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        T9ContactViewHolder holder;
        if(convertView == null) {
            convertView = this.inflater.inflate(LayoutResources.item_tjiu, parent, false);
            holder = new T9ContactViewHolder(this);
            holder.nameView = (TextView)convertView.findViewById(HotappViewIds.linkman_text);
            holder.numberView = (TextView)convertView.findViewById(HotappViewIds.tv_phonenum);
            holder.arrowView = (ImageView)convertView.findViewById(HotappViewIds.iv_enter);
        } else {
            holder = (T9ContactViewHolder)convertView.getTag();
        }

        ContactInfo contact = (ContactInfo)this.contacts.get(position);
        String name = contact.getName();
        String number = contact.getPhoneNum();
        holder.nameView.setText(name);
        holder.numberView.setText(number);
        // With an empty or null keyword, the plain name and number remain.
        if(!TextUtils.isEmpty(keyword)) {
            if(contact.getIsNum()) {
                // Every occurrence of the keyword in the number is wrapped in red, e.g. keyword
                // "123" in "13812345678" gives "138<font…>123</font>45678".
                holder.numberView.setText(Html.fromHtml(contact.getPhoneNum().
                        replace(this.keyword, "<font color=\'#f55e5e\'>" + this.keyword + "</font>")));
            } else {
                // For name matches the pinyin is split at the keyword's length and the first part
                // is colored red, e.g. pinyin "zhangsan" with keyword "zha" gives a red "zha"
                // followed by "ngsan".
                String ps = contact.getPinyin();
                String ft = ps.substring(0, this.keyword.length());
                String re = ps.substring(this.keyword.length(), ps.length());
                if(((ContactInfo)this.contacts.get(position)).getName().length() > 0) {
                    char c = ((ContactInfo)this.contacts.get(position)).getName().charAt(0);
                    // A name starting with a lowercase ASCII letter (a to z) is replaced by the
                    // highlighted pinyin. Any other name is kept, and the highlighted pinyin
                    // follows it in parentheses. An empty name keeps the plain text set above.
                    if(c >= 97 && c <= 122) {
                        holder.nameView.setText(Html.fromHtml("<font color=\'#f55e5e\'>" + ft + "</font>" + re));
                    } else {
                        holder.nameView.setText(Html.fromHtml(((ContactInfo)this.contacts.get(position)).getName() + "( <font color=\'#f55e5e\'>" + ft + "</font>" + re + " )"));
                    }
                }
            }
        }

        holder.arrowView.setOnClickListener(this.clickListener);
        // The tag array is reused across recycling. T9ContactClickListener reads the name from
        // index 0 and the number from index 1.
        String[] dataTag = (String[])((String[])holder.arrowView.getTag());
        if(dataTag == null) {
            dataTag = new String[]{name, number};
        } else {
            dataTag[0] = name;
            dataTag[1] = number;
        }

        holder.arrowView.setTag(dataTag);

        // The DAO lookup runs only for numbers not yet in hotIdCache. It uses the number without
        // its international prefix and the current account.
        if(!TextUtils.isEmpty(contact.getPhoneNum()) && hotIdCache.get(contact.getPhoneNum()) == null ) {
            CloudContact portraitURL = CloudContactDao.getContactByPhone(this.context,
            		ContactUtils.removeInternationalPrefix(contact.getPhoneNum(), context),
                    UserSession.getUserAccount(accountProvider));
                if(portraitURL != null) {
                    String portraitUrl = portraitURL.getPortraitUrl();
                    if(portraitUrl == null) {
                        portraitUrl = "";
                    }

                    hotIdCache.put(contact.getPhoneNum(), portraitUrl);
                } else {
                    hotIdCache.put(contact.getPhoneNum(), "");
                }
        }

        // The holder tag is set on every bind, so newly inflated rows get it here.
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * One listener instance serves all rows; it takes row data from the clicked view's tag, not
     * from a position.
     */
    private T9ContactClickListener clickListener = new T9ContactClickListener(this);

}
