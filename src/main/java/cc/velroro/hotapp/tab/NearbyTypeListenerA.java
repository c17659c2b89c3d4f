/*
 * Forwards the tapped popup index to NearbyFragment.onFilterSelected; used by showSelection for
 * four-entry menus.
 */
package cc.velroro.hotapp.tab;

import cc.velroro.hotapp.util.ChatOptionListener;

class NearbyTypeListenerA implements ChatOptionListener {
	final NearbyFragment owner;

	NearbyTypeListenerA(NearbyFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onOptionSelected(int which) {
		owner.onFilterSelected(which);
	}
}
