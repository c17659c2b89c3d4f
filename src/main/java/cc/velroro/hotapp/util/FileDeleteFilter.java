package cc.velroro.hotapp.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Deletes while filtering: files directly, directories through FileUtils.deleteRecursively.
 */
final class FileDeleteFilter implements FileFilter {
	@Override
	public boolean accept(final File paramFile) {
		if (paramFile.isFile()) {
			paramFile.delete();
			return true;
		}
		if (paramFile.isDirectory()) {
			FileUtils.deleteRecursively(paramFile);
		}
		return false;
	}
}
