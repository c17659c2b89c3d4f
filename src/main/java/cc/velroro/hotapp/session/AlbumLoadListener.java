/*
 * Receives album load outcomes: either a status code or the loaded photos.
 */
package cc.velroro.hotapp.session;

import java.util.List;

public interface AlbumLoadListener {

    public void onResult(int result);

    public void onPhotosLoaded(List resultList, String albumId);
}
