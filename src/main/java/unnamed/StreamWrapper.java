/*
 * Forwards close and flush to a private in-memory okio Buffer created with each instance, letting
 * it serve as a Closeable and Flushable.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.Writer;

import okio.Buffer;

public final class StreamWrapper implements Closeable, Flushable {
	Writer source;

	private Buffer stream = new Buffer();

	@Override
	public void close() throws IOException {
		stream.close();
	}

	@Override
	public void flush() throws IOException {
		stream.flush();
	}
	
}
