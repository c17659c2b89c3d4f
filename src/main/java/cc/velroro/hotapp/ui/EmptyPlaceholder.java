/*
 * An empty package-private class that holds no state or behavior.
 */
package cc.velroro.hotapp.ui;

class EmptyPlaceholder {

}
