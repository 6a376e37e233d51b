/*
 * Wraps a ResponseBody so that reading it reports progress. Length and media type come straight
 * from the wrapped body, while source() puts a ProgressSource under a buffer. Each successful read
 * of the inner source feeds its byte count to a mapper that turns it into a percentage. That value
 * is passed to the action inside a ProgressEvents.Error.
 */
package net.galletro;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import kotlin.jvm.functions.Function1;

import app.result.ProgressEvents;

import java.io.IOException;
import java.util.Objects;

public final class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final Function1<ProgressEvents, ?> action;

    private BufferedSource cachedSource;

    public ProgressResponseBody(ResponseBody responseBody, Function1<ProgressEvents, ?> action) {
        this.responseBody = responseBody;
        this.action = action;
    }

    private Source wrapSource(Source source) {
        return (new ProgressSource(this, source));
    }

    @Override
    public long contentLength() {
        return (responseBody.contentLength());
    }

    @Override
    public MediaType contentType() {
        return (responseBody.contentType());
    }

    @Override
    public BufferedSource source() {
        // Built once and reused, so repeated source() calls share one stream and one progress
        // counter instead of wrapping again.
        if (Objects.isNull(this.cachedSource)) {
            var rawSource = responseBody.source();
            this.cachedSource = Okio.buffer(wrapSource(rawSource));
        }

        return (this.cachedSource);
    }

    public static final class ProgressSource extends ForwardingSource {
        final ProgressResponseBody owner;

        private final Function1<Integer, Integer> progressMapper;
        /**
         * Running total used by both mappers: bytes consumed when the length is known, and the
         * creeping percentage otherwise.
         */
        private float bytesRead;

        ProgressSource(ProgressResponseBody owner, Source source) {
            super(source);
            this.owner = owner;

            if (owner.contentLength() > 0) {
                // For example, with contentLength 1000, reads of 250 and then 750 give 25 and then
                // 100.
                this.progressMapper = (l) -> (
                        (int) ((bytesRead += l) / owner.contentLength() * 100f)
                );
            } else {
                // Unknown length: creep towards 99 by a tenth per read
                this.progressMapper = (l) -> (
                        (int) (bytesRead < 99f ? (bytesRead += 0.1f) : bytesRead)
                );
            }
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            final var bytesRead = super.read(sink, byteCount);

            // End of stream (-1) reports nothing.
            if (bytesRead != -1) {
                owner.action.invoke(new ProgressEvents.Error(progressMapper.invoke((int) bytesRead)));
            }

            return (bytesRead);
        }
    }

}
