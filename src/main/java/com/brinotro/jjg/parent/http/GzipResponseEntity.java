/*
 * Wraps a response entity so readers get its body decompressed through a GZIPInputStream. The
 * length is reported as unknown because the decompressed size differs from the length on the wire.
 */
package com.brinotro.jjg.parent.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

final class GzipResponseEntity extends HttpEntityWrapper {
    public GzipResponseEntity(HttpEntity entity) {
        super(entity);
    }

    @Override
    public final InputStream getContent() throws IOException {
        InputStream content = this.wrappedEntity.getContent();
        GZIPInputStream stream = null;

        try {
            // GZIPInputStream reads the gzip header at construction, so a body that is not gzip
            // data fails here and getContent returns null.
            stream = new GZIPInputStream(content);
        } catch (IOException e) {
            ;
        }

        return stream;
    }

    @Override
    public final long getContentLength() {
        return -1L;
    }
}
