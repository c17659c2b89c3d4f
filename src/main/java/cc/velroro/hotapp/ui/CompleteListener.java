/*
 * Callback that UserInfoClickListener fires once the current user's profile is found complete.
 */
package cc.velroro.hotapp.ui;

/**
 * 完成的监听
 */
public interface CompleteListener {
	
	void onComplete();

}
