/*
 * Holds one user's credentials and a FetchCallback. It starts background tasks that load contact
 * info or update a profile field; the tasks read these package fields and report to the listener
 * on the main thread.
 */
package cc.velroro.hotapp.util;

import android.content.Context;
import android.text.TextUtils;

import hk.taldazo.common.util.DigestUtil;

public class ProfileEditor {
	
	String userId;
	String telNumber;
	String password;
	Context context;
	FetchCallback listener;
	
	public void setListener(FetchCallback listener) {
		this.listener = listener;
	}

	public ProfileEditor(Context context){
		this.context = context;
	}
	
	/**
	 * Turns "##" into commas, so "a##b" becomes "a,b"; null or empty input gives "".
	 */
	public static String restoreSeparators(String separator) {
		if (!TextUtils.isEmpty(separator)) {
			return separator.replace("##", ",");
		} else {
			return "";
		}
	}
	
	public ProfileEditor (Context context,String userId,String telNumber,String password){
		this.context = context;
		this.userId = userId;
		this.telNumber = telNumber;
		// The stored password is the digest of the digest of the plain text, and FieldUpdateTask
		// sends this form.
		String temp = DigestUtil.digest(password);
		this.password = DigestUtil.digest(temp);
	}
	
	public void updateField(String fieldName,String fieldValue, int requestCode){
		FieldUpdateTask task = new FieldUpdateTask(this,fieldName,fieldValue, requestCode);
		task.execute();
	}
	
	public void loadContact(){
		ContactLoadTask task = new ContactLoadTask(this,userId,"0");
		task.execute();
	}
	
	public void loadContactAndSave(String phoneNumber){
		ContactLoadTask task = new ContactLoadTask(this,phoneNumber,"0",true);
		task.execute();
	}
	
}
