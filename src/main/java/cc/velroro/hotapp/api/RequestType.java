/*
 * Names the kinds of request the app distinguishes; only the constants are declared here.
 */
package cc.velroro.hotapp.api;

public enum RequestType {
	
	CIRCLE_PRIVACY_SETTING,
	
	CIRCLE_INFO_EDIT,
	
	GET_USER_CIRCLELIST,
	
	GET_NEARBY_USERINFO,
	
	GET_RECMD_INFO,

	GET_CONTINUE_SIGN_DAY,
	
	GET_RECMD_USERLIST,
	
	SEND_SHARE_POINT,
	
	GET_CARD_LIST
}
