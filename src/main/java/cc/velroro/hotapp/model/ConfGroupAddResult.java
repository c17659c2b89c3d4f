/*
 * Plain holder for the server's reply after creating a group: a result string, a message text, an
 * update time kept as a string, and the returned group data. Nothing here validates or parses;
 * toString prints all four fields.
 */
package cc.velroro.hotapp.model;

/**
 * 服务器创建群组后返回的数据实体
 */
public class ConfGroupAddResult {
	
	private String result;
	private String text;
	private String updateTime; 
	private ServerGroupData serverGroupData;
	
	public String getResult() {
		return result;
	}
	
	public void setResult(String result) {
		this.result = result;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getUpdateTime() {
		return updateTime;
	}
	
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	public ServerGroupData getServerGroupData() {
		return serverGroupData;
	}

	public void setServerGroupData(ServerGroupData serverGroupData) {
		this.serverGroupData = serverGroupData;
	}

	@Override
	public String toString() {
		return "ConfGroupAddResult [result=" + result + ", text=" + text + ", updateTime=" + updateTime
				+ ", serverGroupData=" + serverGroupData + "]";
	}
	
	
}
