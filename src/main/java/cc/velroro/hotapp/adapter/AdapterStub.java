/*
 * An empty package-private class with no fields or methods.
 */
package cc.velroro.hotapp.adapter;

 class AdapterStub {
}
