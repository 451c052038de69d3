// Stand-in for the app's backend server (the real one can't be had): generated and stored files.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend: the media side. Makes the small files the catalogue names (PNG,
 * WAV, MP4, zip packages), the child QR code, the Qiniu-style upload tokens and hashes, and tells
 * the content type of a stored file.
 */
final class Media {

    private static final String ACCESS_KEY = "stub-ak";
    /**
     * Unlike a Qiniu account's secret key, which stays the same, this one is drawn anew each time
     * the class loads, so any upload token made before a restart fails checkUpToken.
     */
    private static final byte[] SECRET = new byte[20];

    static {
        new SecureRandom().nextBytes(SECRET);
    }

    private Media() {
    }

    /** Makes a catalogue file from its description, e.g. {"png":[640,280,"#F4A7B9"]}. */
    static byte[] make(String name, JsonObject spec) {
        if (spec.has("png")) {
            int w = spec.getAsJsonArray("png").get(0).getAsInt();
            int h = spec.getAsJsonArray("png").get(1).getAsInt();
            int rgb = Integer.parseInt(spec.getAsJsonArray("png").get(2).getAsString().substring(1), 16);
            return shape(w, h, rgb);
        }
        if (spec.has("wav")) {
            return wav(spec.get("wav").getAsDouble(), 0.5);
        }
        if (spec.has("mp4")) {
            return mp4();
        }
        if (spec.has("zip")) {
            JsonObject entries = spec.getAsJsonObject("zip");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (Map.Entry<String, com.google.gson.JsonElement> e : entries.entrySet()) {
                    zip.putNextEntry(new ZipEntry(e.getKey()));
                    zip.write(e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }
        throw new IllegalArgumentException("unknown file kind: " + name);
    }

    /** A picture of one solid shape: a disc in a lighter tone on the given colour. */
    static byte[] shape(final int w, final int h, final int rgb) {
        final int light = ((((rgb >> 16) & 0xFF) + 255) / 2) << 16 | ((((rgb >> 8) & 0xFF) + 255) / 2) << 8
                | ((rgb & 0xFF) + 255) / 2;
        final int r = Math.min(w, h) / 3;
        return png(w, h, (x, y) -> {
            int dx = x - w / 2, dy = y - h / 2;
            return dx * dx + dy * dy <= r * r ? light : rgb;
        });
    }

    /** A QR code (black on white) whose content is the given text. */
    static byte[] qr(String text) {
        try {
            final com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            return png(m.getWidth(), m.getHeight(), (x, y) -> m.get(x, y) ? 0 : 0xFFFFFF);
        } catch (com.google.zxing.WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 8-bit RGB PNG; pixel(x, y) gives 0xRRGGBB. */
    static byte[] png(int w, int h, IntBinaryOperator pixel) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = pixel.applyAsInt(x, y);
                raw.write(c >> 16);
                raw.write(c >> 8);
                raw.write(c);
            }
        }
        Deflater deflater = new Deflater(9);
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.write("PNG\r\n\u001a\n".getBytes(StandardCharsets.ISO_8859_1), 0, 7);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    /** A mono 8 kHz 8-bit PCM tone. */
    static byte[] wav(double freq, double seconds) {
        int rate = 8000, n = (int) (rate * seconds);
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.ISO_8859_1)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.ISO_8859_1))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes(StandardCharsets.ISO_8859_1)).putInt(n);
        for (int i = 0; i < n; i++) {
            b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * freq * i / rate)));
        }
        return b.array();
    }

    /** The smallest well-formed MP4 file: ftyp, a movie header of length 0 and an empty mdat. */
    static byte[] mp4() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        try {
            d.writeInt(24);
            d.writeBytes("ftypisom");
            d.writeInt(0x200);
            d.writeBytes("isommp41");
            d.writeInt(8 + 108);
            d.writeBytes("moov");
            d.writeInt(108);
            d.writeBytes("mvhd");
            d.writeInt(0);
            d.writeInt(0);
            d.writeInt(0);
            d.writeInt(1000);
            d.writeInt(0);
            d.writeInt(0x00010000);
            d.writeShort(0x0100);
            d.write(new byte[10]);
            for (int v : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
                d.writeInt(v);
            }
            d.write(new byte[24]);
            d.writeInt(2);
            d.writeInt(8);
            d.writeBytes("mdat");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return b.toByteArray();
    }

    /** Content type by the key's extension, else by the file's first bytes. */
    static String contentType(String key, byte[] d) {
        String k = key.toLowerCase();
        String[][] byExt = {{".png", "image/png"}, {".jpg", "image/jpeg"}, {".jpeg", "image/jpeg"},
                {".mp4", "video/mp4"}, {".wav", "audio/wav"}, {".amr", "audio/amr"}, {".mp3", "audio/mpeg"},
                {".apk", "application/vnd.android.package-archive"}, {".zip", "application/zip"},
                {".skin", "application/zip"}};
        for (String[] e : byExt) {
            if (k.endsWith(e[0])) {
                return e[1];
            }
        }
        String head = new String(d, 0, Math.min(12, d.length), StandardCharsets.ISO_8859_1);
        if (head.startsWith("\u0089PNG")) {
            return "image/png";
        } else if (head.startsWith("\u00ff\u00d8")) {
            return "image/jpeg";
        } else if (head.startsWith("GIF8")) {
            return "image/gif";
        } else if (head.length() >= 8 && head.substring(4, 8).equals("ftyp")) {
            return "video/mp4";
        } else if (head.startsWith("RIFF")) {
            return "audio/wav";
        } else if (head.startsWith("#!AMR")) {
            return "audio/amr";
        } else if (head.startsWith("PK")) {
            return "application/zip";
        }
        return "application/octet-stream";
    }

    /** Qiniu's file hash: 0x16 + SHA-1 for one 4 MB block, else 0x96 + SHA-1 of the blocks' SHA-1s. */
    static String etag(byte[] d) {
        int block = 4 << 20;
        byte[] out;
        if (d.length <= block) {
            out = concat(new byte[]{0x16}, sha1(d));
        } else {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int i = 0; i < d.length; i += block) {
                byte[] s = sha1(Arrays.copyOfRange(d, i, Math.min(d.length, i + block)));
                all.write(s, 0, s.length);
            }
            out = concat(new byte[]{(byte) 0x96}, sha1(all.toByteArray()));
        }
        return Base64.getUrlEncoder().encodeToString(out);
    }

    static long crc32(byte[] d) {
        CRC32 c = new CRC32();
        c.update(d);
        return c.getValue();
    }

    /** A Qiniu-shaped upload token: access key, signature and the policy {scope, deadline}. */
    static String upToken(String scope, long deadline) {
        String policy = Base64.getUrlEncoder().encodeToString(
                ("{\"scope\":\"" + scope + "\",\"deadline\":" + deadline + "}").getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(policy) + ":" + policy;
    }

    /** True when the token was made here and its deadline has not passed. */
    static boolean checkUpToken(String token) {
        if (token == null) {
            return false;
        }
        String[] parts = token.trim().split(":");
        if (parts.length != 3 || !ACCESS_KEY.equals(parts[0]) || !sign(parts[2]).equals(parts[1])) {
            return false;
        }
        try {
            JsonObject policy = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            return policy.get("deadline").getAsLong() * 1000 > System.currentTimeMillis();
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha1(byte[] d) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
