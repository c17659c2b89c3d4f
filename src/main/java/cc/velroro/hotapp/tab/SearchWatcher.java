/*
 * Reacts to edits of the dialer's search text. Each change is shown in the title, passed to
 * handleSearchText and saved in dialerState.searchText, then the dialer buttons are shown or
 * hidden. A host activity that implements TabCallback is told when search is cleared or shown.
 * Edits are ignored once the fragment behind the weak reference is gone or has no activity.
 */
package cc.velroro.hotapp.tab;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 搜索栏的文本修改监听器<br>
 */
class SearchWatcher implements TextWatcher

{

    /**
     * Checked first in afterTextChanged; when it is cleared or its fragment has no activity, the
     * edit is dropped.
     */
    private WeakReference fragmentRef;

    /**
     * Used for all the view and state updates once the weak-reference check has passed.
     */
    final DialerFragment fragment;

    public SearchWatcher(DialerFragment fragment, WeakReference fragmentRef)

    {
        this.fragment = fragment;
        this.fragmentRef = fragmentRef;
    }

    @Override
    public void afterTextChanged(Editable s)

    {
        DialerFragment fragment = (DialerFragment) this.fragmentRef.get();

        if (fragment == null || fragment.getActivity() == null)

        {
            return;
        }

        String text = s.toString();
        // The title, the fragment's search handling and the saved dialer state all receive the
        // same text, in this order.
        this.fragment.titleView.setText(text);
        fragment.handleSearchText(text);
        this.fragment.dialerState.searchText = text;
        // Empty text ends search mode: the activity is told, the dialer buttons hide and
        // dialerButtonVisible is cleared. Non-empty text does the opposite, but onSearchShown fires only
        // while the dialer layout is on screen.
        if (TextUtils.isEmpty(text))//没有搜索内容
        {
            if ((this.fragment.getActivity() != null)
                    && (this.fragment.getActivity() instanceof TabCallback))

            {
                TabCallback tabCb = (TabCallback) this.fragment
                        .getActivity();
                tabCb.onSearchCleared();
            }
            this.fragment.dialerButtonLayout.setVisibility(View.GONE);
            this.fragment.dialerState.dialerButtonVisible = false;
        }

        else
        {
            if ((this.fragment.getActivity() != null)
                    && (this.fragment.getActivity() instanceof TabCallback))

            {
                TabCallback tabCb = (TabCallback) this.fragment
                        .getActivity();
                if (this.fragment.dialerLayout.isShown())
                {
                    tabCb.onSearchShown();
                }
            }
            this.fragment.dialerButtonLayout.setVisibility(View.VISIBLE);
            this.fragment.dialerState.dialerButtonVisible = true;
        }

    }

    /**
     * Only afterTextChanged acts; these two callbacks are required by TextWatcher.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after)

    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)

    {

    }

}
