/*
 * Holds one SIP server configuration as parsed from the server reply: a primary and a backup
 * server with their ports, four call-type flags, STUN settings and a registration period. Only the
 * server address and three of the flags have getters, and SipConfigLoader reads those. The other
 * fields are set by the parser and read only by toString.
 */
package cc.velroro.hotapp.callcontrol;

import hk.taldazo.common.net.Marker;

class SipServerConfig implements Marker {
	/**
	 * Ports are kept as the strings the reply held and are never parsed to numbers.
	 */
	private String sipServer;//server
	private String sipServerPort;//server port
	private String backupSipServer;//backup server
	private String backupSipServerPort;//backup server port
	
	/**
	 * Flags stay false until the parser sets them from the reply.
	 */
	private boolean innetCallEnabled;//innetcall enable
	private boolean landCallEnabled;//landcall enable
	private boolean callbackEnabled;//cbkcall enable
	private boolean phoneCallEnabled;//phonecall enable
	
	/**
	 * The STUN flag is stored apart from the STUN address and port, so both can be filled while
	 * STUN is disabled.
	 */
	private boolean stunServerEnabled;//stun enable
	private String stunServer;//stun sever
	private String stunServerPort;//stun port
	
	/**
	 * The only numeric field; the parser fills it with Integer.parseInt of the reply string.
	 */
	private int registrarExpireTime;//registration period
	
	public String getSipServer() {
		return sipServer;
	}
	
	public void setSipServer(String sipServer) {
		this.sipServer = sipServer;
	}
	
	public void setSipServerPort(String sipServerPort) {
		this.sipServerPort = sipServerPort;
	}
	
	public void setBackupSipServer(String backupSipServer) {
		this.backupSipServer = backupSipServer;
	}
	
	public void setBackupSipServerPort(String backupSipServerPort) {
		this.backupSipServerPort = backupSipServerPort;
	}
	
	public void setStunServerEnabled(boolean stunServerEnabled) {
		this.stunServerEnabled = stunServerEnabled;
	}
	
	public void setStunServer(String stunServer) {
		this.stunServer = stunServer;
	}
	
	public void setStunServerPort(String stunServerPort) {
		this.stunServerPort = stunServerPort;
	}
	
	public boolean getInnetCallEnabled() {
		return innetCallEnabled;
	}

	public void setInnetCallEnabled(boolean innetCallEnabled) {
		this.innetCallEnabled = innetCallEnabled;
	}
	
	public boolean getLandCallEnabled() {
		return landCallEnabled;
	}
	
	public void setLandCallEnabled(boolean landCallEnabled) {
		this.landCallEnabled = landCallEnabled;
	}
	
	public boolean getCallbackEnabled() {
		return callbackEnabled;
	}
	
	public void setCallbackEnabled(boolean callbackEnabled) {
		this.callbackEnabled = callbackEnabled;
	}
	
	public void setPhoneCallEnabled(boolean phoneCallEnabled) {
		this.phoneCallEnabled = phoneCallEnabled;
	}
	
	public void setRegistrarExpireTime(int registrarExpireTime) {
		this.registrarExpireTime = registrarExpireTime;
	}
	
	@Override
	public String toString() {
		// The output is prefixed SipServerConfigResult and lists every field, including those
		// without getters, so it is the one view of the whole parsed reply.
		return "SipServerConfigResult [sipServer=" + sipServer + 
				", sipServerPort=" + sipServerPort + 
				", backupSipServer=" + backupSipServer + 
				", backupSipServerPort=" + backupSipServerPort + 
				", isStunServerEnabled=" + stunServerEnabled + 
				", stunServer=" + stunServer + 
				", stunServerPort=" + stunServerPort + 
				", isInnetCallEnabled=" + innetCallEnabled + 
				", isLandCallEnabled=" + landCallEnabled + 
				", isCallbackEnable=" + callbackEnabled + 
				", isPhoneCallEnabled=" + phoneCallEnabled + 
				", registrarExpireTime=" + registrarExpireTime + "]";
	}	
}
