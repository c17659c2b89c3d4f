/*
 * Holds one int constant, the is_international_version build flag.
 */
package cc.velroro.hotapp;

public final class BuildFlags {

    public static final int is_international_version = 2131361792;
}
