/*
 * The two ways a call can be placed; CallManager.makeCall passes the chosen value to CallManager2.
 */
package cc.velroro.cloudphone;

public enum  CallType {

	/**
	 * 通过VOIP呼叫
	 */
	VOIP,

	/**
	 * 直接呼叫
	 */
	DIRECT;
}
