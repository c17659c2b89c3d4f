/*
 * Runnable that moves focus to the search field of the view owning the given SearchHandler.
 */
package cc.velroro.hotapp.view;

class FocusRequestTask implements Runnable {

    final SearchHandler handler;

    FocusRequestTask(final SearchHandler handler) {
        this.handler = handler;
    }

    @Override public void run() {
        handler.owner.searchEdit.requestFocus();
    }
}
