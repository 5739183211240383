package app.fetch;

import android.os.Message;

import app.progress.ProgressInfo;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

/** Reads a body's source and posts the bytes read so far to the body's progress handler. */
public class ProgressSource extends ForwardingSource {
    public final CachingSource body;
    /**
     * Bytes read so far across all read calls; it only grows.
     */
    public long read;

    public ProgressSource(CachingSource body, Source source) {
        super(source);
        this.body = body;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long count = super.read(sink, byteCount);
        // -1 is the end of the body and adds nothing.
        read += count != -1 ? count : 0;
        if (body.cache != null) {
            // Only a body with a handler gets the message, which holds bytes read so far and the
            // body's contentLength.
            Message.obtain(body.cache, 1, new ProgressInfo(read, body.contentLength())).sendToTarget();
        }
        return count;
    }
}
