/*
 * AsyncTimeout that serves as an HTTP/2 stream's read timeout. When it fires, timedOut closes the
 * stream with CANCEL. Unless a ping is still awaiting its pong, it also counts a new ping, sets a
 * pong deadline one second ahead and schedules a ping task on the connection's writer queue. An
 * expiry detected on exit becomes a SocketTimeoutException.
 */
package http2stream;

import a0.StringHelper;

import java.io.IOException;
import java.net.SocketTimeoutException;

import m6.ConnectionTask;

import n6.WorkQueue;

import okhttp3.internal.http2.ErrorCode;

import okio.AsyncTimeout;

public final class StreamTimeout extends AsyncTimeout {

    public final Http2Stream stream;

    public StreamTimeout(Http2Stream http2Stream) {
        this.stream = http2Stream;
    }

    public final void exitAndThrowIfTimedOut() throws IOException {
        if (exit()) {
            // No cause is attached here because the timeout itself is the failure.
            throw newTimeoutException((IOException) null);
        }
    }

    @Override
    public final IOException newTimeoutException(IOException iOException) {
        SocketTimeoutException socketTimeoutException = new SocketTimeoutException("timeout");
        if (iOException != null) {
            socketTimeoutException.initCause(iOException);
        }
        return socketTimeoutException;
    }

    @Override
    public final void timedOut() {
        this.stream.closeLater(ErrorCode.CANCEL);
        Http2Connection http2Connection = this.stream.connection;
        synchronized (http2Connection) {
            long pongsReceived = http2Connection.pongsReceived;
            long pingsSent = http2Connection.pingsSent;
            // a ping is still waiting for its reply
            if (pongsReceived < pingsSent) {
                return;
            }
            http2Connection.pingsSent = pingsSent + 1;
            // The deadline is the current nanoTime plus one second in nanoseconds, set while
            // holding the connection lock.
            http2Connection.pongDeadlineNs = System.nanoTime() + 1000000000;
        }
        WorkQueue writerQueue = http2Connection.writerQueue;
        String taskName = StringHelper.concat(new StringBuilder(), http2Connection.name, " ping");
        // The ping task is scheduled with zero delay after the connection lock has been released.
        writerQueue.schedule(new ConnectionTask(http2Connection, taskName, 3), 0L);
    }
}
