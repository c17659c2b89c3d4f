/*
 * Voice recording popup. show builds the dialog once and resets it to the animated mic and cancel
 * tip, and setCancelState swaps between that view and a cancel warning. onRecordFinished either
 * dismisses at once or shows a too-short warning that VoiceDismissHandler dismisses a second
 * later. The finish time it stores also gates the next recording through isIntervalElapsed.
 */
package cc.velroro.hotapp.xmpp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.StyleResources;

class VoiceRecordDialog {
    
    private final Context context;
    /**
     * Set by onRecordFinished, not at the start of recording; 0 means no recording has finished
     * yet.
     */
    private long recordStartTime = 0;
    Dialog dialog;
    private ImageView micIcon;
    private TextView tipText;
    private float startX, startY;
    private boolean cancelled;
    /**
     * Created with the object, so it runs on the looper of the thread that constructs this dialog.
     */
    private Handler dismissHandler = new VoiceDismissHandler(this);
    
    public VoiceRecordDialog(Context context) {
       this.context = context;
    }
    
    public Dialog show(final float startX, final float startY) {
        // Built lazily on the first show and reused afterwards; setCancelState relies on show
        // having run, since micIcon is assigned here.
        if(dialog == null) {
            dialog = new Dialog(this.context,
                                StyleResources.im_voice_dialog_style);
            View popupView = View.inflate(this.context, LayoutResources.im_voice_dialog, null);
            tipText = (TextView) popupView.findViewById(HotappViewIds.tv_text);
            dialog.setContentView(popupView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            micIcon = (ImageView) popupView.findViewById(HotappViewIds.iv_mic);
        }
        micIcon.setImageResource(DrawableIds.voice_anima);
        tipText.setText(StringResourceIds.im_voice_cancle_tip);
        this.startX = startX;
        this.startY = startY;
        cancelled = false;
        dialog.show();
        return dialog;
    }
    
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
    
    /**
     * True when nothing has finished yet or more than 2000 ms have passed; a recording finished at
     * 5000 gives false at 6500 and true at 7100.
     */
    public boolean isIntervalElapsed(long now) {
    	// 2 second check
        return recordStartTime == 0 || now - recordStartTime > 2000;
    }
    
    public boolean isCancelled() {
    	return cancelled;
    }
    
    public void setCancelState(boolean cancel) {
        if (cancel) {
            cancelled = true;
            if (micIcon.getDrawable() instanceof AnimationDrawable)
                ((AnimationDrawable) micIcon.getDrawable()).stop();
            micIcon.setImageResource(DrawableIds.voice_error);
            tipText.setText(StringResourceIds.im_voice_cancle);
        } else {
        	cancelled = false;
            // The voice_anima resource must be an AnimationDrawable, because it is cast and
            // started on the next line.
            micIcon.setImageResource(DrawableIds.voice_anima);
            tipText.setText(StringResourceIds.im_voice_cancle_tip);
            ((AnimationDrawable) micIcon.getDrawable()).start();
        }
    }
    
    public void onRecordFinished(long now, boolean tooShort) {
    	this.recordStartTime = now;
        // The timestamp is stored even when the dialog is not showing.
        if (isShowing()) {
            if (micIcon.getDrawable() instanceof AnimationDrawable)
                ((AnimationDrawable) micIcon.getDrawable()).stop();
            // The delayed message 34 matches the only case VoiceDismissHandler handles.
            if (tooShort) {
                micIcon.setImageResource(DrawableIds.voice_error);
                tipText.setText(StringResourceIds.im_voice_tooshort);
                // show for 1 secs before dismissing
                dismissHandler.sendEmptyMessageDelayed(34, 1000);
            } else {
                dialog.dismiss();
            }
        }
    }
}
