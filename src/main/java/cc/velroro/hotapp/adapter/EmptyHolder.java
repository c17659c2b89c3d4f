/*
 * Declares no fields or methods, so its instances carry no state.
 */
package cc.velroro.hotapp.adapter;

class EmptyHolder {

}
