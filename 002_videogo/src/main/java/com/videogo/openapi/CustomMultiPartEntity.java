/*
 * Sends a multipart HTTP body while reporting upload progress. writeTo wraps the destination
 * stream in a CountingOutputStream, which forwards every byte unchanged. After each write it hands
 * the running byte count and the entity's content length to the listener. A new counter is made on
 * each writeTo call, so a second write of the same entity counts from zero again.
 */
package com.videogo.openapi;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity extends MultipartEntity {
    /**
     * May be null. The counting stream then only forwards bytes and makes no callbacks.
     */
    private final ProgressListener progressListener;

    public CustomMultiPartEntity(ProgressListener listener) {
        super();
        this.progressListener = listener;
    }

    public CustomMultiPartEntity(final HttpMultipartMode mode,
                                 final ProgressListener listener) {
        super(mode);
        this.progressListener = listener;
    }

    public CustomMultiPartEntity(HttpMultipartMode mode, final String boundary,
                                 final Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.progressListener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // The total is read once here, before any part is written, and the same value goes to
        // every callback of this write.
        super.writeTo(new CountingOutputStream(outstream,
                this.getContentLength(), this.progressListener));
    }

    public static interface ProgressListener {
        void transferred(long num, long totalFileSize);
    }

    public static class CountingOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long transferredCount;
        private long totalSize;

        public CountingOutputStream(final OutputStream out, long totalSize, ProgressListener listener) {
            super(out);
            this.totalSize = totalSize;
            this.listener = listener;
            this.transferredCount = 0;
        }

        /**
         * Forwards the whole slice in one call instead of FilterOutputStream's byte-by-byte loop.
         * The inherited write(byte[]) also arrives here, so each byte is counted once. Example:
         * writes of 4096 and then 100 bytes report 4096 and then 4196.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferredCount += len;
            if (listener != null)
                this.listener.transferred(this.transferredCount, this.totalSize);
        }

        /**
         * Single bytes add one to the same running count, so a mix of both write forms still gives
         * one cumulative total.
         */
        public void write(int b) throws IOException {
            out.write(b);
            this.transferredCount++;
            if (listener != null)
                this.listener.transferred(this.transferredCount, this.totalSize);
        }
    }
}
