/*
 * Supplies avatar color resource ids. A profile id is hashed onto the six portrait colors, so each
 * id gets one fixed color. A random ordering of nine entries is taken from the ten-entry general
 * palette. The arrays are the only state, and no call changes them.
 */
package cc.velroro.hotapp.util;

import cc.velroro.hotapp.ColorRes;

import java.util.ArrayList;
import java.util.List;

public class AvatarColors {
	public static final int[] COLORS = { ColorRes.color1, ColorRes.color2,
			ColorRes.color3, ColorRes.color4, ColorRes.color5, ColorRes.color6,
			ColorRes.color7, ColorRes.color8, ColorRes.color9, ColorRes.color10 };
	
	public static final int[] PORTRAIT_COLORS = { ColorRes.color_portrait1,
		ColorRes.color_portrait2,
		ColorRes.color_portrait3, 
		ColorRes.color_portrait4,
		ColorRes.color_portrait5,
		ColorRes.color_portrait6
		};

	private static int portraitSize = PORTRAIT_COLORS.length;
	/**
	 * Draws the values 1 to 9 without replacement by picking a random slot in a shrinking pool, so
	 * COLORS[0] is never returned. For example, with 9 values left, a random 0.5 picks slot 4,
	 * which holds the value 5.
	 */
	private static int[] shuffledIndices() {
		int[] shuffled = new int[9];
		List<Integer> indices = new ArrayList<Integer>();
		for (int i = 0; i < 9; i++) {
			indices.add(i + 1);
		}
		int len = 9;
		for (int i = 0; i < shuffled.length; i++) {
			int index = (int) (Math.random() * len);
			shuffled[i] = indices.get(index);
			indices.remove(index);
			--len;
		}
		return shuffled;
	}
	public static int portraitColorFor(String profileId) {
		int color =0;
		if(profileId == null){
			color = PORTRAIT_COLORS[0];
		}else{
			// The same id always gives the same color. For example, "ab" hashes to 3105, and 3105
			// % 6 = 3, so the result is PORTRAIT_COLORS[3].
			int i = Math.abs(profileId.hashCode()) % portraitSize;
			color = PORTRAIT_COLORS[i];
		}
		return color;
	}
	public static int[] shuffledColors() {
		int[] indices = shuffledIndices();
		int[] rcolors = new int[9];
		for (int i = 0; i < indices.length; i++) {
			rcolors[i] = COLORS[indices[i]];
		}
		return rcolors;
	}
}
