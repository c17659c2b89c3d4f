/*
 * Lets the user type a custom label and returns it as the extra "labelName" with result code 20.
 * The Done button starts disabled, and LabelTextWatcher calls updateDoneState as the text changes.
 * Back closes without setting a result.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.ui.base.BaseActivity;
import hk.taldazo.common.util.Tools;

import java.util.List;

public class CustomLabelActivity extends BaseActivity implements OnClickListener
{

  private Button backButton;
  private EditText labelInput;
  private TextView doneButton;
  private List currentTags;
  TextView lengthCounter;

  @Override
  protected void onCreate(Bundle savedInstanceStatus)
  {
    super.onCreate(savedInstanceStatus);
    setContentView(LayoutResources.activity_circle_label_custom);
    currentTags = getIntent().getStringArrayListExtra(
    "CURRENT_TAGS");
    initViews();
  }

  private void initViews()
  {
    backButton = (Button)findViewById(HotappViewIds.btn_back);
    backButton.setOnClickListener(this);
    labelInput = (EditText)findViewById(HotappViewIds.et_text);
    lengthCounter = (TextView)findViewById(HotappViewIds.tv_text_length);
    doneButton = (TextView)findViewById(HotappViewIds.tv_done);
    // The field starts empty, so Done stays off until the watcher sees text.
    doneButton.setEnabled(false);
    doneButton.setOnClickListener(this);
    labelInput.addTextChangedListener(new LabelTextWatcher(this));
       
  }
  public void updateDoneState()
  {
    // isEmpty checks length only, so a label of just spaces still enables Done.
    boolean hasText = !TextUtils.isEmpty(labelInput.getText().toString());
    if(hasText)
    {
      doneButton.setEnabled(true);
    }
    else doneButton.setEnabled(false);
  }
   @Override
   public void onClick(View v)
   {
      if(v.getId() == HotappViewIds.tv_done) 
      {
        Tools.hideInputSoft(this, labelInput);
        Intent result = new Intent();
        result.putExtra("labelName", labelInput.getText().toString());
        // The caller must look for result code 20 rather than RESULT_OK. The soft keyboard is
        // hidden first, so it does not stay open after finish.
        setResult(20, result);
        finish();
      } 
      else if(v.getId() == HotappViewIds.btn_back) 
      {
        Tools.hideInputSoft(this, labelInput);
        finish();
      }
  }
}
