package com.app.svga;

/*
 * Stand-in for the SVGA player fork (com.app.svga), which no registry serves. This parser reads
 * only what the stand-in view needs from an .svga file: the frame rate, the frame count and the
 * first embedded image (both the zip form with movie.spec and the zlib/protobuf form). It does
 * not render sprites or vector shapes.
 */

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {
    public final Context context;

    /** What the stand-in plays: timing and the first image (may be null). */
    public static class Movie {
        public int fps = 20;
        public int frames = 0;
        public Bitmap image;
    }

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Reads a source: an http(s) url, a file:// url or path, or else an asset name. */
    public byte[] read(String source) throws IOException {
        InputStream in;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            in = new URL(source).openStream();
        } else if (source.startsWith("file://")) {
            in = new FileInputStream(new File(source.substring(7)));
        } else if (source.startsWith("/")) {
            in = new FileInputStream(new File(source));
        } else {
            in = context.getAssets().open(source);
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    public Movie decode(byte[] data) throws IOException {
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K') {
            return decodeZip(data);
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            throw new IOException("not an svga file", e);
        } finally {
            inflater.end();
        }
        Movie movie = new Movie();
        readMovieEntity(out.toByteArray(), movie);
        return movie;
    }

    private Movie decodeZip(byte[] data) throws IOException {
        Movie movie = new Movie();
        ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(data));
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            String name = entry.getName();
            // A zip that carries its data in movie.binary instead of movie.spec gets only its
            // first png here, so fps stays 20 and frames stays 0; the SVGA player reads
            // movie.binary as a MovieEntity.
            if (name.endsWith("movie.spec")) {
                try {
                    JSONObject spec = new JSONObject(new String(readAll(zip), "UTF-8")).optJSONObject("movie");
                    if (spec != null) {
                        movie.fps = spec.optInt("fps", movie.fps);
                        movie.frames = spec.optInt("frames", movie.frames);
                    }
                } catch (Exception ignored) {
                }
            } else if (movie.image == null && name.endsWith(".png")) {
                byte[] png = readAll(zip);
                movie.image = BitmapFactory.decodeByteArray(png, 0, png.length);
            }
        }
        zip.close();
        return movie;
    }

    // MovieEntity: 2 = params {3 = fps, 4 = frames}, 3 = images map entry {2 = bytes}
    private void readMovieEntity(byte[] b, Movie movie) {
        Proto p = new Proto(b, 0, b.length);
        while (p.more()) {
            int tag = (int) p.varint();
            int field = tag >>> 3, wire = tag & 7;
            if (wire == 2 && (field == 2 || field == 3)) {
                int len = (int) p.varint();
                Proto sub = new Proto(b, p.pos, p.pos + len);
                p.pos += len;
                while (sub.more()) {
                    int t = (int) sub.varint();
                    int f = t >>> 3, w = t & 7;
                    if (field == 2 && w == 0 && (f == 3 || f == 4)) {
                        int v = (int) sub.varint();
                        if (f == 3) movie.fps = v;
                        else movie.frames = v;
                    } else if (field == 3 && w == 2 && f == 2 && movie.image == null) {
                        int l = (int) sub.varint();
                        // Only the first entry of the images map is decoded; the SVGA player keeps
                        // every image under its key for the sprites to draw.
                        movie.image = BitmapFactory.decodeByteArray(b, sub.pos, l);
                        sub.pos += l;
                    } else {
                        sub.skip(w);
                    }
                }
            } else {
                p.skip(wire);
            }
        }
    }

    private static class Proto {
        final byte[] b;
        int pos;
        final int end;

        Proto(byte[] b, int pos, int end) {
            this.b = b;
            this.pos = pos;
            this.end = Math.min(end, b.length);
        }

        boolean more() {
            return pos < end;
        }

        long varint() {
            long v = 0;
            int shift = 0;
            while (pos < end) {
                byte x = b[pos++];
                v |= (long) (x & 0x7f) << shift;
                if ((x & 0x80) == 0) break;
                shift += 7;
            }
            return v;
        }

        void skip(int wire) {
            if (wire == 0) varint();
            else if (wire == 1) pos += 8;
            else if (wire == 2) pos += (int) varint();
            else if (wire == 5) pos += 4;
            else pos = end;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
