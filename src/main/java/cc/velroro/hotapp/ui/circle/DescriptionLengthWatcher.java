/*
 * Keeps the create screen's description counter and next button in step with the description text,
 * showing how many of 100 characters remain.
 */
package cc.velroro.hotapp.ui.circle;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

class DescriptionLengthWatcher implements TextWatcher {
   final CircleCreateActivity activity;


   DescriptionLengthWatcher(CircleCreateActivity activity) {
      this.activity = activity;
   }

   public void afterTextChanged(Editable editable) {
      // Length counts chars of the text, so 30 chars shows 70. At 105 chars remaining is -5, and
      // the counter is clamped to 0 rather than showing a negative.
      int remaining = 100 - editable.toString().length();
      TextView lengthView;
      if(remaining >= 0) {
         lengthView = this.activity.descLengthView;
         StringBuilder builder = new StringBuilder();
         builder.append("");
         builder.append(remaining);
         lengthView.setText(builder.toString());
      } else {
         this.activity.descLengthView.setText("0");
      }

      // Runs on every edit, so the next button's state follows the new text.
      this.activity.updateNextButton();
   }

   public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

   public void onTextChanged(CharSequence text, int start, int before, int count) {}
}
