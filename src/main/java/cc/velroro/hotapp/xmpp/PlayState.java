/*
 * Three playback states: none, playing and paused.
 */
package cc.velroro.hotapp.xmpp;

public enum PlayState
{
  
  NONE,
  
  PLAY,
  PAUSE
  
}
