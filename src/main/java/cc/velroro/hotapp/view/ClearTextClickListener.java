/*
 * Click listener that empties the owning ContactSearchView's search field, reaching into its
 * package-visible searchEdit field.
 */
package cc.velroro.hotapp.view;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {

    final ContactSearchView owner;

    ClearTextClickListener(final ContactSearchView owner) {
        this.owner = owner;
    }

    @Override public void onClick(final View view) {
        // setText goes through the text watchers attached in init, just like a typed edit.
        owner.searchEdit.setText("");
    }
}
