/*
 * Lets the user type a description for a set of photos passed in as "image_path_list". The paths
 * are shown in a grid, and tapping a thumbnail opens a read-only preview at that index. The OK
 * button, or the keyboard's Done action, returns the trimmed text as "des" together with the same
 * path list under RESULT_OK. Back finishes without setting a result, so the caller gets the
 * default RESULT_CANCELED.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.adapter.PhotoGridAdapter;
import cc.velroro.hotapp.ui.base.BaseActivity;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.ArrayList;

public class AddDesForPhotoActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,TextView.OnEditorActionListener {
    TextView tvNameLength;

    private EditText etDes;
    private GridView gridView;

    private ArrayList imagePaths;
    private View okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_add_des_for_photo);

        // The paths must be loaded before setupGrid, which hands the list to the adapter.
        loadImagePaths();
        initViews();
        setupGrid();
    }

    private void loadImagePaths() {
        Bundle bundle = getIntent().getExtras();
        imagePaths = bundle.getStringArrayList("image_path_list");
        // If the extra lacks the list, an empty list is used instead, so the grid and the returned
        // result never receive null.
        if (imagePaths == null) {
            imagePaths = new ArrayList();
        }
    }

    private void initViews() {
        etDes = (EditText) findViewById(HotappViewIds.et_value);
        etDes.setOnEditorActionListener(this);
        // When EXTRA_DES_BIGGER is true, the input box height becomes 120 dp converted to pixels
        // for the screen density. This assumes the box sits in a RelativeLayout, as the cast
        // requires.
        boolean desBigger = getIntent().getBooleanExtra("EXTRA_DES_BIGGER", false);
        if (desBigger)
        {
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) etDes.getLayoutParams();
            layout.height = AppVersionUtils.dipToPx(this, 120);
            etDes.requestLayout();
        }
        tvNameLength = (TextView) (TextView) findViewById(HotappViewIds.tv_name_length);
        // The length label starts at "50"; DescriptionWatcher is built with this activity and
        // receives each text change.
        tvNameLength.setText("50");
        findViewById(HotappViewIds.btn_back).setOnClickListener(this);
        okButton = findViewById(HotappViewIds.btn_ok);
        okButton.setOnClickListener(this);
        etDes.addTextChangedListener(new DescriptionWatcher(this));
        etDes.requestFocus();
        gridView = (GridView) findViewById(HotappViewIds.gv);
        gridView.setOnItemClickListener(this);
    }

    private void setupGrid() {
        PhotoGridAdapter adapter = new PhotoGridAdapter(this, imagePaths);

        gridView.setAdapter(adapter);
    }

    public void onClick(View v) {
        int id = v.getId();
        // These are two separate ifs rather than else-if, but a view has one id, so at most one
        // branch runs.
        if (id == HotappViewIds.btn_back) {
            finish();
        }
        if (id == HotappViewIds.btn_ok) {
            Intent it = new Intent();
            // The returned description is trimmed, whereas the preview at onItemClick receives the
            // untrimmed text.
            it.putExtra("des", etDes.getText().toString().trim());
            it.putExtra("image_path_list", imagePaths);
            setResult(RESULT_OK, it);
            this.finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent(AddDesForPhotoActivity.this, PhotoSelectorPreviewActivity.class);
        it.putExtra("preview_photo_list", imagePaths);
        // "only_show" opens the preview for viewing, and "index" starts it at the tapped grid
        // position.
        it.putExtra("only_show",true);
        it.putExtra("des", etDes.getText().toString());
        it.putExtra("index", position);
        startActivity(it);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is handled. Other actions return false, so the editor's default
        // behaviour applies.
        if(actionId==EditorInfo.IME_ACTION_DONE){//done
            ((InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
            // performClick sends Done through onClick, so the Done action and the OK button share
            // one result path.
            okButton.performClick();
            return true;

        }
        return false;
    }
}
