/*
 * Host activity hooks for tab fragments: panel show and hide, plus search state changes.
 */
package cc.velroro.hotapp.tab;

public interface TabCallback

{
    void showPanel(BaseTabFragment fragment);

    void hidePanel(BaseTabFragment fragment);

    void onSearchChanged(String search);

    void onSearchChangedWithCount(String search, int count);

    void onSearchShown();

    void onSearchCleared();

}
