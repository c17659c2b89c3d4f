/*
 * Walks the user through creating a circle in three steps held in step: pick a type, fill in
 * portrait, name, description and labels, then pick a location on a map. updateStep shows the
 * current step's view and builds each view only on first use. The title-bar right and back buttons
 * move step forward and back. Types come from CircleDao or loadMyCircles, positions from a Google
 * or Baidu map presenter, and custom labels and the portrait arrive through onActivityResult.
 * Finishing fills newCircle and sends it through CircleManager, whose reply arrives in
 * onCircleLoaded.
 */
package cc.velroro.hotapp.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.adapter.CircleTypeAdapter;
import cc.velroro.hotapp.adapter.PositionAdapter;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.model.CircleLabel;
import cc.velroro.hotapp.model.CircleType;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.circle.CircleInfoCallback;
import cc.velroro.hotapp.circle.CircleManager;
import cc.velroro.hotapp.circle.MyCirclesCallback;
import cc.velroro.hotapp.group.GroupController;
import cc.velroro.hotapp.map.BaiduLocationPresenter;
import cc.velroro.hotapp.map.GoogleLocationPresenter;
import cc.velroro.hotapp.map.LocationPresenter;
import cc.velroro.hotapp.map.Position;
import cc.velroro.hotapp.map.PositionCallback;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.UserCircleActivity;
import cc.velroro.hotapp.ui.base.BaseFragmentActivity;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.util.location.LocationService;
import cc.velroro.hotapp.view.ColorTagView;
import cc.velroro.hotapp.xmpp.SelectPicActivity;
import hk.taldazo.common.util.AppVersionUtils;

import com.baidu.mapapi.map.MapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.List;

public class CircleCreateActivity extends BaseFragmentActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, CircleInfoCallback,
        MyCirclesCallback, PositionCallback {

    private final String TAG = CircleCreateActivity.class.getName();
    /**
     * Boolean extra read in onCircleLoaded, counted as true when absent. The circle list therefore
     * opens after a successful create unless the caller passes false.
     */
    public static String EXTRA_SUCCESS_TO_CIRCLES = "extra_success_to_circles";

    /**
     * Step values that updateStep and onClick branch on. Back moves one value down.
     */
    private final int STEP_CHOOSE_TYPE = 0;
    private final int STEP_FILL_INFO = 1;
    private final int STEP_CHOOSE_LOCATION = 2;

    private int step = STEP_CHOOSE_TYPE;

    private ViewStub chooseTypeStub;
    private ViewStub fillInfoStub;

    private TextView titleView, rightButton;

    // type grid
    ScrollView typeScroll;
    private GridView typeGrid;
    private ProgressBar typeLoadingBar;
    private View chooseTypeView;
    private CircleTypeAdapter typeAdapter;
    private List<CircleType> types;
    private CircleType selectedType;

    // fill information
    ColorTagView tagView;
    private View fillInfoView;
    private ImageView headImage;
    /**
     * Path returned by the portrait picker. While it is empty, the fill-info step shows the
     * selected type's icon instead. After a successful create it is also passed to
     * updateGroupFlags.
     */
    private String portraitPath = null;
    /**
     * Labels chosen for the new circle. Cleared when a different type is picked, full at five
     * entries per isLabelFull, and at least one is needed before the next button is enabled.
     */
    final List<CircleLabel> labels = new ArrayList<CircleLabel>();
    private EditText nameEdit, descEdit;
    TextView nameLengthView, descLengthView;
    private List<CircleLabel> currentTags;
    private List<CircleLabel> tagList;
    private View.OnClickListener tagClickListener;
    private View.OnClickListener labelClickListener;

    // select location
    private View locationView;
    private MapView baiduMap;// baidu
    private View googleMapContainer;
    private GoogleMap googleMap;// google
    private LocationPresenter mapPresenter;
    ListView locationList;
    ProgressBar locationLoadingBar;
    private PositionAdapter locationAdapter;
    private List<Position> locations;
    /**
     * Null until a location row is tapped. The finish button is enabled only once it is set, which
     * the submit code relies on.
     */
    private Position selectedLocation;

    // map
    private double latitude;
    private double longitude;

    // others
    private CircleInfo newCircle;
    private CircleManager circleManager;
    private EditText webUrlEdit;
    private SharedPrefsConfigStore sessionHelper;
    private AppPreferences locationHelper;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(LayoutResources.activity_circle_create);

        sessionHelper = new SharedPrefsConfigStore(this);
        locationHelper = new AppPreferences(this);

        latitude = locationHelper.getLatitude();
        longitude = locationHelper.getLongitude();

        // A single CircleInfo is filled across all steps and sent on finish. Its portrait
        // thumbnail is set as soon as a picture is chosen.
        newCircle = new CircleInfo();
        circleManager = new CircleManager(this);

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mapPresenter exists only after the location step was first shown, so lifecycle calls are
        // forwarded only from then on.
        if (mapPresenter != null)
            mapPresenter.onResume();

        if (typeScroll != null) {
            // scroll the type list back to the top
            typeScroll.post(new ScrollToTopRunnable(this));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapPresenter != null)
            mapPresenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapPresenter != null) {
            mapPresenter.onDestroy();
            baiduMap = null;
        }
    }

    private void initMap() {
        // A provider value of 100 selects the Google map; any other value uses Baidu. Only the
        // chosen map view is made visible.
        if (LocationService.selectProvider(this) == 100) {// show google map
            baiduMap.setVisibility(View.GONE);
            googleMapContainer.setVisibility(View.VISIBLE);
            // The Google presenter is built only while googleMap is null. initLocationView calls
            // this method once, guarded by locationView.
            if (googleMap == null) {
                googleMap = ((SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(HotappViewIds.google_map)).getMap();
                mapPresenter = new GoogleLocationPresenter(this, googleMap);
            }
        } else {
            mapPresenter = new BaiduLocationPresenter(this, baiduMap);
            baiduMap.setVisibility(View.VISIBLE);
            googleMapContainer.setVisibility(View.GONE);
        }
        // The callback is set before start so results reach this activity. onResume is
        // called by hand because the activity is already resumed when the map is first built.
        mapPresenter.init();
        mapPresenter.setCallback(this);
        mapPresenter.onResume();
        mapPresenter.start();
    }

    /**
     * Inflates the type stub once and loads types from CircleDao. An empty list triggers
     * loadMyCircles, whose callback onMyCirclesLoaded fills the grid. Every call also scrolls the
     * type list to the top.
     */
    private void initTypeView() {
        if (chooseTypeView == null) {
            chooseTypeView = chooseTypeStub.inflate();
            typeScroll = (ScrollView) chooseTypeView
                    .findViewById(HotappViewIds.sv);
            typeGrid = (GridView) chooseTypeView.findViewById(HotappViewIds.gv);
            typeGrid.setOnItemClickListener(this);
            typeLoadingBar = (ProgressBar) chooseTypeView
                    .findViewById(HotappViewIds.pb_type_load);
            types = CircleDao.getCircleTypes(this);
            if (types.size() <= 0) {
                circleManager.loadMyCircles(true, this);
            } else {
                showTypes();
            }
        }
        typeScroll.smoothScrollTo(0, 0);
    }

    /**
     * Binds a fresh adapter over types, which must not be null. onMyCirclesLoaded ensures this by
     * substituting an empty list.
     */
    private void showTypes() {
        typeLoadingBar.setVisibility(View.GONE);
        typeAdapter = new CircleTypeAdapter(this, types);
        typeGrid.setAdapter(typeAdapter);
    }

    /**
     * Inflates the fill-info stub once. Code that touches headImage, tagView or the edit fields
     * calls this first, because they stay null until inflation. Examples are a portrait result or
     * a type pick before the fill-info step was ever shown.
     */
    private void initInfoView() {
        if (fillInfoView == null) {
            fillInfoView = fillInfoStub.inflate();
            tagView = (ColorTagView) fillInfoView
                    .findViewById(HotappViewIds.select_color_tagview);
            headImage = (ImageView) fillInfoView.findViewById(HotappViewIds.iv_head);
            headImage.setOnClickListener(this);
            descEdit = (EditText) fillInfoView.findViewById(HotappViewIds.et_des);
            descEdit.addTextChangedListener(new DescriptionLengthWatcher(this));
            nameEdit = (EditText) fillInfoView.findViewById(HotappViewIds.et_name);
            nameEdit.addTextChangedListener(new NameLengthWatcher(this));
            descLengthView = (TextView) fillInfoView
                    .findViewById(HotappViewIds.tv_des_length);
            nameLengthView = (TextView) fillInfoView
                    .findViewById(HotappViewIds.tv_name_length);
            webUrlEdit = (EditText) fillInfoView
                    .findViewById(HotappViewIds.et_webUrl);
        }
    }

    /**
     * The location layout is already in the content view, so it is only found, shown and wired
     * once. The list starts invisible, and initMap starts the map presenter.
     */
    private void initLocationView() {
        if (locationView == null) {
            locationView = findViewById(HotappViewIds.layout_select_location);
            locationView.setVisibility(View.VISIBLE);
            googleMapContainer = locationView
                    .findViewById(HotappViewIds.rl_google_map);
            baiduMap = (MapView) locationView
                    .findViewById(HotappViewIds.baidu_mapview);
            locationLoadingBar = (ProgressBar) locationView
                    .findViewById(HotappViewIds.pb_position_load);
            locationList = (ListView) locationView.findViewById(HotappViewIds.lv);
            locationList.setOnItemClickListener(this);
            locationList.setVisibility(View.INVISIBLE);
            initMap();
        }
    }

    private void initViews() {
        chooseTypeStub = (ViewStub) findViewById(HotappViewIds.vs_choose_type);
        fillInfoStub = (ViewStub) findViewById(HotappViewIds.vs_fill_information);

        initTypeView();

        titleView = (TextView) findViewById(HotappViewIds.tv_title);
        rightButton = (TextView) findViewById(HotappViewIds.tv_right);

        findViewById(HotappViewIds.btn_back).setOnClickListener(this);
        rightButton.setOnClickListener(this);

        updateStep();
    }

    /**
     * Rebuilds the tag area for a type: loads that type's labels from CircleDao, starts with none
     * highlighted and shows the custom-label entry. Built-in tags get the toggle listener; custom
     * tags added later get labelClickListener.
     */
    private void initTags(String typeId) {
        labelClickListener = new LabelClickListener(this);
        tagClickListener = new LabelToggleListener(this);
        currentTags = new ArrayList<CircleLabel>();
        tagList = CircleDao.getCircleLabels(this, typeId);
        tagView.setCircleTagList(tagList);
        tagView.setTagsEnabled(currentTags, false);

        tagView.setCustomLabelVisible(true, this);

        // This local list of tag views shadows the tagList field.
        List<TextView> tagList = tagView.getAllTagView();
        for (TextView tv : tagList) {
            tv.setOnClickListener(tagClickListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10 with result 20 carries a custom label name in labelName. Empty names are
        // ignored, as are results that arrive before tagView exists.
        if (requestCode == 10
                && resultCode == 20) {
            String name = data.getStringExtra("labelName");
            if (TextUtils.isEmpty(name) || tagView == null) {
                return;
            } else {
                List<String> currentNames = tagView.getmCurrentTag();
                // A name already shown as a tag is not added twice. A new tag always appears, but
                // it is highlighted and added to labels only while fewer than five are chosen.
                // With five already chosen, it shows unselected.
                if (currentNames == null || !currentNames.contains(name)) {
                    CircleLabel label = new CircleLabel();
                    label.setLabelName(name);
                    TextView tv = tagView.addCircleTag(label);
                    tv.setOnClickListener(labelClickListener);
                    updateNextButton();
                    if (!isLabelFull()) {
                        tagView.setTagHighlighted(name, true);
                        labels.add(label);
                        updateNextButton();
                    }
                }
            }
        } else if (requestCode == 5
                && resultCode == RESULT_OK) {
            // Request 5 matches the portrait picker started from the head image.
            portraitPath = data
                    .getStringExtra("PORTRAIT_FILE_PATH");
            initInfoView();
            ImageLoadHelper.displayBigCircle(this, headImage, portraitPath);
            newCircle.setPortraitThumbnailUrl(portraitPath);
        }
    }

    /**
     * A null or empty result leaves the current list and adapter in place.
     */
    public void showLocations(List<Position> positions) {
        if (positions != null && positions.size() > 0) {
            locations = positions;
            locationAdapter = new PositionAdapter(this, locations);
            locationList.setAdapter(locationAdapter);
        }
    }

    /**
     * Each branch hides the other two step views when they exist, shows its own, and sets the
     * title and right-button text.
     */
    private void updateStep() {
        if (step == STEP_CHOOSE_TYPE) {
            initTypeView();
            titleView.setText(getString(StringResourceIds.circle_create_choose_type));
            rightButton.setText(getString(StringResourceIds.next_step));
            // On the type step the next button is hidden, so picking a grid item is what advances
            // the flow.
            rightButton.setVisibility(View.GONE);
            if (fillInfoView != null) {
                fillInfoView.setVisibility(View.GONE);
            }
            if (locationView != null) {
                locationView.setVisibility(View.GONE);
            }
            chooseTypeView.setVisibility(View.VISIBLE);
        } else if (step == STEP_FILL_INFO) {
            initInfoView();
            titleView.setText(getString(StringResourceIds.circle_create_fill_information));
            rightButton.setText(getString(StringResourceIds.next_step));
            if (chooseTypeView != null) {
                chooseTypeView.setVisibility(View.GONE);
            }
            if (locationView != null) {
                locationView.setVisibility(View.GONE);
            }
            fillInfoView.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            updateNextButton();
            if (TextUtils.isEmpty(portraitPath))
                ImageLoadHelper.displayFromUri(this, selectedType.getTypeIcon(),
                        headImage);
        } else if (step == STEP_CHOOSE_LOCATION) {
            AppVersionUtils.hideKeyboard(this);
            initLocationView();
            titleView.setText(getString(StringResourceIds.circle_create_choose_pos));
            rightButton.setText(getString(StringResourceIds.finish));
            // Coming back to this step keeps the earlier selection, so finish stays enabled if a
            // location was already chosen.
            if (selectedLocation != null) {
                rightButton.setEnabled(true);
            } else {
                rightButton.setEnabled(false);
            }
            if (fillInfoView != null) {
                fillInfoView.setVisibility(View.GONE);
            }
            if (chooseTypeView != null) {
                chooseTypeView.setVisibility(View.GONE);
            }
            locationView.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enables the button only for a non-blank description, a non-blank name and at least one
     * label. Text is trimmed, so a name of only spaces keeps it disabled. Both edit fields must
     * exist, which requires initInfoView first.
     */
    public void updateNextButton() {
        boolean enable = true;
        if (TextUtils.isEmpty(descEdit.getText().toString().trim())) {
            enable = false;
        } else if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            enable = false;
        } else if (labels.size() <= 0) {
            enable = false;
        }

        if (enable)
            rightButton.setEnabled(true);
        else
            rightButton.setEnabled(false);
    }

    /**
     * Shows a hint toast and returns false once five labels are chosen; otherwise returns true.
     */
    final boolean checkLabelLimit() {
        if (isLabelFull()) {
            AppVersionUtils.showToast(this, StringResourceIds.circle_hint_label);
            return false;
        }
        return true;
    }

    /**
     * Full at five: 5 entries returns true, 4 returns false.
     */
    public boolean isLabelFull() {
        return labels.size() >= 5;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == HotappViewIds.tv_right) {
            if (step == STEP_CHOOSE_TYPE) {
                step = STEP_FILL_INFO;
            } else if (step == STEP_FILL_INFO) {
                // More than five labels shows a dialog and stays on this step.
                if (labels.size() > 5) {
                    // dialog
                    DialogManager manager = new DialogManager(this);
                    manager.showCommonDialog(getString(StringResourceIds.circle_commit_label_fail));
                } else {
                    step = STEP_CHOOSE_LOCATION;
                }
            } else if (step == STEP_CHOOSE_LOCATION) {
                // selectedLocation is non-null here because finish is enabled only after a
                // location row was tapped.
                newCircle.setIconUrl(webUrlEdit.getText().toString());
                newCircle.setType(selectedType);
                newCircle.setName(nameEdit.getText().toString());
                newCircle.setTagline(descEdit.getText().toString());
                newCircle.setLabels(labels);
                // The address stored is the name of the chosen position.
                newCircle.setAddress(selectedLocation.getName());
                newCircle.setLatitude(selectedLocation.getLatitude());
                newCircle.setLongitude(selectedLocation.getLongitude());
                // Portrait fields are set only when a picture was chosen; otherwise they keep
                // whatever newCircle already holds.
                if (!TextUtils.isEmpty(portraitPath)) {
                    newCircle.setPortraitUrl(portraitPath);
                    newCircle.setPortraitThumbnailUrl(portraitPath);
                }

                // The reply comes to onCircleLoaded. The updateStep call below runs at once and
                // keeps the location step on screen while the request is pending.
                circleManager.updateCircleInfo(this, UserSession.getUserAccount(sessionHelper), newCircle, this);
            }
            updateStep();
        } else if (id == HotappViewIds.btn_back) {
            // Back on the first step closes the screen. On later steps it moves back one step and
            // hides the keyboard when leaving the fill-info step.
            if (step == STEP_CHOOSE_TYPE) {
                this.finish();
            } else {
                if (step == STEP_FILL_INFO) {
                    step = STEP_CHOOSE_TYPE;
                    AppVersionUtils.hideSoftInput(this, nameEdit);
                } else if (step == STEP_CHOOSE_LOCATION) {
                    step = STEP_FILL_INFO;
                }
                updateStep();
            }
        } else if (id == HotappViewIds.iv_head) {
            Intent intent = new Intent(this, SelectPicActivity.class);
            intent.putExtra("SET_PORTRAIT", "SET_PORTRAIT");
            // Request code 5 routes the picked portrait back to onActivityResult.
            startActivityForResult(intent,
                    5);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (parent.getId() == HotappViewIds.gv) {
            initInfoView();
            // Picking the same type name again keeps the chosen labels and tags. A different type
            // clears labels and rebuilds the tags for its id. initInfoView runs first because
            // initTags uses tagView.
            if (selectedType != null
                    && selectedType.getTypeName().equals(
                    types.get(position).getTypeName())) {
                selectedType = types.get(position);
            } else {
                selectedType = types.get(position);
                labels.clear();
                initTags(selectedType.getTypeId());
            }
            step = STEP_FILL_INFO;
            updateStep();
        } else if (parent.getId() == HotappViewIds.lv) {
            // Marks the tapped row in the adapter, stores its position and enables finish.
            locationAdapter.setSelectedPosition(position);
            locationAdapter.notifyDataSetChanged();
            selectedLocation = locations.get(position);
            rightButton.setEnabled(true);
        }
    }

    @Override
    public void onCircleLoaded(CircleInfo param, boolean success, boolean needRefresh) {
        // On success with a portrait, the path goes to GroupController for the circle's group id,
        // and then the screen closes with RESULT_OK. On failure the user stays on the location
        // step with a toast.
        if (success && param != null) {
            if (!TextUtils.isEmpty(portraitPath)) {
                new GroupController(getApplicationContext(), null,
                        sessionHelper).updateGroupFlags(param.getGroupId(),
                        portraitPath, false, true);
            }
            if (getIntent().getBooleanExtra(EXTRA_SUCCESS_TO_CIRCLES, true)) {
                startActivity(new Intent(this, UserCircleActivity.class));
            }
            setResult(RESULT_OK);
            finish();
        } else {
            AppVersionUtils
                    .showToast(this, StringResourceIds.circle_create_fail);
        }
    }

    @Override
    public void onPositionsFound(List<Position> result, int reason) {
        // Results are posted to the list view, so the update runs on the UI thread.
        locationList.post(new LabelListUpdater(this, result));
    }

    @Override
    public void onMyCirclesLoaded(List<CircleType> myCircleType) {
        // A null result becomes an empty list so that showTypes can bind it.
        types = myCircleType == null ? new ArrayList<CircleType>()
                : myCircleType;
        showTypes();
    }

    @Override
    public void onPositionChanged(double latitude, double longitude) {
        // save location data into preference
        locationHelper.setLocation(latitude, longitude);
    }
}
