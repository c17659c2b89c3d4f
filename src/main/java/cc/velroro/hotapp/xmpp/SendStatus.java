/*
 * Maps message send states to integer codes and back.
 */
package cc.velroro.hotapp.xmpp;

/**
 * The sending status of chat messages
 */
public enum SendStatus
{
  
  NONE(0),
  
  SENDED(1),
  
  FAILED(2),
  
  SENDING(3);
  
  private final int code;
  
  SendStatus(int code)
  {
    this.code = code;
  }
  
  public final static SendStatus fromCode(int code)
  {
    // Any unknown code, such as 7 or -1, maps to NONE, just as 0 does.
    return code == SENDED.code ? SENDED : (code == FAILED.code ? FAILED : (code == SENDING.code ? SENDING : NONE));
  }
  
  public int getCode()
  {
    return code;
  }
}
