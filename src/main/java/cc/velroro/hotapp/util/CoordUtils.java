package cc.velroro.hotapp.util;

/**
 * Checks on coordinates and on chat file paths.
 */
public class CoordUtils {

	/**
	 * Longitude first. A fix is valid when neither coordinate is (about) zero, which is what a
	 * failed fix reports, the longitude is within +-180 degrees and the latitude within +-90.
	 */
	public static boolean isValid(double longitude, double latitude) {
		return Math.abs(longitude) > 1e-6 && Math.abs(latitude) > 1e-6
				&& Math.abs(longitude) <= 180 && Math.abs(latitude) <= 90;
	}

	/**
	 * Whether path lies in the app's chat file cache ("/ImFile" folder), whose paths are sent
	 * relative to that folder.
	 */
	public static boolean isCachedFile(String path) {
		return path.indexOf("/ImFile") >= 0;
	}
}
