/*
 * Opens a chat from a contact row's message icon, using the user id, phone, display name and
 * contact id that LinkmanCursorAdapter stored in the icon's LinkmanViewHolder tag.
 */
package cc.velroro.hotapp.adapter;

import android.view.View;

import cc.velroro.hotapp.xmpp.ChatMessageUtils;

class LinkmanClickListener implements View.OnClickListener {
    final LinkmanCursorAdapter linkmanAdapter;

    LinkmanClickListener(LinkmanCursorAdapter linkmanAdapter) {
        this.linkmanAdapter = linkmanAdapter;
    }

    @Override
    public void onClick(View v) {
        LinkmanViewHolder holder = (LinkmanViewHolder) v.getTag();
        ChatMessageUtils.openChat(v.getContext(), holder.userId, holder.phone, holder.name,
                 holder.contactId);
    }

}
