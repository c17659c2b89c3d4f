/*
 * Lists groups for GroupListActivity and filters them by name. The adapter keeps two lists:
 * allGroups holds the last data set given to setData, and groups holds what is shown. filter
 * rebuilds groups from allGroups. setData resets both lists and asks the activity to refresh its
 * empty view.
 */
package cc.velroro.hotapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.group.GroupListActivity;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.util.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {
    private final GroupListActivity activity;
    private final List groups;
    private final List allGroups;

    public GroupListAdapter(GroupListActivity activity) {
        this.activity = activity;
        this.groups = new ArrayList();
        this.allGroups = new ArrayList();
    }

    public int getCount() {
        return this.groups.size();
    }

    public Object getItem(int position) {
        return this.groups.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A null list is ignored and leaves the current data and the current filter result in place.
     */
    public void setData(List list) {
        if(list != null) {
            this.groups.clear();
            this.groups.addAll(list);
            this.allGroups.clear();
            this.allGroups.addAll(list);
            this.notifyDataSetChanged();
            this.activity.updateEmptyView();
        }
    }

    /**
     * Matching is a case-sensitive substring test on the group name that skips null names, and an
     * empty keyword matches every named group. With no data loaded the call changes nothing.
     * Unlike setData, it does not update the activity's empty view.
     */
    public void filter(String keyword) {
        if(this.allGroups != null && !this.allGroups.isEmpty()) {
            ArrayList matches = new ArrayList();
            int size = this.allGroups.size();

            for(int i = 0; i < size; ++i) {
                if(((GroupInfo)this.allGroups.get(i)).getName() != null && ((GroupInfo)this.allGroups.get(i)).getName().contains(keyword)) {
                    matches.add(this.allGroups.get(i));
                }
            }

            this.groups.clear();
            this.groups.addAll(matches);
            this.notifyDataSetChanged();
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Views are inflated and looked up only for new rows; recycled rows reuse the holder
        // stored in their tag.
        if(convertView == null) {
            convertView = View.inflate(this.activity, LayoutResources.conference_grouopchoose_item, null);
            holder = new GroupViewHolder(this);
            holder.groupName = (TextView)convertView.findViewById(HotappViewIds.tv_group);
            holder.icon = (ImageView)convertView.findViewById(HotappViewIds.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder)convertView.getTag();
        }

        String name = ((GroupInfo)this.groups.get(position)).getName();
        String portraitUrl = ((GroupInfo)this.groups.get(position)).getPortraitThumbnailUrl();
        if(TextUtils.isEmpty(name)) {
            holder.groupName.setText(StringResourceIds.noconferencename);
        } else {
            holder.groupName.setText(name);
        }

        // The count is appended to whatever the name view now holds, including the fallback
        // resource text. For example, a group named Team with five members shows "Team  (5)".
        int memberCount = ((GroupInfo)this.groups.get(position)).getMemberCount();
        holder.groupName.setText(holder.groupName.getText().toString() + "  (" + memberCount + ")");
        ImageLoadHelper.displayGroupAvatar(this.activity, holder.icon, portraitUrl);
        return convertView;
    }
}
