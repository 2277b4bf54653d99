/*
 * Holds a parsed HTTP response: the status line and headers come from parseHeaders, and the body
 * is handled in one of two ways. addChunk and drainChunks collect pieces and join them into one
 * array. writeToStream and failStream instead feed a blocking InputStream that a reader drains as
 * data arrives. That stream's writer and reader share its chunk list and counters under the
 * monitor of one signal object, and the code passed to failStream decides how a waiting reader
 * ends.
 */
package com.autonavi.baselib.net.http.autonavi;

import com.autonavi.baselib.net.IOExceptionEx;
import com.autonavi.baselib.net.http.impl.IHttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class HttpResponse implements IHttpResponse {
	/** 状态码 */
	private int statusCode = -1;
	private final HttpHeader header = new HttpResponseHeader();
	private String httpVersion;
	/** 服务器返回的信息 */
	private String reasonPhrase;
	
	private ResponseStream stream;
	
	private final List<byte[]> chunks = new ArrayList<byte[]>();
	private volatile int bufferedLength = 0;
	
	public HttpResponse() {
		
		stream = new ResponseStream();
	}
	
    /**
     * 解析Http头
     * @param data http head
     */
	void parseHeaders(byte[] data) {
		if (data != null) {
			String[] firstLine = null;
			// Example: "HTTP/1.1 200 OK" splits into version HTTP/1.1, status 200 and reason OK;
			// the limit of 3 keeps any spaces inside the reason.
			String[] lines = new String(data).split("\r\n");
			firstLine = lines[0].split(" ", 3);
			try {
				httpVersion = firstLine[0];
				statusCode = Integer.parseInt(firstLine[1]);
				reasonPhrase = firstLine[2];
			} catch (RuntimeException e) {
				// A status line with fewer than three parts or a non-numeric code leaves
				// statusCode at -1 and skips all header lines.
				statusCode = -1;
				return;
			}
			
			for (int i = 1; i < lines.length; i++) {
				String field = lines[i];
				// Splitting at the first colon only keeps colons inside values such as a URL;
				// lines without a colon are ignored.
				String[] strings = field.split(":", 2);
				if (strings != null && strings.length == 2) {
					header.put(strings[0].trim(), strings[1].trim());
				}
			}
		}
	}
	
	/**
	 * data must be non-null, since its length is added at once.
	 */
	void addChunk(byte[] data) {
		chunks.add(data);
		bufferedLength += data.length;
	}
	
    /**
     * 读取数据并写到byte串
     * @return byte[]
     */
	byte[] drainChunks() {
		// Example: chunks of 3 and 5 bytes are copied end to end into an 8-byte array, after which
		// the list is emptied.
		byte[] data = new byte[bufferedLength];
		int offset = 0;
		for (byte[] buf : chunks) {
			System.arraycopy(buf, 0, data, offset, buf.length);
			offset += buf.length;
		}
		clearChunks();
		return data;
	}
	
	private void clearChunks() {
		chunks.clear();
		bufferedLength = 0;
	}
	
	void writeToStream(byte[] data) {
		stream.writeAll(data);
	}
	
    /**
     * 设置errorcode
     * @param errorCode errcode
     */
	void failStream(int errorCode) {
		// Codes read by ResponseStream: 0 means no error, 1 ends the stream, 2 means cancelled,
		// and any other code fails reads with IOExceptionEx.
		stream.setError(errorCode);
	}

	/////////////////////////////////////////////////////////////////////
	// getter & setter
	/////////////////////////////////////////////////////////////////////
	public String getHttpVersion() {
		return httpVersion;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getReasonPhrase() {
		return reasonPhrase;
	}
	
	public HttpHeader getHeader() {
		return header;
	}

	public InputStream getInputStream() {
		return stream;
	}

	static class ResponseStream extends InputStream {
		/**
		 * wait and notifyAll go through the Object monitor of this signal, so every caller must
		 * already hold synchronized (signal).
		 */
		class StreamSignal {
			private boolean cancelled = false;

			private StreamSignal() {
			}

			/**
			 * Sets the flag before waking, so each waiter woken in await sees it and throws
			 * SocketException.
			 */
			public void cancel() {
				this.cancelled = true;
				super.notifyAll();
			}

			public void notifyWaiters() {
				super.notifyAll();
			}

			/**
			 * An interrupt while waiting is turned into a SocketException as well.
			 */
			public void await() throws SocketException {
				try {
					super.wait();
					if (cancelled)
						throw new SocketException("io closed by user");
				} catch (InterruptedException e) {
					throw new SocketException("io closed by interrupt");
				}
			}
		}

		private final StreamSignal signal = new StreamSignal();
		private final List<byte[]> chunks = new ArrayList<byte[]>();
		/**
		 * available() is bytesWritten minus bytesRead.
		 */
		private volatile int bytesWritten = 0;
		private volatile int writeCount = 0;
		private volatile int errorState = 0;
		/**
		 * readChunk and readOffset point at the next unread byte: the chunk index and the offset
		 * inside that chunk.
		 */
		private int readChunk = 0;
		private int readOffset = 0;
		private volatile int bytesRead = 0;
		/**
		 * Mark position saved by mark. readLimit counts down by each byte read and gates both
		 * reset and releaseConsumed.
		 */
		private int markChunk = 0;
		private int markOffset = 0;
		private int markBytesRead = 0;
		private int readLimit = 0;

		private ResponseStream() {
		}

		@Override
		public int available() throws IOException {
			synchronized (signal) {
				return bytesWritten - bytesRead;
			}
		}

		@Override
		public void close() throws IOException {
			synchronized (signal) {
				// close does not set errorState; it only cancels through the signal.
				signal.cancel();
			}
		}

		@Override
		public void mark(int readlimit) {
			markChunk = readChunk;
			markOffset = readOffset;
			markBytesRead = bytesRead;

			readLimit = readlimit;
		}

		@Override
		public boolean markSupported() {
			return true;
		}

		@Override
		public int read() throws IOException {
			byte[] single = new byte[1];
			int count = read(single);
			// Masks the byte to 0..255 so it cannot be mistaken for the -1 end marker.
			return (count > 0) ? (single[0] & 0xFF) : count;
		}

		@Override
		public int read(byte[] buffer) throws IOException {
			return read(buffer, 0, buffer.length);
		}

		@Override
		public int read(byte[] buffer, int offset, int length)
				throws IOException {
			synchronized (signal) {
				// Blocks until an unread chunk exists. Errors are checked only when nothing is
				// left, so bytes written before code 1 are still returned before -1.
				while (readChunk >= chunks.size()) {
					if (errorState == 1) {
						return -1;
					} else if (errorState == 2) {
						throw new SocketException("request canceled by user");
					} else if (errorState != 0) {
						throw new IOExceptionEx("read stream error", errorState);
					}
					signal.await();
				}
			}

			int len = length; // remaining length to be read
			int bufOffset = offset; // offset in buffer to be copied
			// Copies across as many chunks as needed, fetching each chunk under the lock but
			// copying outside it. Example: with chunks of 4 and 6 bytes and length 7, all 4 bytes
			// of the first are copied and readChunk moves to 1, then 3 bytes of the second with
			// readOffset 3; the call returns 7.
			for (int i = readChunk; ; i++) {
				byte[] b = null;
				synchronized (signal) {
					// Code 2 or any other failure code aborts even a read that has already copied
					// bytes; code 1 lets the loop finish the data present.
					if (errorState == 2) {
						throw new SocketException("request canceled by user");
					} else if (errorState != 0 && errorState != 1) {
						throw new IOExceptionEx("read stream error", errorState);
					} else if (i >= chunks.size()) {
						break;
					}
					b = chunks.get(i);
				}

				int available = b.length - readOffset;
				// When len equals available, the else branch copies the rest and leaves readOffset
				// at the chunk end; the next read moves past that chunk with a zero-length copy.
				if (len > available) {
					System.arraycopy(b, readOffset, buffer, bufOffset,
							available);
					bufOffset += available;

					readLimit -= available;
					bytesRead += available;

					readOffset = 0;

					len -= available;
					readChunk = i + 1;
				} else {
					System.arraycopy(b, readOffset, buffer, bufOffset, len);
					bufOffset += len;

					readLimit -= len;
					bytesRead += len;

					readOffset += len;
					len -= len;
					break;
				}
			}

			releaseConsumed();

			return length - len;
		}

		private void releaseConsumed() {
			// Without a mark, readLimit starts at 0 and every read takes it below 1, so this runs
			// after each read. It clears list slots from the one before the mark up to the current
			// chunk so they can be garbage collected, then re-marks at the current position.
			if (readLimit < 1) {
				synchronized (signal) {
					for (int i = markChunk - 1; i >= 0 && i < readChunk; i++) {
						chunks.set(i, null);
					}
				}

				mark(0);
			}
		}

		@Override
		public synchronized void reset() throws IOException {
			// Fails once releaseConsumed has re-marked with limit 0, or once more bytes than the
			// limit have been read.
			if (readLimit <= 0) {
				throw new IOException(
						"the number of bytes read since the mark has been set is "
								+ "greater than the limit provided to {@code mark}, "
								+ "or no mark has been set");
			}
			readChunk = markChunk;
			readOffset = markOffset;
			bytesRead = markBytesRead;
		}

		@Override
		public long skip(long byteCount) throws IOException {
			if (byteCount <= 0) {
				return 0;
			}
			// Skips by reading into a scratch buffer of at most 4096 bytes. Example: skip(10000)
			// reads 4096, then 4096, then shrinks the buffer to 1808; a short read or -1 ends
			// early.
			int m = (byteCount < 4096L) ? (int) byteCount
					: 4096;
			byte[] buffer = new byte[m];
			long skipped = 0;
			while (skipped < byteCount) {
				int c = read(buffer, 0, m);
				if (c == -1) {
					break;
				}
				skipped += c;
				if (c < m) {
					break;
				}
				if ((byteCount - skipped) < m) {
					m = (int) (byteCount - skipped);
				}
			}
			return skipped;
		}

		private void writeAll(byte[] buffer) {
			writeChunk(buffer, 0, buffer.length);
		}

		private void writeChunk(byte[] buffer, int offset, int length) {
			byte[] b = buffer;
			// A buffer passed whole is stored as is, not copied, so the caller must not change it
			// after writing; only a slice is copied.
			if (b.length != length || offset != 0) {
				b = new byte[length];
				System.arraycopy(buffer, offset, b, 0, length);
			}
			synchronized (signal) {
				chunks.add(b);
				bytesWritten += length;
				// Wakes readers blocked in read waiting for a new chunk.
				signal.notifyWaiters();
			}
		}

		private void setError(int code) {
			synchronized (signal) {
				// Wakes waiting readers so they see the new code.
				errorState = code;
				signal.notifyWaiters();
			}
		}
	}

}
