/*
 * Maps three-digit bracket codes such as "[403]" in chat text to expression images, and back
 * again. Codes fall in bands by hundreds: under 100 for regular faces, 100s for extra faces, 200s
 * for hot faces (1-based), 300s for big faces, and 400s for hotapp images, with animated
 * counterparts in gifIds. applySpans walks the tag matches and replaces each resolvable one with
 * an ImageSpan. Its bitmaps come from getSmallBitmap or getLargeBitmap, which decode, scale and
 * hold them in weak-reference caches keyed by resource id. formatCode and buildCodeSpan go the
 * other way, turning a picker type and position into a code, and the row counts here size the
 * pages of ExpressionAdapter.
 */
package cc.velroro.hotapp.xmpp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import cc.velroro.hotapp.DrawableIds;
import hk.taldazo.common.util.AppVersionUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionTable {
	/**
	 * Finds a code of three digits in brackets anywhere in the text, with the digits in group 1.
	 */
	private static Pattern tagPattern = Pattern.compile("\\[(\\d{3})\\]", Pattern.CASE_INSENSITIVE);
	/**
	 * Same shape as tagPattern but anchored, so the whole string must be exactly one code.
	 */
	private static Pattern bracketPattern = Pattern.compile("^\\[\\d{3}\\]$", Pattern.CASE_INSENSITIVE);
	private static Pattern emojiPattern = Pattern.compile("", Pattern.CASE_INSENSITIVE);
	
	public static HashMap cache =new HashMap<String, Spannable>();
	
	static final int [] faceIds = {};
	
	public static final int [] extraFaceIds = {};
	
	static final int [] hotFaceIds = {};
	static final int [] bigFaceIds = {};
	
    /**
     * Position in this array equals the code minus 400, for example 403 reads position 3.
     */
    static final int [] hotappIds = {
        DrawableIds.ny_400,DrawableIds.ny_401,DrawableIds.ny_402,DrawableIds.ny_403,DrawableIds.ny_404,DrawableIds.ny_405,
        DrawableIds.ny_406,DrawableIds.ny_407,DrawableIds.ny_408,DrawableIds.ny_409,DrawableIds.ny_410,DrawableIds.ny_411,
        DrawableIds.ny_412,DrawableIds.ny_413,DrawableIds.ny_414,
    };

    /**
     * getResourceId indexes this array with the same position as hotappIds, so both must keep the
     * same order.
     */
    static final int [] gifIds = {
        DrawableIds.ny_gif_400,DrawableIds.ny_gif_401,DrawableIds.ny_gif_402,DrawableIds.ny_gif_403,DrawableIds.ny_gif_404,
        DrawableIds.ny_gif_405,DrawableIds.ny_gif_406,DrawableIds.ny_gif_407,DrawableIds.ny_gif_408,DrawableIds.ny_gif_409,
        DrawableIds.ny_gif_410,DrawableIds.ny_gif_411,DrawableIds.ny_gif_412,DrawableIds.ny_gif_413,DrawableIds.ny_gif_414,
    };

	/**
	 * These count full pages only, because of integer division; for example hotappRows = 15 / 8 =
	 * 1. ExpressionAdapter treats a page equal to the count as the last, partial page.
	 */
	static int faceRows= faceIds.length/21;  
	static int extraRows= extraFaceIds.length / 21;
	static int hotFaceRows = hotFaceIds.length / 8;
	static int hotappRows = hotappIds.length/8;
	static int  bigFaceRows= bigFaceIds.length/21;
	
	/**
	 * Maps a resource id to a WeakReference holding a scaled Bitmap. Once the GC clears an entry,
	 * the bitmap is decoded again.
	 */
	private static final SparseArray smallBitmapCache = new SparseArray();
	private static final SparseArray largeBitmapCache = new SparseArray();
	
	/**
	 * Accepts only five-character codes whose first digit is 2 or 4. The last two digits, taken as
	 * value % 100, are checked against hotFaceIds (equality allowed) or hotappIds. For example
	 * "[414]" gives 14 < 15 and returns true, while "[415]" returns false.
	 */
	public static boolean isValidEmoji(String tag) {
	    if ( TextUtils.isEmpty( tag )  ) {
	        return false;
	    }
	    if (tag.length() != 5) {
	        return false;
	    }
	    if (tag.charAt(0) == '[' && tag.charAt(1) == '2'
                && tag.charAt(tag.length() - 1) == ']') {
	        try {
	            // A middle that is not numeric throws NumberFormatException, which is caught so
	            // the method returns false.
	            int d = Integer.parseInt(tag.substring(1, tag.length()
	                    - 1))
	                    % 100;
	            if (d <= hotFaceIds.length) {
	                return true;
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            return false;
	        }
	    } 
	    
        if (tag.charAt(0) == '[' && tag.charAt(1) == '4'
                && tag.charAt(tag.length() - 1) == ']') {
            try {
                int d = Integer.parseInt(tag.substring(1, tag.length()
                        - 1))
                        % 100;
                if (d < hotappIds.length) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        
	    return false;
	}
	
	// true when the code lies beyond the known expression tables
	public static boolean isOutOfRange(String tag) {
        if ( TextUtils.isEmpty( tag )  ) {
            return false;
        }
        try {
            if (tag.length() == 5 && tag.charAt(0) == '['
                    && tag.charAt(tag.length() - 1) == ']') {
                int s = Integer.parseInt(""
                        + tag.subSequence(1, tag.length() - 1));
                // Each band is tested against its table size. For "[415]", 415 < 500 and 415 >= 15
                // + 400, so the result is true; "[414]" gives false, and any code of 500 or more
                // gives true. Parse errors are caught and give false.
                if ((s <= 100 && s > faceIds.length)
                        || (s < 300 && s > hotFaceIds.length + 200)
                        || (s < 400 && s > bigFaceIds.length + 300)
                        || (s < 500 && s >= gifIds.length + 400)
                        || s >= 500) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
	}
	
	/**
	 * Only the shape and the leading 4 are checked; the other two characters are not checked to be
	 * digits, and no range is checked.
	 */
	public static boolean isHotappCode(String tag) {
	    if ( TextUtils.isEmpty( tag )  ) {
            return false;
        }
	    if (tag.length() == 5
                && tag.charAt(0) == '[' && tag.charAt(1) == '4'
                && tag.charAt(tag.length() - 1) == ']') {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Unlike containsTag, this finds a code anywhere in the input, so "hi [001]" matches.
	 */
	public static boolean matchesEmojiTag( String input ) {
        if ( TextUtils.isEmpty( input )  ) {
            return false;
        }
        
        return tagPattern.matcher( input ).find();
	}
	
	/**
	 * check contains tag
	 */
	public static boolean containsTag( String input ) {
	    // The endsWith test is a cheap pre-filter, and the anchored pattern then requires the
	    // whole input to be one code.
	    if ( !TextUtils.isEmpty( input ) && input.endsWith("]") ) {
	    	return bracketPattern.matcher( input ).find();
	    }
	    return false;
	}

	/**
	 * Replaces every tag found in the text with an image span where an image is known.
	 */
    private static void applySpans(Context context, Spannable spannable,
                final boolean isSmall, final boolean replaceImageResid) {
        // Small rendering of text longer than one tag turns off hot-face and hotapp images. For
        // example "[401]" (length 5) gets an image, while "ok [401]" keeps its text.
        final boolean isFullSupport = isSmall && spannable.length() > 5 ? false
                : true;
		Matcher m = tagPattern.matcher(spannable);
		while (m.find()) {
			int resId = 0;
			Object imageSpan = null;
			String tag = m.group(1);
			// This always parses, because the pattern matches only three digits.
			int index = Integer.parseInt(tag);
			
            // Regular codes skip positions: 20–39 shift by 1, 40–59 by 2 and 60–99 by 3, so code
            // 45 reads faceIds[47].
            if (index < 100) {
                if (index >= 60) { // 3
                    index += 3;
                } else if (index >= 40) { // 2
                    index += 2;
                } else if (index >= 20) { // 1
                    index += 1;
                }
                if (index  < 0 || index  >= faceIds.length) {
                    resId = 0;
                } else {
                    resId = faceIds[index] ;
                }
            }
            
            else if (index < 200) {
                // Extra faces use the same shifts once 100 is removed, so code 145 reads
                // extraFaceIds[47].
                index = index - 100;
                if (index >= 60) { // 3
                    index += 3;
                } else if (index >= 40) { // 2
                    index += 2;
                } else if (index >= 20) { // 1
                    index += 1;
                }
                if (index < 0 || index >= extraFaceIds.length) {
                    resId = 0;
                } else {
                    resId = extraFaceIds[index];
                }
            }
            
            else if (index >= 200 && index <= 245 ) {
                if (isFullSupport) {
                    // Hot codes are 1-based, so 203 reads hotFaceIds[2], and 200 becomes -1 and
                    // gets no image.
                    index -= 200;
                    index--;
                    if (index < 0 || index >= hotFaceIds.length) {
                        resId = 0;
                    } else {
                        resId = hotFaceIds[index];
                    }
                }
            }
            
            else if (index >= 300 && index <= 399) {
                index -= 300;
                if (index >= 60) { // 3
                    index += 3;
                } else if (index >= 40) { // 2
                    index += 2;
                } else if (index >= 20) { // 1
                    index += 1;
                }
                if (index < 0 || index >= bigFaceIds.length) {
                    resId = 0;
                } else {
                    resId = bigFaceIds[index];
                }
            }
            
            else if (index >= 400 && index < 499) {
                // Code 401 reads hotappIds[1]. Code 499 falls outside every band and keeps resId
                // 0.
                if (isFullSupport) {
                    index -= 400;
                    if (index < 0 || index >= hotappIds.length) {
                        resId = 0;
                    } else {
                        resId = hotappIds[index];
                    }
                }
            }
            
            
            // replaceImageResid, not isSmall, decides between the 33 dp and 25 dp bitmaps.
            if (resId != 0) {
                Bitmap bmp = replaceImageResid?getLargeBitmap(context, resId)
                        :getSmallBitmap(context, resId);
				imageSpan = new ImageSpan(context, bmp);
			}
            
			// An unresolved code still gets a span, with the tag string as a marker object, and
			// its text stays as typed.
			if (imageSpan == null)
				imageSpan = tag;
			spannable.setSpan(imageSpan, m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	
    /**
     * Returns the cached bitmap while its weak reference is alive. Otherwise it decodes the
     * resource, scales it to a square of 33 dp in pixels, which does not keep the aspect ratio,
     * and caches the result. It returns null when decoding fails, and nothing is cached in that
     * case.
     */
    public static Bitmap getLargeBitmap(Context context, int resId) {
        WeakReference ref = (WeakReference) largeBitmapCache.get(resId);
        if (ref != null) {
            Bitmap bitmap = (Bitmap) ref.get();
            if (bitmap != null) {
                return bitmap;
            }
        }

        Bitmap source = BitmapFactory.decodeResource(
                context.getResources(), resId);
        if (source == null) {
            return null;
        }
        
        int size = AppVersionUtils.dpToPx(context, 33.0F);
        Bitmap result = Bitmap.createScaledBitmap(source, size, size, true);
        if (result == null) {
            return null;
        }
        largeBitmapCache.put(resId, new WeakReference<Bitmap>(result));
        return result;
    }
	
	/**
	 * Works like getLargeBitmap but uses a 25 dp square and its own cache, so small and large
	 * versions of one resource are kept apart.
	 */
	public static Bitmap getSmallBitmap(Context context, int resId) {
        WeakReference ref = (WeakReference) smallBitmapCache.get(resId);
        if (ref != null) {
            Bitmap bitmap = (Bitmap) ref.get();
            if (bitmap != null) {
                return bitmap;
            }
        }

        Bitmap source = BitmapFactory.decodeResource(
                context.getResources(), resId);
        if (source == null) {
            return null;
        }
        
        int size = AppVersionUtils.dpToPx(context, 25.0F);
        Bitmap result = Bitmap.createScaledBitmap(source, size, size, true);
        if (result == null) {
            return null;
        }
        smallBitmapCache.put(resId, new WeakReference<Bitmap>(result));
        return result;
	}
	
    /**
     * Defaults to small rendering with 25 dp bitmaps.
     */
    public static SpannableString toSpannable(Context context, String input) {
        return toSpannable(context, input, true);
    }

    /**
     * Uses 33 dp bitmaps but still passes isSmall true, so hot codes inside longer text stay as
     * text.
     */
    public static SpannableString toLargeSpannable(Context context,
			String input) {
		SpannableString sp = new SpannableString(input);
		applySpans(context, sp, true, true);
		return sp;
	}
    
    public static SpannableString toSpannable(Context context, String input, final boolean isSmall) {
        SpannableString sp = new SpannableString(input);
        applySpans(context, sp, isSmall, false);
        return sp;
    }
    
    /**
     * Strips the first and last characters and parses the rest. In the 200s, 203 becomes
     * hotFaceIds[2] when that entry exists; otherwise the offset index 2 is returned, and 200
     * stays 0. The 400s map to gifIds rather than hotappIds: "[402]" gives gifIds[2] and "[420]"
     * gives 0. Other codes return the parsed number, so "[050]" gives 50. Null input or a parse
     * failure is caught and gives 0.
     */
    public static int getResourceId(String emoji) {
		try {
			int index = Integer.parseInt(emoji.substring(1,emoji.length() - 1));
			int resId = index;
			if (index >= 200 && index <= 299) {
				index -= 200;
				if (index > 0)
					index--;
				resId = index;
				if (index >= 0 && index < hotFaceIds.length)
					resId = hotFaceIds[index];
			} else if (index >= 400 && index <= 499) {
				index -= 400;
				if (index >= 0 && index < hotappIds.length)
					resId = gifIds[index];
				else
					resId = 0;
			} 
			return resId;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
    
	/**
	 * Pads the row to three digits behind the band digit of its type. Type 0 row 7 gives "[007]",
	 * type 3 row 12 gives "[312]" and type 4 row 3 gives "[403]". Type 2 is 1-based, so row 0
	 * gives "[201]". Rows of 100 or more are written without a prefix, and any other type gives
	 * null.
	 */
	public static String formatCode(final int row, final int type) {
		String code = null;
		if (type == 0) {
			if (row < 10)
				code = "[00" + row + "]";
			else if (row < 100)
				code = "[0" + row + "]";
			else
				code = "[" + row + "]";
		} else if (type == 3) {
		    if (row < 10)
                code = "[30" + row + "]";
            else if (row < 100)
                code = "[3" + row + "]";
            else
                code = "[" + row + "]";
		} else if (type == 2) {
			int index = row + 1;
			if (index < 10) {
				code = "[20" + index + "]";
			} else if (index < 100) {
				code = "[2" + index + "]";
			} else {
				code = "[" + index + "]";
			}
		} else if (type == 4) {
		    if(row < 10) {
		        code = "[40" + row + "]";
		    } else if(row < 100) {
		        code = "[4" + row + "]";
		    } else {
                code = "[" + row + "]";
            }
		}
		return code;
	}

	/**
	 * Builds the code as formatCode does, turns row into the full code number, and resolves it
	 * with the same bands and shifts as applySpans. The whole code is then wrapped in a 25 dp
	 * ImageSpan. Unlike applySpans, it never turns hot codes off, and its hot-face band stops at
	 * 244. For example, type 4 row 3 gives "[403]", which becomes row 403 and reads hotappIds[3].
	 */
	public static Spanned buildCodeSpan(Context context, int in_row, int in_type) {
		
		String code = null;
		int row = in_row;
		int type = in_type;
		if (type == 0) {
            if (row < 10)
                code = "[00" + row + "]";
            else if (row < 100)
                code = "[0" + row + "]";
            else
                code = "[" + row + "]";
        } else if (type == 3) {
            if (row < 10)
                code = "[30" + row + "]";
            else if (row < 100)
                code = "[3" + row + "]";
            else
                code = "[" + row + "]";
            row += 300;
        } else if (type == 2) {
			int index = row + 1;
			if (index < 10) {
				code = "[20" + index + "]";
			} else if (index < 100) {
				code = "[2" + index + "]";
			} else {
				code = "[" + index + "]";
			}
			// For type 2, row 0 becomes index 1 and then code 201, which the hot band below maps
			// back to hotFaceIds[0].
			row = index + 200;
		} else if (type == 4) {
	        int index = row;
	        if (index < 10) {
	            code = "[40" + index + "]";
	        } else if (index < 100) {
	            code = "[4" + index + "]";
	        } else {
	            code = "[" + index + "]";
	        }
	        row = index + 400;
	    }
		
		
		int resId = 0;
		if (row < 100) {
			if (row >= 60) { // 3
				row = row + 3;
			} else if (row >= 40) { // 2
				row = row + 2;
			} else if (row >= 20) { // 1
				row = row + 1;
			}
			if (row < 0 || row >= faceIds.length)
				resId = 0;
			else
				resId = faceIds[row] ;
		}
		//extra emoji
		else if (row < 200){
            row = row - 100;
            if (row >= 60) { // 3
                row = row + 3;
            } else if (row >= 40) { // 2
                row = row + 2;
            } else if (row >= 20) { // 1
                row = row + 1;
            }
            if (row < 0 || row >= extraFaceIds.length)
                resId = 0;
            else
                resId = extraFaceIds[row] ;
		}
		else if (row >= 200 && row < 245) {
			row = row - 200;
			int index = row - 1;
			if (index < 0 || index >= hotFaceIds.length)
				resId = 0;
			else
				resId = hotFaceIds[index];
		}
		else if (row < 400){
		    row = row - 300;
            if (row >= 60) { // 3
                row = row + 3;
            } else if (row >= 40) { // 2
                row = row + 2;
            } else if (row >= 20) { // 1
                row = row + 1;
            }
            if (row < 0 || row >= bigFaceIds.length)
                resId = 0;
            else
                resId = bigFaceIds[row] ;
		}
		else if (row >= 400 && row < 499) {
		    row = row - 400;
            int index = row;
            if (index < 0 || index >= hotappIds.length)
                resId = 0;
            else
                resId = hotappIds[index];
		}
		Spannable sp = new SpannableString(code);
		// With no resolved id, or when the bitmap cannot be decoded, the code is returned as plain
		// text.
		if (resId != 0) {
			Bitmap bmp = getSmallBitmap( context, resId);
			if (bmp != null)
				sp.setSpan(new ImageSpan(context, bmp), 0,
						code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sp;
	}
}
