/*
 * Declares a single callback that receives two strings.
 */
package cc.velroro.hotapp.adapter;

 public interface PairCallback {
    void onEntryChosen(String first, String second);
}
