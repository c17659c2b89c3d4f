/*
 * Declares an empty package-private class that has no fields or methods.
 */
package cc.velroro.hotapp.adapter;

class PlaceholderHolder {}
