/*
 * Filter used only for its side effects: files are deleted, and directories are handed to
 * FileUtils for recursive deletion.
 */
package cc.velroro.hotapp.util;

import java.io.File;
import java.io.FileFilter;

final class FileDeleteFilter implements FileFilter {
	@Override
	public boolean accept(final File file) {
		if (file.isFile()) {
			file.delete();
			return true;
		}
		if (file.isDirectory()) {
			FileUtils.deleteRecursively(file);
		}
		return false;
	}
}
