package cc.velroro.hotapp.session;

public interface AlbumDeleteListener {
    /**
     * Called by DeleteAlbumPhotosTask only when the server result is "success", with the id of
     * the photo it deleted.
     */
    public void onDeleted(String id);
}
