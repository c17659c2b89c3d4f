/*
 * Immutable record of one file to upload, holding the file, a form field name and a MIME type;
 * Request.addFile passes its fileName as the form field.
 */
package hk.taldazo.common.net;

import java.io.File;

class FilePart {

		public final File file;
		public final String formField;
		public final String mimeType;

		public FilePart(File file, String formField, String mimeType){
			this.file = file;
			this.formField = formField;
			this.mimeType = mimeType;
		}
	}
