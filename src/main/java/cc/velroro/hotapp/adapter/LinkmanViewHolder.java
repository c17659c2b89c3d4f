/*
 * Per-row contact values that LinkmanClickListener reads to open a chat.
 */
package cc.velroro.hotapp.adapter;

class LinkmanViewHolder {
    final LinkmanCursorAdapter adapter;
    int contactId;
    String name;
    String userId;
    String phone;

    LinkmanViewHolder(LinkmanCursorAdapter adapter) {
        this.adapter = adapter;
    }

}
