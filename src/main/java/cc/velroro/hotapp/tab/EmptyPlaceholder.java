/*
 * Declares an empty package-private class with no fields or methods.
 */
package cc.velroro.hotapp.tab;

class EmptyPlaceholder {
}
