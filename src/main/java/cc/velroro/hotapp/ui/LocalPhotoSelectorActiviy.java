/*
 * Grid picker for images on the device, with done and preview buttons that show the selection
 * count. Done returns the selected paths that still exist on disk, either straight back to the
 * caller or through the description screen (request 2), depending on the "finish" extra. Preview
 * opens the preview screen (request 11); its result replaces the grid selection and, if confirmed,
 * runs the done path. Selection callbacks from the adapter block picks at position 10 and above
 * and keep the buttons in step with the count.
 */
package cc.velroro.hotapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.adapter.PhotoSelectAdapter;
import cc.velroro.hotapp.adapter.SelectionListener;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.AlbumLoader;
import hk.taldazo.common.util.AppVersionUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalPhotoSelectorActiviy extends BaseActivity implements View.OnClickListener,
        SelectionListener {
    public LocalPhotoSelectorActiviy() {
        className = LocalPhotoSelectorActiviy.class.getName();
    }

    private GridView gridView;
    private PhotoSelectAdapter photoAdapter;

    private Button doneButton;
    private Button backButton;
    private Button previewButton;
    private List localPhotos;

    // 原图选项状态
    private boolean fullImageChecked;
    
    // 用来接收是否显示原图的控件的状态，为真表示需要显示。
    private boolean showFullImageCheck;// 默认不显示原图选项
    
    // 最多选择 10 张
    private final int MAX_SELECT_NUM = 10;

    private String className;
    
    /**
     * True returns the selection directly; false sends it to the description screen first.
     */
    private boolean finishOnDone = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutResources.activity_album_selector);
        initViews();
        loadLocalPhotos();
    }

    private void initViews() {
        gridView = (GridView) findViewById(HotappViewIds.gv);
        // Image loading keeps going during touch scrolls and pauses only while the grid flings.
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), false, true));
        doneButton = (Button) findViewById(HotappViewIds.btn_done);
        doneButton.setText(getString(StringResourceIds.done) + "(0)");
        previewButton=(Button) findViewById(HotappViewIds.bt_preview);
        previewButton.setOnClickListener(this);
        backButton = (Button) findViewById(HotappViewIds.btn_back);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // The flags are read only when extras exist; otherwise the defaults hold.
        if(getIntent()!=null && getIntent().getExtras()!=null){
            showFullImageCheck=getIntent().getBooleanExtra("show_full_image_check", false);
            finishOnDone=getIntent().getBooleanExtra("finish", true);
        }
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The preview result replaces the adapter's selection and the full-image flag. RESULT_OK
        // means the user confirmed in the preview, so the done click runs with that selection; any
        // other result just redraws the grid.
        if(requestCode==11){
            if(data!=null && data.getExtras()!=null){
                ArrayList<String> selected=data.getStringArrayListExtra("select_photo_list");
                fullImageChecked=data.getBooleanExtra("full_image_check", false);
                if(selected!=null){
                    photoAdapter.setSelected(selected);
                    if(resultCode==Activity.RESULT_OK){
                        doneButton.performClick();
                    }else{
                        photoAdapter.notifyDataSetChanged();
                    }
                    
                }
                
            }
        }else if(requestCode==2 && resultCode==Activity.RESULT_OK){
            // Relays the image paths and description from the description screen to this
            // activity's caller, then closes.
            String des=data!=null?data.getStringExtra("des"):"";
            ArrayList<String> list = data.getStringArrayListExtra("image_path_list");
            Intent i = new Intent();
            i.putStringArrayListExtra("select_photo_list", list);
            i.putExtra("extra_description", des);
            setResult(Activity.RESULT_OK, i);
            finish();
        }
        // The superclass handler runs after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadLocalPhotos() {
        localPhotos = AlbumLoader.loadImages(this);
        // The adapter is created and attached only when at least one image is found.
        if (localPhotos != null && localPhotos.size() > 0) {
            photoAdapter = new PhotoSelectAdapter(this, localPhotos);
            photoAdapter.setSelectionListener(this);
            gridView.setAdapter(photoAdapter);
        }

    }

    /**
     * Keeps only the paths whose files still exist: 3 picks with one file deleted return 2. On an
     * exception the trace is printed and the paths gathered so far are returned.
     */
    private List getSelectedPhotos(){
        List finallist=new ArrayList();
        List selected = photoAdapter.getSelected();
        if (selected != null) {
            try{
                if(selected.size()>0){
                    for(int i=0;i<selected.size();i++){
                        if(new File((String)selected.get(i)).exists()){
                            finallist.add(selected.get(i));
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return finallist;
    }
    
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == HotappViewIds.btn_done) {
            
            List selected = getSelectedPhotos();
            // The error toast shows only when nothing selected still exists while the adapter
            // reports selections; a zero count with no selection goes ahead.
            if(selected.size()==0 && selected.size() != photoAdapter.getSelectedCount()){
                AppVersionUtils.showToast(LocalPhotoSelectorActiviy.this,StringResourceIds.select_pic_error);
            }else{
                if(finishOnDone){
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("select_photo_list", (ArrayList<String>) selected);
                    intent.putExtra("full_image_check", fullImageChecked);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else{
                    Intent intent=new Intent(LocalPhotoSelectorActiviy.this,AddDesForPhotoActivity.class);
                    // The flag is read under "EXTRA_BIGGER_DES" and forwarded under
                    // "EXTRA_DES_BIGGER".
                    intent.putExtra("EXTRA_DES_BIGGER", getIntent().getBooleanExtra("EXTRA_BIGGER_DES", false));
                    intent.putStringArrayListExtra("image_path_list", (ArrayList<String>) selected);
                    startActivityForResult(intent, 2);
                }
                
            }
        } else if (viewId == HotappViewIds.btn_back) {
            finish();
        } else if (viewId == HotappViewIds.bt_preview) {
            List selected = getSelectedPhotos();
            if(selected.size()==0 && selected.size() != photoAdapter.getSelectedCount()){
                AppVersionUtils.showToast(LocalPhotoSelectorActiviy.this,StringResourceIds.select_pic_error);
            }else{
                Intent intent = new Intent(LocalPhotoSelectorActiviy.this,
                        PhotoSelectorPreviewActivity.class);
                intent.putExtra("show_full_image_check", showFullImageCheck);
                intent.putStringArrayListExtra("preview_photo_list", (ArrayList<String>) selected);
                startActivityForResult(intent, 11);
            }
            
        }
    }

    @Override
    public boolean onBeforeSelect(int position, boolean selected) {
        // A selection whose position is 10 or more is refused with a toast (position 9 passes).
        // Deselections always pass.
        if (selected && position >= MAX_SELECT_NUM) {
            AppVersionUtils.showToast(LocalPhotoSelectorActiviy.this,
                    StringResourceIds.photo_select_max);
            return false;
        }
        return true;
    }

    @Override
    public void onSelectionChanged(int totalSelection, boolean selected) {
        // Both buttons are enabled only while something is selected; the done label is the done
        // string followed by the count, for example "(3)".
        if (totalSelection > 0) {
            doneButton.setEnabled(true);
            previewButton.setEnabled(true);
        } else {
            doneButton.setEnabled(false);
            previewButton.setEnabled(false);
        }
        doneButton
                .setText(getString(StringResourceIds.done) + "(" + totalSelection + ")");
    }

}
