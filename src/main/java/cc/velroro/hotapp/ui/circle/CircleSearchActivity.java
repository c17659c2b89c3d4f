/*
 * Lets a user find circles by picking a type from a grid, tapping a label tag, or typing a
 * keyword. Locally stored labels and types are shown first, and two remote loads may later replace
 * them through the list callbacks. Every search goes through performSearch, which records the
 * mode, turns the selected type or label id into an int and calls searchCirclesByKeyword.
 * onNearbyLoaded then either shows a toast and resets the filters or opens CirclesListActivity
 * with a title chosen by that mode. Focus on the search box swaps the type grid for the label
 * section.
 */
package cc.velroro.hotapp.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.adapter.CircleTypeAdapter;
import cc.velroro.hotapp.model.CircleLabel;
import cc.velroro.hotapp.model.CircleType;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.circle.CircleManager;
import cc.velroro.hotapp.circle.MyCirclesCallback;
import cc.velroro.hotapp.circle.NearbyCallback;
import cc.velroro.hotapp.circle.NearbyCirclesCallback;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.view.ColorTagView;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, NearbyCallback, MyCirclesCallback, NearbyCirclesCallback {
    
    private Button backButton;
    private LinearLayout typeContainer;
    private GridView typeGrid;
    private EditText searchInput;
    private Button eraseButton;
    private TextView operationText;
    private TextView searchLabel;
    private ColorTagView labelTagView;
    private View.OnClickListener labelClickListener;
    private CircleManager searcher;
    private ConfigStore accountProvider;
    private CircleTypeAdapter typeAdapter;
    private double longitude;
    private double latitude;
    private List typeList;
    /**
     * labelList and labelId are package-visible, unlike their neighbours, so other classes in this
     * package can read or set them.
     */
    List labelList;
    private final int MODE_LABEL = 0;
    private final int MODE_KEYWORD = 1;
    private final int MODE_TYPE = 2;
    /**
     * Starts in type mode and is overwritten by each performSearch call; onNearbyLoaded reads it
     * to pick the result title.
     */
    private int searchMode = MODE_TYPE;
    /**
     * Ids are held as numeric strings; "-1" is the no-filter value that performSearch parses to
     * -1.
     */
    private String typeId = "-1";
    String labelId = "-1";
    private String keyword = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_circle_search);
        accountProvider = new SharedPrefsConfigStore(this);
        searcher = new CircleManager(this);
        initViews();
        loadLocalData();
    }
    
    private void loadLocalData() {
        // Logged-out users load with an empty user id.
        String userId = "";
        if (UserSession.hasCurrentUser(accountProvider)) {
            userId = UserSession.getUserAccount(accountProvider);
        }
        // Stored labels and types are shown before the remote calls, and a null result keeps the
        // view as it was.
        List local = CircleDao.getRecommendCircleLabels(this);
        if (local != null) {
            labelList = local;
            showLabels();
        }
        List types = CircleDao.getCircleTypes(this);
        if (types != null) {
            typeList = types;
            showTypes();
        }
        // 获取位置信息
        AppPreferences preferences = new AppPreferences(this);
        // Kept crossed: loadNearbyCircles and the keyword search below swap them back before sending.
        longitude = preferences.getLatitude();
        latitude = preferences.getLongitude();
        searcher.loadNearbyCircles(userId, longitude, latitude, this);
        searcher.loadMyCircles(true, this);
    }
    
    private void initViews() {
        backButton = (Button) findViewById(HotappViewIds.btn_back);
        backButton.setOnClickListener(this);
        searchInput = (EditText) findViewById(HotappViewIds.et_search);
        searchInput.setOnFocusChangeListener(this);
        searchInput.addTextChangedListener(this);
        eraseButton = (Button) findViewById(HotappViewIds.bt_erase);
        eraseButton.setOnClickListener(this);
        operationText = (TextView) findViewById(HotappViewIds.tv_operation);
        operationText.setOnClickListener(this);
        typeContainer = (LinearLayout) findViewById(HotappViewIds.ll_circle_types);
        labelTagView = (ColorTagView) findViewById(HotappViewIds.color_tagview);
        labelClickListener = new CircleLabelClickListener(this);
        typeGrid = (GridView) findViewById(HotappViewIds.gv);
        typeGrid.setOnItemClickListener(this);
        searchLabel = (TextView) findViewById(HotappViewIds.tv_search_label);
    }
    
    private void showTypes() {
        if (typeList != null) {
            typeAdapter = new CircleTypeAdapter(this, typeList);
            typeGrid.setAdapter(typeAdapter);
        }
    }
    
    private void showLabels() {
        if (labelList != null) {
            // Tag sizing is applied before setCircleTag builds the tags from labelList.
            labelTagView.setTagHeight(50);
            labelTagView.setTagTextSize(15);
            labelTagView.setTagPadding(20, 0, 20, 0);
            labelTagView.setCircleTag(labelList);
            // Each tag view then gets the shared CircleLabelClickListener, attached again every
            // time the labels are shown.
            List<TextView> tagViews = (List<TextView>) labelTagView.getAllTagView();
            for (TextView tv : tagViews) {
                tv.setOnClickListener(labelClickListener);
            }
        }
    }
    
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == HotappViewIds.bt_erase) {
            searchInput.setText("");
        } else if (id == HotappViewIds.btn_back) {
            finish();
        } else if (id == HotappViewIds.tv_operation) {
            // The same empty-text test as afterTextChanged decides what the button means: with no
            // text it acts as cancel, otherwise as search.
            if (TextUtils.isEmpty(searchInput.getText().toString())) {
                // 取消按钮
                searchInput.clearFocus();
                // Moving focus to the type container makes searchInput lose focus, and
                // onFocusChange then restores the type grid because the text is empty.
                typeContainer.requestFocus();
            } else {
                // 搜索
                performSearch(MODE_KEYWORD);
            }
        }
    }
    
    /**
     * 根据是否获得焦点切换结果
     * 
     * @param isFocused
     */
    public void toggleResultViews(boolean isFocused) {
        // Gaining focus always shows the label section; losing it hides that section only when the
        // box is empty, so a typed query stays on screen.
        if (isFocused) {
            // 获取了焦点，显示结果
            operationText.setVisibility(View.VISIBLE);
            searchLabel.setVisibility(View.VISIBLE);
            labelTagView.setVisibility(View.VISIBLE);
            typeContainer.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(searchInput.getText().toString())) {
                operationText.setVisibility(View.GONE);
                searchLabel.setVisibility(View.GONE);
                labelTagView.setVisibility(View.GONE);
                typeContainer.setVisibility(View.VISIBLE);
            }
        }
    }
    
    @Override
    public void onFocusChange(View view, boolean isFocused) {
        toggleResultViews(isFocused);
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            eraseButton.setVisibility(View.INVISIBLE);
            operationText.setText(getString(StringResourceIds.cancel));
        } else {
            eraseButton.setVisibility(View.VISIBLE);
            operationText.setText(getString(StringResourceIds.search_space));
        }
        // keyword always tracks the current text, so a keyword search sends what is in the box.
        keyword = s.toString();
    }
    
    @Override
    public void onNearbyCirclesLoaded(List result) {
        // A null list keeps the current labels; a non-null one replaces labelList and rebuilds the
        // tags.
        if (result != null) {
            labelList = result;
            showLabels();
        }
    }
    
    @Override
    public void onMyCirclesLoaded(List result) {
        // Same pattern for typeList, whose entries onItemClick and onNearbyLoaded later cast to
        // CircleType.
        if (result != null) {
            typeList = result;
            showTypes();
        }
    }
    
    /**
     * Only the id for the chosen mode is parsed; the other stays -1, and keyword mode sends -1 for
     * both. For example, label mode with labelId "7" sends tId -1 and lId 7. A non-numeric id
     * makes Integer.parseInt throw NumberFormatException.
     */
    void performSearch(int searchMode) {
        // Stored before the login check so onNearbyLoaded can match the title to this search.
        this.searchMode = searchMode;
        if (UserSession.hasCurrentUser(accountProvider)) {
            int tId = -1;
            int lId = -1;
            if (searchMode == MODE_LABEL) {
                lId = Integer.parseInt(labelId);
            } else if (searchMode == MODE_TYPE) {
                tId = Integer.parseInt(typeId);
            }
            // 登录状态执行操作
            searcher.searchCirclesByKeyword(this, UserSession.getUserAccount(accountProvider), tId, lId, keyword, latitude,
                    longitude, this);
        } else {
            // Without a login no search runs and the user sees the login prompt instead.
            new DialogManager(this).showLoginPrompt();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped grid position indexes typeList directly.
        typeId = ((CircleType) typeList.get(position)).getTypeId();
        performSearch(MODE_TYPE);
    }
    
    @Override
    public void onNearbyLoaded(List result) {
        // Null means failure and empty means no match; both reset the type, label and keyword
        // filters and show a toast, and neither opens a list.
        if (result == null) {
            typeId = "-1";
            labelId = "-1";
            keyword = "";
            AppVersionUtils.showToast(this, StringResourceIds.circle_search_fail);
        } else if (result.size() == 0) {
            typeId = "-1";
            labelId = "-1";
            keyword = "";
            AppVersionUtils.showToast(this, StringResourceIds.circle_search_no);
        } else {
            String title = "";
            if (searchMode == MODE_LABEL) {
                // The loops do not break, so if several entries share the id, the last one's name
                // becomes the title.
                for (CircleLabel label : (List<CircleLabel>)labelList) {
                    if (label.getLabelId().equals(labelId)) {
                        title = label.getLabelName();
                    }
                }
            } else if (searchMode == MODE_TYPE) {
                for (CircleType type : (List<CircleType>)typeList) {
                    if (type.getTypeId().equals(typeId)) {
                        title = type.getTypeName();
                    }
                }
            } else if (searchMode == MODE_KEYWORD){
                title = keyword;
            }
            // An empty title, such as when no entry matched, falls back to the generic
            // search-result string.
            if (TextUtils.isEmpty(title)) {
                title = getString(StringResourceIds.search_result);
            }
            Intent it = new Intent(this, CirclesListActivity.class);
            it.putExtra("title", title);
            it.putParcelableArrayListExtra("circles", (ArrayList) result);
            startActivity(it);
        }
    }
}
