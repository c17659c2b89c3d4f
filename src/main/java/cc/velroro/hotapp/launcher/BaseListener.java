package cc.velroro.hotapp.launcher;

/**
 * This interface is to identify a callback event listener
 */
public interface BaseListener {

}
