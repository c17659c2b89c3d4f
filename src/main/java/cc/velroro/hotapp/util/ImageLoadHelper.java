package cc.velroro.hotapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.ColorRes;
import cc.velroro.hotapp.DrawableIds;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class ImageLoadHelper {

	/**
	 * Set only after ImageLoader.init returns. It is volatile, so a thread that sees true on the
	 * unlocked check in getImageLoader also sees the finished setup.
	 */
	private static volatile boolean initialized = false;

	/**
	 * Shared displayer that rounds corners with a 20 px radius. It must stay declared above the
	 * options that use it, because static fields initialise in text order and a later declaration
	 * would still be null when those builders run.
	 */
	public static final RoundedBitmapDisplayer memoryCache = new RoundedBitmapDisplayer(20);
	/**
	 * Plain displayer that draws the bitmap as it is; used by memoryCachedOptions.
	 */
	public static final SimpleBitmapDisplayer keyGenerator = new SimpleBitmapDisplayer();

	/**
	 * Avatar preset: btn_default_colour is shown while loading and on failure, and the image is
	 * rounded by memoryCache. IN_SAMPLE_INT replaces the base EXACTLY scaling, since a later
	 * builder call overrides an earlier one.
	 */
	private static final DisplayImageOptions avatarOptions = newDisplayOptions().showImageOnLoading(DrawableIds.btn_default_colour)
			.showImageOnFail(DrawableIds.btn_default_colour).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.displayer(memoryCache).build();

	/**
	 * Chat thumbnail preset: one placeholder serves loading, empty URI and failure, with no
	 * rounding. The NoDisk twin below differs only in skipping the disk cache.
	 */
	private static final DisplayImageOptions chatThumbOptions = newDisplayOptions().showImageOnLoading(DrawableIds.chat_thumbnail_default)
			.showImageForEmptyUri(DrawableIds.chat_thumbnail_default).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.showImageOnFail(DrawableIds.chat_thumbnail_default).build();
	
	private static final DisplayImageOptions chatThumbNoDiskOptions = newNoDiskDisplayOptions().showImageOnLoading(DrawableIds.chat_thumbnail_default)
			.showImageForEmptyUri(DrawableIds.chat_thumbnail_default).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.showImageOnFail(DrawableIds.chat_thumbnail_default).build();

	/**
	 * This preset has no placeholders, so with resetViewBeforeLoading false the view keeps its old
	 * image until the new one arrives.
	 */
	private static final DisplayImageOptions memoryCachedOptions = newDisplayOptions().bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(keyGenerator).build();

	private static final DisplayImageOptions circleOptions = newDisplayOptions().showImageForEmptyUri(DrawableIds.icon_circle_defalut)
			.showImageOnFail(DrawableIds.icon_circle_defalut).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.displayer(memoryCache).build();

  /**
   * smallCircleOptions and smallCircleAltOptions match, except that only this one applies the
   * rounded memoryCache displayer.
   */
  private static final DisplayImageOptions smallCircleOptions = newDisplayOptions().showImageForEmptyUri(DrawableIds.bj_circle_small)
      .showImageOnLoading(DrawableIds.bj_circle_small)
      .showImageOnFail(DrawableIds.bj_circle_small)
      .displayer(memoryCache)
      .bitmapConfig(Bitmap.Config.RGB_565)
      .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
      .build();

  private static final DisplayImageOptions smallCircleAltOptions = newDisplayOptions().showImageForEmptyUri(DrawableIds.bj_circle_small)
      .showImageOnLoading(DrawableIds.bj_circle_small)
      .showImageOnFail(DrawableIds.bj_circle_small)
      .bitmapConfig(Bitmap.Config.RGB_565)
      .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
      .build();

	private static final DisplayImageOptions groupOptions = newDisplayOptions().showImageForEmptyUri(DrawableIds.group_default_portrait)
			.showImageOnLoading(DrawableIds.group_default_portrait).showImageOnFail(DrawableIds.group_default_portrait)
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(memoryCache).build();

	/**
	 * The icon preset keeps the base EXACTLY scaling and uses its own 30 px corner radius instead
	 * of the shared 20 px one.
	 */
	private static final DisplayImageOptions iconOptions = newDisplayOptions().showImageOnLoading(DrawableIds.icon).showImageForEmptyUri(DrawableIds.icon)
			.showImageOnFail(DrawableIds.icon).displayer(new RoundedBitmapDisplayer(30)).build();

	/**
	 * plainOptions, plainAltOptions and thumbnailOptions are built the same way: base settings
	 * plus IN_SAMPLE_INT, with no placeholders.
	 */
	private static final DisplayImageOptions plainOptions = newDisplayOptions().bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

  private static final DisplayImageOptions plainAltOptions = newDisplayOptions().bitmapConfig(Bitmap.Config.RGB_565)
      .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
  
  /**
   * Same as plainOptions, but kept out of the disk cache.
   */
  private static final DisplayImageOptions noDiskOptions = newNoDiskDisplayOptions().bitmapConfig(Bitmap.Config.RGB_565)
      .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	private static final DisplayImageOptions thumbnailOptions = newDisplayOptions().bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

  /**
   * Uses a colour resource, not a drawable, as the loading and failure placeholder.
   */
  private static final DisplayImageOptions lineOptions = newDisplayOptions()
      .showImageOnLoading(ColorRes.line_light_colour).showImageOnFail(ColorRes.line_light_colour).build();

  private static final DisplayImageOptions defaultOptions = newDisplayOptions()
      .showImageOnLoading(DrawableIds.btn_default_colour)
      .showImageOnFail(DrawableIds.btn_default_colour)
      .build();

  private static final DisplayImageOptions emptyOptions = newDisplayOptions().build();

	/**
	 * Decode target for chat thumbnails, shared by both displayChatThumbnail variants;
	 * displayLocalThumbnail builds its own 200 × 200 size.
	 */
	private static ImageSize thumbnailSize = new ImageSize(512, 512);
	private static final Object initLock = new Object();

	/**
	 * Builds the process-wide loader config with 4 download threads and LIFO order, so the most
	 * recently requested image is loaded first. Only getImageLoader calls this, under initLock,
	 * and the flag is raised after init so no caller skips the lock before the loader is ready.
	 */
	private static void initImageLoader(Context applicationContext) {
		final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(applicationContext).threadPoolSize(4)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		initialized = true;
	}

	/**
	 * Base builder for the disk-cached presets: EXACTLY scaling, memory and disk caching,
	 * EXIF-based rotation, no view reset before loading, and RGB_565, which uses 2 bytes per pixel
	 * against 4 for ARGB_8888. Callers override a field by calling its setter again before build.
	 */
	public static DisplayImageOptions.Builder newDisplayOptions() {
		return new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).considerExifParams(true).cacheOnDisk(true)
				.resetViewBeforeLoading(false).bitmapConfig(Bitmap.Config.RGB_565);
	}
	
  /**
   * Identical to newDisplayOptions except for cacheOnDisk(false), so images live only in the
   * memory cache.
   */
  public static DisplayImageOptions.Builder newNoDiskDisplayOptions() {
    return new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).considerExifParams(true).cacheOnDisk(false)
        .resetViewBeforeLoading(false).bitmapConfig(Bitmap.Config.RGB_565);
  }

	/**
	 * Double-checked init: the unlocked read avoids locking once setup is done, and the second
	 * read inside initLock stops two first callers from both calling init. Only the first caller's
	 * context configures the loader.
	 */
	public static ImageLoader getImageLoader(Context applicationContext) {
		if (!initialized) {
			synchronized (initLock) {
				if (!initialized) {
					initImageLoader(applicationContext);
				}
			}
		}
		return ImageLoader.getInstance();
	}

	public static void displayFromUri(Context context, final String uri, ImageView imageView) {
		getImageLoader(context).displayImage(uri, imageView, memoryCachedOptions);
	}

	/** 加载资源图片 Drawable */
	public static void displayDrawable(Context context, final ImageView imageView, final int drawableId) {
		final String uri = "drawable://" + drawableId;
		getImageLoader(context).displayImage(uri, imageView, plainOptions);
	}
	
  /** 加载资源图片 Drawable, 不存储硬盘*/
  public static void displayDrawableWithoutDisk(Context context, final ImageView imageView, final int drawableId) {
    final String uri = "drawable://" + drawableId;
    getImageLoader(context).displayImage(uri, imageView, noDiskOptions);
  }

	/** 加载聊天、图册缩略图 */
	public static void displayChatThumbnail(Context context, ImageView imageView, String url,
			ImageLoadingListener listener) {
		// ImageViewAware wraps the view so that the overload taking a target size can be used. The
		// 512 × 512 size bounds decoding, and no progress listener is passed.
		getImageLoader(context).displayImage(url, new ImageViewAware(imageView), chatThumbOptions, thumbnailSize, listener, null);
	}

  /** 加载聊天、图册缩略图 */
  public static void displayChatThumbnailNoDisk(Context context, ImageView imageView, String url,
      ImageLoadingListener listener) {
    getImageLoader(context).displayImage(url, new ImageViewAware(imageView), chatThumbNoDiskOptions, thumbnailSize, listener, null);
  }
  
	/** 联系人 */
	public static void displayImageOrText(Context context, ImageView imageView, TextView defaultTxt,
			String defaultTxtString, String url) {
		// A null URL does nothing, so neither the image nor the default text is updated for this
		// view.
		if (url != null) {
			getImageLoader(context).displayImage(url, imageView, avatarOptions,
					new VisibilityImageListener(context, defaultTxt, imageView, defaultTxtString));
		}
	}

  /**
   * Same as displayImageOrText, but the listener also gets position, and on success it hides the
   * text with GONE instead of INVISIBLE.
   */
  public static void displayImageOrTextDelayed(Context context, ImageView imageView, TextView defaultTxt,
      String defaultTxtString, String url, int position) {
    if (url != null) {
      getImageLoader(context).displayImage(url, imageView, avatarOptions,
          new VisibilityImageListenerWithIndex(context, defaultTxt, imageView, defaultTxtString, position));
    }
  }
	
	/** 应用图标 */
	public static void displayIcon(Context context, final ImageView imageView, final String iconUrl) {
		if (iconUrl != null) {
			getImageLoader(context).displayImage(iconUrl, imageView, iconOptions);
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
			if (!uri.startsWith("http"))
				uri = "file://" + fileOrUrl;
			// The big case uses circleOptions, which has no loading placeholder; the small case
			// uses smallCircleOptions. Both round with memoryCache.
			if (isBigCircle)
				getImageLoader(context).displayImage(uri, imageView, circleOptions);
			else
				getImageLoader(context).displayImage(uri, imageView, smallCircleOptions);
		}
	}

  public static void displayFileOrUrlAlt(Context context, final ImageView imageView, final String fileOrUrl,
      boolean isBigCircle) {
    if (fileOrUrl != null) {
      String uri = fileOrUrl;
      if (!uri.startsWith("http"))
        uri = "file://" + fileOrUrl;
      // Differs from displayFileOrUrl only in the small case, where smallCircleAltOptions leaves
      // the image unrounded.
      if (isBigCircle)
        getImageLoader(context).displayImage(uri, imageView, circleOptions);
      else
        getImageLoader(context).displayImage(uri, imageView, smallCircleAltOptions);
    }
  }

  /** 加载群头像 */
	public static void displayGroupAvatar(Context context, final ImageView imageView, final String url) {
		if (url != null) {
			getImageLoader(context).displayImage(url, imageView, groupOptions);
		}
	}

	/** 加载小号圆图 */
	public static void displaySmallCircle(Context context, final ImageView imageView, final String url) {
		// Unlike displayFileOrUrl, this passes url unchanged and has no null check.
		getImageLoader(context).displayImage(url, imageView, smallCircleOptions);
	}

  public static void displayAvatar(
      Context context, final ImageView imageView, final String url,
      ImageLoadingListener listener) {
    if (url != null) {
      getImageLoader(context).displayImage(url, imageView, avatarOptions, listener);
    }
  }

	/** 加载本地文件 */
	public static void displayLocalFile(Context context, final ImageView imageView, final String localUri) {
		final String uri = "file://" + localUri;
		getImageLoader(context).displayImage(uri, imageView, plainOptions);
	}

	public static void displayLocalThumbnail(Context context, final ImageView imageView, final String localUri) {
		final String uri = "file://" + localUri;
		final ImageSize size = new ImageSize(200, 200);
		getImageLoader(context).displayImage(uri, new ImageViewAware(imageView), thumbnailOptions, size, null, null);
	}
	
  public static void displayUrlOrFile(Context context, final String url, final ImageView imageView,
      ImageLoadingListener listener) {
  	if (!TextUtils.isEmpty(url)) {
  		String uri = url;
  		if (!uri.startsWith("http"))
  			uri = "file://" + url;
  		getImageLoader(context).displayImage(uri, imageView, defaultOptions, listener);
  	}
  }
  
  public static void displayWithProgress(Context context, final String url, final ImageView imageView,
      ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
    if (!TextUtils.isEmpty(url)) {
      String uri = url;
      if (!uri.startsWith("http"))
        uri = "file://" + url;
      // emptyOptions shows nothing while loading; displayWithProgressAlt makes the same call with
      // a line-coloured placeholder.
      getImageLoader(context).displayImage(uri, imageView, emptyOptions, listener, progressListener);
    }
  }
  
  public static void displayWithProgressAlt(Context context, final String url, final ImageView imageView,
      ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
    if (!TextUtils.isEmpty(url)) {
      String uri = url;
      if (!uri.startsWith("http"))
        uri = "file://" + url;
      getImageLoader(context).displayImage(uri, imageView, lineOptions, listener, progressListener);
    }
  }

	public static void displayWithListener(Context ctx, ImageView imageView, String url,
			ImageLoadingListener listener) {
		// Builds a new options object on each call, with a 360 px corner radius and no
		// placeholders, instead of using a stored preset.
		final DisplayImageOptions options = ImageLoadHelper.newDisplayOptions().displayer(new RoundedBitmapDisplayer(360)).build();

		getImageLoader(ctx).displayImage(url, imageView, options, listener);
	}

}
