/*
 * Forwards the tapped popup index to NearbyFragment.onFilterSelected; used by showFourSelection
 * for other menu sizes.
 */
package cc.velroro.hotapp.tab;

import cc.velroro.hotapp.util.ChatOptionListener;

class NearbyTypeListenerB implements ChatOptionListener {
	final NearbyFragment owner;

	NearbyTypeListenerB(NearbyFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onOptionSelected(int which) {
		owner.onFilterSelected(which);
	}
}
