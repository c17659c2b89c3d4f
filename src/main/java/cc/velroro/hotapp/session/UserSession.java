/*
 * Keeps the logged-in User in a static reference backed by ConfigStore and notifies registered
 * listeners when it changes. Setting or clearing updates memory, the store and the crash
 * reporter's user fields together. It then posts a task that calls every listener. Readers check
 * memory first; when it is empty, they load the stored user and cache it, so the first read after
 * a restart restores the session.
 */
package cc.velroro.hotapp.session;

import android.content.Context;

import cc.velroro.crash.CrashReporter;
import cc.velroro.hotapp.HotAppApplication;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.model.User;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import hk.taldazo.common.task.TaskExecutor;

public class UserSession {
	private static final AtomicReference /*<User>*/ currentUser = new AtomicReference /*<User>*/ (null);
	/**
	 * A copy-on-write list lets notifySessionListeners iterate while listeners are added or
	 * removed, without extra locking.
	 */
	private static final List /*<SessionListener>*/ listeners = new CopyOnWriteArrayList /*<SessionListener>*/ ();
	
	public static void addSessionListener(SessionListener listener) {
		// A listener already present is not added again, so it is called once per change.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}
	
	public static void removeSessionListener(SessionListener listener) {
		listeners.remove(listener);
	}
	
	public static synchronized void setCurrentUser(Context context, ConfigStore configStore, User user) {
		currentUser.set(user);
		configStore.setLoginUser(user); // persist
		// user must be non-null here, since its id and number are read right after storing.
		CrashReporter.setUserId(context, user.getUserid());
		CrashReporter.setUserNumber(context, user.getUserNumber());
		
		// notify call backs
		TaskExecutor.post(new UserChangedNotifier());
	}
	
	/**
	 * A null configStore skips the fallback and returns only what is in memory.
	 */
	public static synchronized User getCurrentUser(ConfigStore configStore) {
		User temp = (User) currentUser.get();
        if (temp == null && configStore != null)
        {
        	temp = configStore.getLoginUser();
        	if (temp != null)
        		currentUser.set(temp);
        }
        
        return temp;
	}
	
	/**
	 * Returns the stored login token, loading the user through the application's settings store
	 * when memory is empty. The application context must be a HotAppApplication, or the cast
	 * throws.
	 */
	public static synchronized String getCurrentUserId(Context context) {
		String authToken = null;
		User tempUser = (User) currentUser.get();
		
		if (tempUser != null) {
			authToken = tempUser.getLoginToken();
		} else {
			ConfigStore accountStore = ((HotAppApplication) context.getApplicationContext()).getSettingsStore();
			if (accountStore != null)
			{
				tempUser = accountStore.getLoginUser();
				if (tempUser != null)
				{
					currentUser.set(tempUser);
					authToken = tempUser.getLoginToken();
				}
			}
		}
				
		return authToken;
	}
	
	/**
	 * Same token lookup as getCurrentUserId but with the store passed in; a null store yields null
	 * when memory is empty.
	 */
	public static synchronized String getStoredUserId(ConfigStore accountStore) {
		String authToken = null;
		User tempUser = (User) currentUser.get();
		
		if (tempUser != null) {
			authToken = tempUser.getLoginToken();
		} else if (accountStore != null){
			tempUser = accountStore.getLoginUser();
			if (tempUser != null)
			{
				currentUser.set(tempUser);
				authToken = tempUser.getLoginToken();
			}
		}
				
		return authToken;
	}
	
	/**
	 * These four getters each read one User field through getCurrentUser: account is getUserid,
	 * password getNewCode, token getUserNumber and secret getName.
	 */
	public static synchronized String getUserAccount(ConfigStore configStore) {
		User tempUser = getCurrentUser(configStore);
		return (tempUser != null) ? tempUser.getUserid() : null;
	}
		
	public static synchronized String getUserPassword(ConfigStore configStore) {
		User tempUser = getCurrentUser(configStore);
		return (tempUser != null) ? tempUser.getNewCode() : null;
	}
	
	public static synchronized String getUserToken(ConfigStore configStore) {
		User tempUser = getCurrentUser(configStore);
		return (tempUser != null) ? tempUser.getUserNumber() : null;
	}
	
	public static synchronized String getUserSecret(ConfigStore configStore) {
		User tempUser = getCurrentUser(configStore);
		return (tempUser != null) ? tempUser.getName() : null;
	}
		
	public static synchronized boolean hasCurrentUser(ConfigStore configStore) {
		return getCurrentUser(configStore) != null;
	}
	
	/**
	 * Returns the previous user held in memory, or null if memory was empty, even when the store
	 * still held a user.
	 */
	public static synchronized User clearCurrentUser(Context context, ConfigStore configStore) {
		User oldUser = (User) currentUser.get();
		
		currentUser.set(null);
		configStore.setLoginUser(null);
		CrashReporter.setUserId(context, null);
		CrashReporter.setUserNumber(context, null);
				
		// notify call backs
		TaskExecutor.post(new UserClearedNotifier());
		
		return oldUser;
	}
	
	/**
	 * Listeners run in registration order on whatever thread runs the posted notifier. An
	 * exception from one stops those after it.
	 */
	static void notifySessionListeners() {
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			SessionListener listener = (SessionListener) iter.next();
			listener.onSessionChanged();
		}
	}
}
