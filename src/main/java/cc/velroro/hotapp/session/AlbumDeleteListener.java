package cc.velroro.hotapp.session;

public interface AlbumDeleteListener {
    /**
     * Called by DeleteAlbumPhotosTask only when the server result is "success".
     */
    public void onDeleted(String result);
}
