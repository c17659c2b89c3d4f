package hk.taldazo.common.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text to Hanyu Pinyin, for sorting, index letters and T9 keys. Conversion uses pinyin4j.
 */
public class PinyinHelper {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Each Chinese character becomes its pinyin, lower case without tone marks (the first reading
	 * where a character has several, ü written as v), joined with no separator; every other
	 * character is kept as it is. For example "张三 Ann" gives "zhangsan Ann". Null gives null.
	 */
	public static String toPinyin(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(text.length() * 3);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] readings = null;
			try {
				readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				throw new IllegalStateException(e);
			}
			if (readings != null && readings.length > 0) {
				out.append(readings[0]);
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Same as toPinyin.
	 */
	public static String getPinyin(String text) {
		return toPinyin(text);
	}
}
