/*
 * Okio Source that reads one HTTP/2 stream's inbound data from readBuffer while holding the
 * Http2Stream's monitor. read waits in awaitData until there is data, end of stream, an error or a
 * close, with the whole locked section covered by the stream's read timeout. It sends a stream
 * window update once half the initial window is consumed and reports consumed bytes to connection
 * flow control. close discards unread bytes and returns them to the connection window.
 */
package http2stream;

import java.io.IOException;

import l6.HttpUtil;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.StreamResetException;

import okio.Buffer;
import okio.Source;
import okio.Timeout;

import v4.DensityUtils;

public final class Http2StreamSource implements Source {
    public final long maxBufferSize;

    public final Buffer receiveBuffer;

    public final Buffer readBuffer;

    /**
     * Set by close under the stream lock, after which any read throws "stream closed".
     */
    public boolean closed;

    /**
     * Once true, read returns -1 instead of waiting when readBuffer is empty, and a stream error
     * code is no longer reported.
     */
    public boolean finished;

    public final Http2Stream stream;

    public Http2StreamSource(Http2Stream http2Stream, long maxBufferSize, boolean finished) {
        this.stream = http2Stream;
        this.maxBufferSize = maxBufferSize;
        this.finished = finished;
        this.receiveBuffer = new Buffer();
        this.readBuffer = new Buffer();
    }

    @Override
    public final void close() throws IOException {
        long size;
        Http2Stream http2Stream = this.stream;
        synchronized (http2Stream) {
            this.closed = true;
            // Unread bytes are counted before clearing, so the connection window can be credited
            // for them outside the lock.
            size = this.readBuffer.size();
            this.readBuffer.clear();
            // Wakes threads waiting on the stream's monitor so they observe closed.
            http2Stream.notifyAll();
        }
        if (size > 0) {
            // loads the shared utility class before touching the connection
            byte[] bytes = HttpUtil.EMPTY_BYTES;
            this.stream.connection.updateConnectionFlowControl(size);
        }
        this.stream.cleanUp();
    }

    @Override
    public final long read(Buffer sink, long byteCount) throws IOException {
        DensityUtils.checkParameterIsNotNull(sink, "sink");
        if (byteCount < 0L) {
            String message = androidx.datastore.preferences.protobuf.a_2.h("byteCount < 0: ", byteCount).toString();
            throw new IllegalArgumentException(message);
        }
        while (true) {
            Http2Stream http2Stream = this.stream;
            IOException errorException;
            boolean waited;
            long read;
            synchronized (http2Stream) {
                // The read timeout covers only this locked block, including time in awaitData, and
                // exitAndThrowIfTimedOut turns an expiry into SocketTimeoutException.
                http2Stream.readTimeout.enter();
                try {
                    ErrorCode errorCode;
                    synchronized (http2Stream) {
                        errorCode = http2Stream.errorCode;
                    }
                    // An error is surfaced only when the stream has not finished, and bytes
                    // already buffered are still returned before the error is thrown.
                    if (errorCode != null && !finished) {
                        errorException = http2Stream.errorException;
                        if (errorException == null) {
                            ErrorCode resetCode;
                            synchronized (http2Stream) {
                                resetCode = http2Stream.errorCode;
                            }
                            DensityUtils.checkNotNull(resetCode);
                            errorException = new StreamResetException(resetCode);
                        }
                    } else {
                        errorException = null;
                    }
                    if (this.closed) {
                        throw new IOException("stream closed");
                    }
                    waited = false;
                    if (this.readBuffer.size() > 0L) {
                        read = this.readBuffer.read(sink, Math.min(byteCount, this.readBuffer.size()));
                        http2Stream.readBytesTotal += read;
                        long unacknowledged = http2Stream.readBytesTotal - http2Stream.readBytesAcknowledged;
                        // acknowledge consumed bytes once half of the window has been read
                        if (errorException == null
                                && unacknowledged >= http2Stream.connection.localSettings.getInitialWindowSize() / 2) {
                            // With an initial window of 65535 the threshold is 32767, so after
                            // 40000 unacknowledged bytes one update of 40000 is sent and the two
                            // counters are aligned.
                            http2Stream.connection.sendWindowUpdate(http2Stream.id, unacknowledged);
                            http2Stream.readBytesAcknowledged = http2Stream.readBytesTotal;
                        }
                    } else {
                        if (!finished && errorException == null) {
                            http2Stream.awaitData();
                            waited = true;
                        }
                        read = -1L;
                    }
                } finally {
                    http2Stream.readTimeout.exitAndThrowIfTimedOut();
                }
            }
            // After awaitData returns, the loop runs again so closed, errors and the buffer are
            // all rechecked.
            if (waited) {
                continue;
            }
            if (read != -1L) {
                this.stream.connection.updateConnectionFlowControl(read);
                return read;
            }
            // With nothing buffered, a pending error is thrown, and -1 is returned only for a
            // finished stream.
            if (errorException != null) {
                throw errorException;
            }
            return -1L;
        }
    }

    @Override
    public final Timeout timeout() {
        return this.stream.readTimeout;
    }
}
