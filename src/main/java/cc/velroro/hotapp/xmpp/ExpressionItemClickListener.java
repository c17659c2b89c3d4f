/*
 * Handles a tap on any expression grid cell. On tabs 0 and 3 it edits the chat input, deleting or
 * inserting an expression at the cursor. On tabs 2 and 4 it sends the tapped expression's code
 * straight away as its own message.
 */
package cc.velroro.hotapp.xmpp;

import android.view.View;
import android.widget.AdapterView;

class ExpressionItemClickListener implements AdapterView.OnItemClickListener {
	final EmojiPanel owner;
	
	ExpressionItemClickListener(EmojiPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(owner.currentTab != 2 && owner.currentTab != 4) { //小尺寸表情面板
			if (id == 20 || id == 41 || id == 62 || id == 79
					|| (owner.currentTab == 3 && id == 54)) {// 删除
				int selectionStart = owner.inputEdit.getSelectionStart();
				int len = owner.inputEdit.getText().length();
				if (len > 2) {
					// With no cursor and a length of 3 to 6, the whole text is deleted; for
					// example length 5 gives start 0 and delete(0,5). For longer text the start
					// stays -1 and nothing is removed.
					if (selectionStart == -1) {
						if (len == 6)
							selectionStart = owner.inputEdit.getEditableText()
									.length() - 6;
						else if (len == 5)
							selectionStart = owner.inputEdit.getEditableText()
									.length() - 5;
						else if (len == 4)
							selectionStart = owner.inputEdit.getEditableText()
									.length() - 4;
						else if (len == 3)
							selectionStart = owner.inputEdit.getEditableText()
									.length() - 3;
						if (selectionStart >= 0)
							owner.inputEdit.getEditableText().delete(selectionStart, len);
					} else if (selectionStart > 2) {
						// Cursors above 2 may sit right after a multi-character tag, so the
						// panel's tag-aware delete is used.
						owner.deleteBeforeCursor(selectionStart);
					} else if (selectionStart > 0 && selectionStart <= 2) {
						owner.inputEdit.getEditableText().delete(selectionStart - 1, selectionStart);
					}
				} else if (len > 0) {
					if (selectionStart == -1)
						len = len - 1;
					else if (selectionStart > 0)
						owner.inputEdit.getEditableText().delete(selectionStart - 1, selectionStart);
				}
			} else if (id < 79) {// 表情
				int faceId = (int) id;
				// Turns a cell id into an expression number by skipping the delete cells at 20, 41
				// and 62: id 45 becomes 43 and id 70 becomes 67, while ids 0 to 19 stay unchanged.
				if (faceId > 61)
					faceId = faceId - 3;
				else if (faceId > 40)
					faceId = faceId - 2;
				else if (faceId >= 20)
					faceId -= 1;
				if(owner.currentTab == 3) {
					// Default-tab numbers beyond the bigFaceIds table have no expression, so the
					// tap is ignored.
					if(faceId >= ExpressionTable.bigFaceIds.length)
						return;
				}
				int selectionStart = owner.inputEdit.getSelectionStart();
		        int selectionEnd = owner.inputEdit.getSelectionEnd();
		        // Inserts at the cursor, or replaces the selected text with the expression span.
		        if(selectionStart == selectionEnd) {
		        	owner.inputEdit.getEditableText().insert(selectionStart, ExpressionTable.buildCodeSpan(owner.chatActivity, faceId, owner.currentTab));
		        } else {
		        	owner.inputEdit.getEditableText().replace(selectionStart, selectionEnd, ExpressionTable.buildCodeSpan(owner.chatActivity, faceId, owner.currentTab));
		        }
			}
		} else {
			String code = ExpressionTable.formatCode((int)id, owner.currentTab);
			owner.chatActivity.sendTextAndClear(code, "expression");
		}
	}
}
