/*
 * Column list holding only "_id", for queries that need just row ids.
 */
package cc.velroro.hotapp.util;

public class IdProjection {

	public static final String[] ID_PROJECTION = new String[] { "_id" };

}
