/*
 * Caches the enter button and the image of one guide page view.
 */
package cc.velroro.hotapp.ui;

import android.widget.Button;
import android.widget.ImageView;

class GuideViewHolder {

	public Button enterButton;
	public ImageView imageView;

}
