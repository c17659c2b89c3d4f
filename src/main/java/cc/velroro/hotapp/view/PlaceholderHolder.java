/*
 * Empty class with no fields or methods.
 */
package cc.velroro.hotapp.view;

class PlaceholderHolder {
}
