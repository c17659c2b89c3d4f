/*
 * Keeps the create screen's name counter and next button in step with the circle name, showing how
 * many of 24 characters remain.
 */
package cc.velroro.hotapp.ui.circle;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

class NameLengthWatcher implements TextWatcher {
   final CircleCreateActivity activity;


   NameLengthWatcher(CircleCreateActivity activity) {
      this.activity = activity;
   }

   public void afterTextChanged(Editable editable) {
      // A 10-char name shows 14. At 30 chars remaining is -6, and the counter is clamped to 0.
      int remaining = 24 - editable.toString().length();
      TextView lengthView;
      if(remaining >= 0) {
         lengthView = this.activity.nameLengthView;
         StringBuilder builder = new StringBuilder();
         builder.append("");
         builder.append(remaining);
         lengthView.setText(builder.toString());
      } else {
         this.activity.nameLengthView.setText("0");
      }

      // Runs on every change, so the next button follows the new name.
      this.activity.updateNextButton();
   }

   public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

   public void onTextChanged(CharSequence text, int start, int before, int count) {}
}
