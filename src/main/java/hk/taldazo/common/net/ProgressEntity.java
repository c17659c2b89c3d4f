package hk.taldazo.common.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Reports to a ProgressListener how many bytes of the wrapped request body have been written,
 * against the body's length (-1 when unknown).
 */
class ProgressEntity extends HttpEntityWrapper {

	private final ProgressListener listener;

	ProgressEntity(HttpEntity entity, ProgressListener listener) {
		super(entity);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		final long total = getContentLength();
		super.writeTo(new FilterOutputStream(out) {
			private long written;

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				written++;
				listener.onProgress(written, total);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				written += len;
				listener.onProgress(written, total);
			}
		});
	}
}
