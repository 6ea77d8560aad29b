package com.app.util.zip;

import com.app.util.ZIP;

import java.io.IOException;

import okio.ByteString;

/**
 * Unpacks the gzip frames of a web socket (one per frame) into text.
 */
public class ZIPDecoder {

    public String decoder(ByteString frame) throws IOException {
        return ZIP.gzipDecode(frame.toByteArray(), "");
    }
}
