/*
 * EditText that calls an optional SimpleCallback when the paste item of its text context menu is
 * picked.
 */
package cc.velroro.hotapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ClipboardEditTtext extends EditText {
	public ClipboardEditTtext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ClipboardEditTtext(Context context){
		super(context);
	}
	
	public ClipboardEditTtext(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}
	
	private SimpleCallback pasteListener;
	
	@Override
	public boolean onTextContextMenuItem(int id) {
		// The listener runs before super handles the item, so it fires before the pasted text is
		// inserted; other items pass straight through.
		if (id == android.R.id.paste) {
			if(this.pasteListener != null)
				pasteListener.onTrigger();
	    }
		return super.onTextContextMenuItem(id);
	}
	
	public void setOnPasteListener(SimpleCallback listener){
		this.pasteListener = listener;
	}
}
