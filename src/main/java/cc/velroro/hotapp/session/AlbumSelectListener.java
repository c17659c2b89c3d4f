/*
 * Empty listener type that AlbumHelper stores through setSelectListener.
 */
package cc.velroro.hotapp.session;

public interface AlbumSelectListener {

}
