/*
 * Sends a file as an OkHttp request body while reporting upload progress. writeTo reads the file
 * through Okio in chunks straight into the sink's buffer, flushes after each chunk and passes the
 * running byte total to the listener. The length given to OkHttp is the file's size at the moment
 * contentLength is called.
 */
package com.allevan.android.goevent.gcframework.util;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody {

    /**
     * Each read moves at most this many bytes, which sets the minimum number of callbacks. A
     * 10000-byte file yields at least five progress reports, the last with a total of 10000.
     */
    private static final int SEGMENT_SIZE = 2048;

    public interface ProgressListener {

        public void onProgress(long read);
    }

    private final File file;
    private final String mediaType;
    private final ProgressListener listener;

    public ProgressRequestBody(File file, String mediaType, ProgressListener listener) {
        this.file = file;
        this.mediaType = mediaType;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mediaType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            long total = 0;
            long read;
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                // Flushing each chunk pushes it on before progress is reported, so the total
                // counts bytes handed on rather than bytes merely buffered.
                sink.flush();
                // The listener runs on whatever thread writes the body, and it must not be null.
                this.listener.onProgress(total);
            }
        } finally {
            // Closes the file source even when writing fails; the sink is left for OkHttp to
            // manage.
            Util.closeQuietly(source);
        }
    }
}
