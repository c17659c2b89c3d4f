package cc.velroro.hotapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.ColorRes;
import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.view.image.display.ImageDisplayer;

import com.a.a.b.d_2;
import com.a.a.b.g_2;

/**
 * Every display method goes through getImageLoader, so the shared loader is configured on first
 * use from whichever context arrives first.
 */
public class ImageLoadHelper {

	/**
	 * volatile makes the write in initImageLoader visible to threads doing the unlocked check in
	 * getImageLoader.
	 */
	private static volatile boolean initialized = false;

	/**
	 * This one instance is handed to the avatar, circle, small circle and group options.
	 * iconOptions and displayWithListener build their own.
	 */
	public static final com.a.a.b.c.b_2 memoryCache = new com.a.a.b.c.b_2(20);
	public static final ImageDisplayer keyGenerator = new ImageDisplayer();

	private static final d_2 avatarOptions = newDisplayOptions().a(DrawableIds.btn_default_colour)
			.c(DrawableIds.btn_default_colour).a(Bitmap.Config.RGB_565).a(com.a.a.b.a.e.IN_SAMPLE_INT)
			.a(memoryCache).a();

	private static final d_2 chatThumbOptions = newDisplayOptions().a(DrawableIds.chat_thumbnail_default)
			.b(DrawableIds.chat_thumbnail_default).a(Bitmap.Config.RGB_565).a(com.a.a.b.a.e.IN_SAMPLE_INT)
			.c(DrawableIds.chat_thumbnail_default).a();
	
	private static final d_2 chatThumbNoDiskOptions = newNoDiskDisplayOptions().a(DrawableIds.chat_thumbnail_default)
			.b(DrawableIds.chat_thumbnail_default).a(Bitmap.Config.RGB_565).a(com.a.a.b.a.e.IN_SAMPLE_INT)
			.c(DrawableIds.chat_thumbnail_default).a();

	/**
	 * Takes keyGenerator where the other sets take memoryCache.
	 */
	private static final d_2 memoryCachedOptions = newDisplayOptions().a(Bitmap.Config.RGB_565)
			.a(com.a.a.b.a.e.IN_SAMPLE_INT).a(keyGenerator).a();

	private static final d_2 circleOptions = newDisplayOptions().b(DrawableIds.icon_circle_defalut)
			.c(DrawableIds.icon_circle_defalut).a(Bitmap.Config.RGB_565).a(com.a.a.b.a.e.IN_SAMPLE_INT)
			.a(memoryCache).a();

  private static final d_2 smallCircleOptions = newDisplayOptions().b(DrawableIds.bj_circle_small)
      .a(DrawableIds.bj_circle_small)
      .c(DrawableIds.bj_circle_small)
      .a(memoryCache)
      .a(Bitmap.Config.RGB_565)
      .a(com.a.a.b.a.e.IN_SAMPLE_INT)
      .a();

  private static final d_2 smallCircleAltOptions = newDisplayOptions().b(DrawableIds.bj_circle_small)
      .a(DrawableIds.bj_circle_small)
      .c(DrawableIds.bj_circle_small)
      .a(Bitmap.Config.RGB_565)
      .a(com.a.a.b.a.e.IN_SAMPLE_INT)
      .a();

	private static final d_2 groupOptions = newDisplayOptions().b(DrawableIds.group_default_portrait)
			.a(DrawableIds.group_default_portrait).c(DrawableIds.group_default_portrait)
			.a(Bitmap.Config.RGB_565).a(com.a.a.b.a.e.IN_SAMPLE_INT).a(memoryCache).a();

	private static final d_2 iconOptions = newDisplayOptions().a(DrawableIds.icon).b(DrawableIds.icon)
			.c(DrawableIds.icon).a(new com.a.a.b.c.b_2(30)).a();

	/**
	 * plainAltOptions and thumbnailOptions are built by the same chain, but each is a separate
	 * instance.
	 */
	private static final d_2 plainOptions = newDisplayOptions().a(Bitmap.Config.RGB_565)
			.a(com.a.a.b.a.e.IN_SAMPLE_INT).a();

  private static final d_2 plainAltOptions = newDisplayOptions().a(Bitmap.Config.RGB_565)
      .a(com.a.a.b.a.e.IN_SAMPLE_INT).a();
  
  private static final d_2 noDiskOptions = newNoDiskDisplayOptions().a(Bitmap.Config.RGB_565)
      .a(com.a.a.b.a.e.IN_SAMPLE_INT).a();

	private static final d_2 thumbnailOptions = newDisplayOptions().a(Bitmap.Config.RGB_565)
			.a(com.a.a.b.a.e.IN_SAMPLE_INT).a();

  private static final d_2 lineOptions = newDisplayOptions()
      .a(ColorRes.line_light_colour).c(ColorRes.line_light_colour).a();

  private static final d_2 defaultOptions = newDisplayOptions()
      .a(DrawableIds.btn_default_colour)
      .c(DrawableIds.btn_default_colour)
      .a();

  private static final d_2 emptyOptions = newDisplayOptions().a();

	/**
	 * Shared by both chat thumbnail methods. displayLocalThumbnail builds its own 200 x 200 on
	 * each call.
	 */
	private static com.a.a.b.a.f thumbnailSize = new com.a.a.b.a.f(512, 512);
	private static final Object initLock = new Object();

	private static void initImageLoader(Context applicationContext) {
		final com.a.a.b.h config = new com.a.a.b.j(applicationContext).a(4)
				.a(com.a.a.b.a.h.LIFO).a();
		g_2.a().a(config);
		// Set only after configuration, so a thread that sees true finds the loader configured.
		initialized = true;
	}

	/**
	 * The option sets above are all built once from this at class load. Each call returns a new
	 * builder.
	 */
	public static com.a.a.b.f_2 newDisplayOptions() {
		return new com.a.a.b.f_2().a(com.a.a.b.a.e.EXACTLY).b(true).d(true).c(true)
				.a(false).a(Bitmap.Config.RGB_565);
	}
	
  /**
   * Same as newDisplayOptions except that the argument to c is false.
   */
  public static com.a.a.b.f_2 newNoDiskDisplayOptions() {
    return new com.a.a.b.f_2().a(com.a.a.b.a.e.EXACTLY).b(true).d(true).c(false)
        .a(false).a(Bitmap.Config.RGB_565);
  }

	/**
	 * Checked twice. The outer read skips the lock once the loader is set up; the inner one stops
	 * two first callers from both configuring. Only the first call's context is ever used.
	 */
	public static g_2 getImageLoader(Context applicationContext) {
		if (!initialized) {
			synchronized (initLock) {
				if (!initialized) {
					initImageLoader(applicationContext);
				}
			}
		}
		return g_2.a();
	}

	public static void displayFromUri(Context context, final String uri, ImageView imageView) {
		getImageLoader(context).a(uri, imageView, memoryCachedOptions);
	}

	/** 加载资源图片 Drawable */
	public static void displayDrawable(Context context, final ImageView imageView, final int drawableId) {
		final String uri = "drawable://" + drawableId;
		getImageLoader(context).a(uri, imageView, plainOptions);
	}
	
  /** 加载资源图片 Drawable, 不存储硬盘*/
  public static void displayDrawableWithoutDisk(Context context, final ImageView imageView, final int drawableId) {
    final String uri = "drawable://" + drawableId;
    getImageLoader(context).a(uri, imageView, noDiskOptions);
  }

	/** 加载聊天、图册缩略图 */
	public static void displayChatThumbnail(Context context, ImageView imageView, String url,
			com.a.a.b.f.a_2 listener) {
		getImageLoader(context).a(url, imageView, thumbnailSize, chatThumbOptions, listener, null);
	}

  /** 加载聊天、图册缩略图 */
  public static void displayChatThumbnailNoDisk(Context context, ImageView imageView, String url,
      com.a.a.b.f.a_2 listener) {
    getImageLoader(context).a(url, imageView, thumbnailSize, chatThumbNoDiskOptions, listener, null);
  }
  
	/** 联系人 */
	public static void displayImageOrText(Context context, ImageView imageView, TextView defaultTxt,
			String defaultTxtString, String url) {
		// A null url loads nothing and leaves both views as they are.
		if (url != null) {
			getImageLoader(context).a(url, imageView, avatarOptions,
					new VisibilityImageListener(context, defaultTxt, imageView, defaultTxtString));
		}
	}

  public static void displayImageOrTextDelayed(Context context, ImageView imageView, TextView defaultTxt,
      String defaultTxtString, String url, int position) {
    if (url != null) {
      getImageLoader(context).a(url, imageView, avatarOptions,
          new VisibilityImageListenerWithIndex(context, defaultTxt, imageView, defaultTxtString, position));
    }
  }
	
	/** 应用图标 */
	public static void displayIcon(Context context, final ImageView imageView, final String iconUrl) {
		if (iconUrl != null) {
			getImageLoader(context).a(iconUrl, imageView, iconOptions);
		}
	}

	/** 以大号圆图加载本地文件或网络图片 */
	public static void displayBigCircle(Context context, final ImageView imageView, final String fileOrUrl) {
		displayFileOrUrl(context, imageView, fileOrUrl, true);
	}

	public static void displayFileOrUrl(Context context, final ImageView imageView, final String fileOrUrl,
			boolean isBigCircle) {
		if (fileOrUrl != null) {
			String uri = fileOrUrl;
			if (!uri.startsWith("http:"))
				uri = "file://" + fileOrUrl;
			if (isBigCircle)
				getImageLoader(context).a(uri, imageView, circleOptions);
			else
				getImageLoader(context).a(uri, imageView, smallCircleOptions);
		}
	}

  public static void displayFileOrUrlAlt(Context context, final ImageView imageView, final String fileOrUrl,
      boolean isBigCircle) {
    if (fileOrUrl != null) {
      String uri = fileOrUrl;
      if (!uri.startsWith("http:"))
        uri = "file://" + fileOrUrl;
      if (isBigCircle)
        getImageLoader(context).a(uri, imageView, circleOptions);
      else
        getImageLoader(context).a(uri, imageView, smallCircleAltOptions);
    }
  }

  /** 加载群头像 */
	public static void displayGroupAvatar(Context context, final ImageView imageView, final String url) {
		if (url != null) {
			getImageLoader(context).a(url, imageView, groupOptions);
		}
	}

	/** 加载小号圆图 */
	public static void displaySmallCircle(Context context, final ImageView imageView, final String url) {
		getImageLoader(context).a(url, imageView, smallCircleOptions);
	}

  public static void displayAvatar(
      Context context, final ImageView imageView, final String url,
      com.a.a.b.f.a_2 listener) {
    if (url != null) {
      getImageLoader(context).a(url, imageView, avatarOptions, listener);
    }
  }

	/** 加载本地文件 */
	public static void displayLocalFile(Context context, final ImageView imageView, final String localUri) {
		final String uri = "file://" + localUri;
		getImageLoader(context).a(uri, imageView, plainOptions);
	}

	public static void displayLocalThumbnail(Context context, final ImageView imageView, final String localUri) {
		final String uri = "file://" + localUri;
		final com.a.a.b.a.f size = new com.a.a.b.a.f(200, 200);
		getImageLoader(context).a(uri, imageView, size, thumbnailOptions, null, null);
	}
	
  public static void displayUrlOrFile(Context context, final String url, final ImageView imageView,
      com.a.a.b.f.a_2 listener) {
  	if (!TextUtils.isEmpty(url)) {
  		String uri = url;
  		// The check is for "http", so https URLs also pass through unchanged.
  		if (!uri.startsWith("http"))
  			uri = "file://" + url;
  		getImageLoader(context).a(uri, imageView, defaultOptions, listener);
  	}
  }
  
  public static void displayWithProgress(Context context, final String url, final ImageView imageView,
      com.a.a.b.f.a_2 listener, com.a.a.b.f.b_2 progressListener) {
    if (!TextUtils.isEmpty(url)) {
      String uri = url;
      if (!uri.startsWith("http"))
        uri = "file://" + url;
      getImageLoader(context).a(uri, imageView, emptyOptions, listener, progressListener);
    }
  }
  
  public static void displayWithProgressAlt(Context context, final String url, final ImageView imageView,
      com.a.a.b.f.a_2 listener, com.a.a.b.f.b_2 progressListener) {
    if (!TextUtils.isEmpty(url)) {
      String uri = url;
      if (!uri.startsWith("http"))
        uri = "file://" + url;
      getImageLoader(context).a(uri, imageView, lineOptions, listener, progressListener);
    }
  }

	public static void displayWithListener(Context ctx, ImageView imageView, String url,
			com.a.a.b.f.a_2 listener) {
		// Builds a new option set and a new cache object on every call.
		final d_2 options = ImageLoadHelper.newDisplayOptions().a(new com.a.a.b.c.b_2(360)).a();

		getImageLoader(ctx).a(url, imageView, options, listener);
	}

}
