package cc.velroro.hotapp.tab;

import cc.velroro.hotapp.util.ChatOptionListener;

import hk.taldazo.common.task.TaskExecutor;

class ContactActionCallback implements ChatOptionListener {
   final ImFragment fragment;
   final String extraText;
   final String contactId;
   final String name;
   
   ContactActionCallback(ImFragment fragment, String extraText, String contactId, String name) {
	   this.fragment = fragment;
	   this.extraText = extraText;
	   this.contactId = contactId;
	   this.name = name;
   }
   
   /**
    * Position 0 runs ContactSaveTask and position 1 runs ContactRemoveTask, both through
    * TaskExecutor; any other position does nothing.
    */
   @Override
   public void onOptionSelected(int itemPosition) {
	   if (itemPosition == 0) {
		   TaskExecutor.post(new ContactSaveTask(this));
		   return;
	   }
	   if (itemPosition == 1) {
		   TaskExecutor.post(new ContactRemoveTask(this));
	   }
   }
}
