/*
 * Empty final class with no members or constants declared.
 */
package cc.velroro.hotapp;

public final class AppConstants {
}
