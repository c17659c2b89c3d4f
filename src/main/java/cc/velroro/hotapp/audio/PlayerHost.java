/*
 * Marker type with no methods; SpeexPlayer only stores the instance it receives.
 */
package cc.velroro.hotapp.audio;

public interface PlayerHost {
}
