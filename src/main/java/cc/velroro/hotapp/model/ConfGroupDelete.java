/*
 * Plain holder for the server's delete reply: a result string and a message text, both printed by
 * toString.
 */
package cc.velroro.hotapp.model;

/**
 * 服务器删除信聊的返回结果
 */
public class ConfGroupDelete {
	private String result;
	private String text;
	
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
	@Override
	public String toString() {
		return "ConfGroupDelete [result=" + result + ", text=" + text +"]";
	}	
}
