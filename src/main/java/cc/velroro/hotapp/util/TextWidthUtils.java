/*
 * Measures a TextView's current text as a single run with the view's own paint, so its font and
 * size apply; padding is not included.
 */
package cc.velroro.hotapp.util;

import android.graphics.Paint;
import android.widget.TextView;

public class TextWidthUtils {
	
	/** 
     * 利用TextView的getPaint()返回的paint测量文字宽度
     */  
    public static float measureText(TextView textView) 
    { 
    	Paint paint = textView.getPaint();
    	String text = textView.getText().toString();
        return paint.measureText(text);  
    } 

}
