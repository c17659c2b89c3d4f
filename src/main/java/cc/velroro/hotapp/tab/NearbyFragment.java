/*
 * Builds the "Nearby" tab. A two-button radio group switches between a nearby-users panel and a
 * hot-rooms panel that is inflated on first use, and the choice is kept in currentType across
 * state saves. Both panels are hidden while location sharing is off. The title's right button
 * opens a gender filter popup on the users page or circle search on the rooms page. The other
 * button and the filter's last entry change sharing, through a server task when signed in or
 * directly otherwise. toggleShare flips the flag, redraws the panels, saves the preference and
 * starts or stops LocationService.
 */
package cc.velroro.hotapp.tab;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.MenuIds;
import cc.velroro.hotapp.account.MoreSettingsPrefs;
import cc.velroro.hotapp.api.Gender;
import cc.velroro.hotapp.session.AppPreferences;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.circle.CircleSearchActivity;
import cc.velroro.hotapp.ui.dialog.LocationNotifyDialog;
import cc.velroro.hotapp.ui.fragment.NearbyUsersFragment;
import cc.velroro.hotapp.ui.fragment.RecommendCirclesController;
import cc.velroro.hotapp.util.PopupHelper;
import cc.velroro.hotapp.util.location.LocationService;

/**
 * "附近"片段
 * 
 *
 */
public class NearbyFragment extends BaseTabFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private final String tag = NearbyFragment.class.getSimpleName();

    private RadioGroup tabGroup;
    private RadioButton userRadio;
    private RadioButton hotRoomsRadio;
    private View rightButton;
    private View rootView;
    MoreSettingsPrefs prefs;



    private NearbyUsersFragment userPanel;
    private RecommendCirclesController hotRoomPanel;



    private final int[] typeIcons = { DrawableIds.icon_nearby_select_ms, DrawableIds.icon_nearby_select_mr, DrawableIds.icon_nearby_select_all, DrawableIds.icon_nearby_select_location, };

    /**
     * 0 shows the users panel and any other value the hot-rooms panel; saved under state_type.
     */
    int currentType = 0;

    private PopupHelper menuDialog;
    /**
     * Created on the first choice of the last filter entry while sharing is on; its buttons route
     * back to onClick.
     */
    private LocationNotifyDialog filterDialog;

    private View nearbyContainer;
    /**
     * Null until the rooms panel is first shown; showType and onResume check it before using the
     * rooms panel.
     */
    private View hotRoomView;

    private ViewStub hotRoomStub;

    /**
     * Local copy of the share setting that toggleShare flips. The server tasks receive its
     * inverse, which is the requested new state.
     */
    private boolean shareEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new MoreSettingsPrefs(getActivity());
        shareEnabled = prefs.isShareLocation();
        // Registered here and removed in onDestroy, so it is active for the fragment's whole life,
        // not only while its view exists.
        prefs.getPrefs().registerOnSharedPreferenceChangeListener(prefsListener);


        // Both panels get savedInstanceState so they can restore what they wrote in
        // onSaveInstanceState.
        userPanel = new NearbyUsersFragment(getActivity(), this, savedInstanceState, configStore, prefs);
        hotRoomPanel = new RecommendCirclesController(getActivity(), this, savedInstanceState, configStore, prefs);

        if (savedInstanceState != null) {
            currentType = savedInstanceState.getInt("state_type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state_type", currentType);

        userPanel.saveState(outState);
        hotRoomPanel.saveState(outState);



    }

    @Override
    protected String getTitle() {
        return "Nearby";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is reused the same way as in MoreFragment: it is inflated once and detached
        // from its old parent on later calls.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutResources.fragment_tab_nearby, null, false);
            initViews(inflater, rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void initViews(LayoutInflater inflater, View rootView) {
        rightButton = rootView.findViewById(HotappViewIds.btn_right);
        rootView.findViewById(HotappViewIds.btn_dosth).setOnClickListener(this);
        rightButton.setOnClickListener(this);

        tabGroup = (RadioGroup) rootView.findViewById(HotappViewIds.rg_title_selector);

        userRadio = (RadioButton) rootView.findViewById(HotappViewIds.rbtn_user);
        hotRoomsRadio = (RadioButton) rootView.findViewById(HotappViewIds.rbtn_hotrooms);

        nearbyContainer = rootView.findViewById(HotappViewIds.nearby_container_layout);
        hotRoomStub = (ViewStub) rootView.findViewById(HotappViewIds.viewStubhotroom);

        // Only the users panel binds now; the rooms panel binds when its stub is first inflated in
        // showType.
        userPanel.bindViews(inflater, nearbyContainer);



        // The radio is checked before the listener is attached, so setup does not trigger
        // onCheckedChanged; showType is called directly instead.
        if (currentType == 0) {
            userRadio.setChecked(true);
        } else {
            hotRoomsRadio.setChecked(true);
        }

        showType(currentType);

        tabGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Sets the right button's icon for the page first. While sharing is off, both panels are
     * hidden and the method returns early, so the rooms stub stays uninflated.
     */
    void showType(int type) {
        // title按钮背景图
        if (type == 0) {
            rightButton.setBackgroundResource(DrawableIds.more_select);
        } else {
            rightButton.setBackgroundResource(DrawableIds.draw_circle_search);
        }

        if (!prefs.isShareLocation()) {
            nearbyContainer.setVisibility(View.GONE);
            if (hotRoomView != null) {
                hotRoomView.setVisibility(View.GONE);
            }
            return;
        }

        if (type == 0) {
            // Users page: show the container, tell the users panel it is visible, and hide the
            // rooms panel and stop its refresh indicator if it exists.
            nearbyContainer.setVisibility(View.VISIBLE);
            userPanel.onHiddenChanged(false);

            if (hotRoomView != null) {
                hotRoomView.setVisibility(View.GONE);
                hotRoomPanel.setRefreshing(false);
            }

        } else {
            // The first visit inflates the stub and lets the panel bind to it; later visits just
            // show it and turn on its refresh indicator.
            if (hotRoomView == null) {
                hotRoomView = hotRoomStub.inflate();
                hotRoomPanel.initView(hotRoomView);
            } else {
                hotRoomView.setVisibility(View.VISIBLE);
                hotRoomPanel.setRefreshing(true);
            }

            nearbyContainer.setVisibility(View.GONE);
            userPanel.onHiddenChanged(true);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The sharing flag is resynced only when signed in. Both panels then refresh, the rooms
        // panel only once inflated.
        if (UserSession.hasCurrentUser(configStore)) {
            shareEnabled = prefs.isShareLocation();
        }

        userPanel.refresh();
        if (hotRoomView != null) {
            hotRoomPanel.refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        prefs.getPrefs().unregisterOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == tabGroup) {
            if (checkedId == userRadio.getId()) {
                // Reselecting the page already shown does nothing; for example, with currentType 0
                // and the users button checked, it returns without calling showType.
                if (currentType == 0) {
                    return;
                }
                currentType = 0;
            } else {
                if (currentType == 1) {
                    return;
                }
                currentType = 1;
            }

            showType(currentType);
        }
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == HotappViewIds.btn_right) {

            if (userRadio.isChecked()) {
                String[] nearbyTypes;
                // The menu entries depend on whether sharing is on.
                if (prefs.isShareLocation()) {
                    nearbyTypes = getResources().getStringArray(MenuIds.nearby_share_menu);
                } else {
                    nearbyTypes = getResources().getStringArray(MenuIds.nearby_no_share_menu);
                }

                // The stored gender picks which entry gets the check mark: female 0, male 1, and
                // anything else, including no stored value, 2.
                String currentSex = AppPreferences.getInstance(getActivity()).getNearbySex();
                Gender gender = Gender.ALL;
                if (currentSex != null) {
                    gender = Gender.fromValue(currentSex);
                }
                int selectedIndex;
                if (gender == Gender.FEMALE) {
                    selectedIndex = 0;
                } else if (gender == Gender.MALE) {
                    selectedIndex = 1;
                } else {
                    selectedIndex = 2;
                }

                nearbyTypes[selectedIndex] = nearbyTypes[selectedIndex].concat(" √");

                if (menuDialog == null) {
                    menuDialog = new PopupHelper(getActivity());
                }

                // Four entries use showSelection and any other count uses showFourSelection. Both
                // report the tapped index to onFilterSelected.
                if (nearbyTypes.length == 4) {
                    menuDialog.showSelection(v, nearbyTypes, new NearbyTypeListenerA(this));
                } else {
                    menuDialog.showFourSelection(v, nearbyTypes, new NearbyTypeListenerB(this));
                }
            } else {
                startActivity(new Intent(getActivity(), CircleSearchActivity.class));
            }

        } else if (id == HotappViewIds.btn_dosth) {
            reloadNearbyState();
        } else {
            // The remaining ids are the location dialog's buttons. The no-share button changes
            // sharing (through NearbyLoadTask when signed in) and closes the dialog; the share
            // button only closes it.
            if (filterDialog != null) {
                if (id == filterDialog.getNoShareId()) {
                    if (UserSession.hasCurrentUser(configStore)) {
                        new NearbyLoadTask(this, getActivity(), configStore, !shareEnabled).execute();
                    } else {
                        toggleShare();
                    }

                    if (filterDialog.isShowing()) {
                        filterDialog.cancel();
                    }
                } else if (id == filterDialog.getShareId()) {
                    if (filterDialog.isShowing()) {
                        filterDialog.cancel();
                    }
                }
            }
        }
    }

    /**
     * Flips the flag, redraws through showType, saves the new value, then starts or stops location
     * updates to match.
     */
    public void toggleShare() {
        shareEnabled = !shareEnabled;
        showType(currentType);
        prefs.setShareLocation(shareEnabled);

        if (!shareEnabled) {
            LocationService.getInstance(getActivity()).stopLocating();
        } else {
            LocationService.getInstance(getActivity()).startLocating();
        }
    }

    /**
     * Index 3 is the location entry. While sharing is on it opens the location dialog; otherwise
     * it goes through reloadNearbyState. Indices 0 to 2 set the gender filter (0 female, 1 male,
     * else all), but only on the users page with sharing on; the choice is saved and passed to the
     * users panel.
     */
    final void onFilterSelected(int which) {
        if (which == 3) {
            if (shareEnabled) {
                if (filterDialog == null) {
                    filterDialog = new LocationNotifyDialog(getActivity());
                    filterDialog.setNoShareClickListener(this);
                    filterDialog.setShareClickListener(this);
                }
                filterDialog.show();
            } else {
                reloadNearbyState();
            }
        } else {
            if (!userRadio.isChecked()) {
                return;
            }
            if (!shareEnabled) {
                return;
            }

            Gender gender = Gender.ALL;
            if (which == 0) {
                gender = Gender.FEMALE;
            } else if (which == 1) {
                gender = Gender.MALE;
            }

            AppPreferences.getInstance(getActivity()).setNearbySex(gender.getValue());
            userPanel.setFilter(gender);
        }
    }

    // 切换位置共享状态
    public void reloadNearbyState() {
        // When signed in, starts NearbyRefreshTask with the inverse of shareEnabled; when signed
        // out, toggles sharing locally at once.
        if (UserSession.hasCurrentUser(configStore)) {
            new NearbyRefreshTask(this, getActivity(), configStore, !shareEnabled).execute();
        } else {
            toggleShare();
        }
    }

    @Override
    public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        // While the location dialog is showing, any key closes it and is consumed. Otherwise it
        // returns false so the host handles the key.
        if (filterDialog != null) {
            if (filterDialog.isShowing()) {
                filterDialog.cancel();
                return true;
            }
        }

        return false;
    }


    /**
     * Kept in a field for the same weak-reference reason as MoreFragment's listener.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new ShareLocationChangeListener(this);
}
