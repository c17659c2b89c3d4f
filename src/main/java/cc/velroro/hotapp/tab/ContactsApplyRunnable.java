/*
 * Applies a cloud-contact result on the handler thread: the lookup-key list and the
 * lookup-key-to-thumbnail map from ContactsLoadRunnable replace the all-contacts adapter's data,
 * then the adapter redraws.
 */
package cc.velroro.hotapp.tab;

import java.util.HashMap;
import java.util.List;

class ContactsApplyRunnable implements Runnable {

    final ContactsLoadRunnable loader;
    final List names;
    final HashMap numbers;

    ContactsApplyRunnable(ContactsLoadRunnable loadRunnable, List l, HashMap h) {
        loader = loadRunnable;
        names = l;
        numbers = h;
    }

    @Override
    public void run() {
        // List not null
        loader.fragment.allAdapter.setNames(names);
        loader.fragment.allAdapter.setNumbers(numbers);
        loader.fragment.allAdapter.notifyDataSetChanged();
    }
}
