package cc.velroro.hotapp.group;

/**
 * 群操作回调<br>
 */
public interface GroupCallback {
}
