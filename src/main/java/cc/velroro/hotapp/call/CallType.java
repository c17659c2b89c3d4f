/*
 * Lists call kinds, each tied to a fixed integer code from -1 to 4.
 */
package cc.velroro.hotapp.call;

public enum CallType {
	EMPTY (-1),
	NONE (0),
	SIPCALL (1),
	TELCALL (2),
	CALLBACK (3),
	GROUPCALL (4)
	;
	private final int code;
	
	CallType(int code){
		this.code = code;
	}
}
