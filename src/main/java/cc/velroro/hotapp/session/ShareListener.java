package cc.velroro.hotapp.session;

/**
 * Told by ShareGridAdapter after a share target was picked and handed the text.
 */
public interface ShareListener {
    public void onShareClosed();
}
