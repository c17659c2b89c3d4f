/*
 * Declares removal of the member at a list position, returning a boolean.
 */
package cc.velroro.hotapp.adapter;

 public interface MemberRemovalCallback {
    boolean removeMemberAt(int position);
}
