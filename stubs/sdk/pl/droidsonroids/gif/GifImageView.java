/*
 * Stand-in for pl.droidsonroids.gif.GifImageView of android-gif-drawable, which is served only as an
 * AAR whose native GIF decoder does not load on the JVM. The app uses it only as an ImageView
 * (found by id in the chat row layouts, then setBackgroundResource, setVisibility, setTag,
 * setOnLongClickListener), so this is a plain ImageView: a GIF shows as a still image. Own code.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    /** Used when a layout names this view. */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
