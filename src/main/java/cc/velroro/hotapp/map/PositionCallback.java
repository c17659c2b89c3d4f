package cc.velroro.hotapp.map;

import java.util.List;

/**
 * Calls may come from a worker thread, not only the main thread. provider is 101 for Baidu and 100
 * for Google.
 */
public interface PositionCallback  {

	/**
	 * Called when positions have been found
	 *
	 * @param positions
	 */
	public void onPositionsFound(List<Position> positions, int provider) ;

	/**
	 * Called when position changed
	 *
	 * @param latitude
	 * @param longitude
	 */
	public void onPositionChanged(double latitude, double longitude);

}
