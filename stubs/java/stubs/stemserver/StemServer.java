// Local stand-in for the stem-separation web service (api host of music_lab: storage upload/download,
// separate/submit, separate/result_v2, chord/result). Tests start it on 127.0.0.1 with an ephemeral port and point
// the client at it with the system property "musiclab.api". It stores uploads, decodes each input (WAV, MP3, FLAC,
// a video's audio, ...) with the system's ffmpeg to 16-bit PCM at its own rate and channels, splits that into the
// stems asked for (vocals/no_vocals by mid/side, bass by low-pass, drums and other from the rest; they sum to the
// decoded input), serves files with Range, and answers in the client's envelope {"status":0,"data":AES(data)}.
package stubs.stemserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StemServer {
    public static final String PREFIX = "/v1.0/music_lab";
    private final HttpServer server;
    private final File root;
    private final String key;
    private final Map<String, String> jobs = new ConcurrentHashMap<>();
    public final AtomicInteger failDownloads = new AtomicInteger();
    public volatile int failCode = 500;

    public StemServer(File root, String keySeed) throws IOException {
        this.root = root;
        this.key = md5(keySeed).toLowerCase();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PREFIX + "/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String key, String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(key.substring(16, 32).getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            if (path.startsWith("/storage/upload/")) {
                File file = new File(root, path.substring("/storage/upload/".length()));
                file.getParentFile().mkdirs();
                try (InputStream in = ex.getRequestBody()) {
                    Files.write(file.toPath(), readAll(in));
                }
                send(ex, 200, "{\"path\":\"" + path.substring("/storage/upload/".length()) + "\",\"size\":" + file.length() + "}");
            } else if (path.startsWith("/storage/")) {
                serveFile(ex, new File(root, path.substring("/storage/".length())));
            } else if (path.equals("/separate/submit")) {
                Map<String, String> form = form(ex);
                String id = form.get("task_id");
                if (jobs.containsKey(id)) {
                    envelope(ex, 10, null);
                    return;
                }
                File input = new File(root, form.get("file_key"));
                if (id == null || !input.isFile()) {
                    envelope(ex, 404, null);
                    return;
                }
                jobs.put(id, "");
                String stems = form.get("stems") == null ? "vocals,no_vocals" : form.get("stems");
                new Thread(() -> jobs.put(id, separate(id, input, stems.split(",")))).start();
                envelope(ex, 0, id);
            } else if (path.startsWith("/separate/result_v2/")) {
                String id = path.substring("/separate/result_v2/".length());
                String result = jobs.get(id);
                if (result == null) {
                    envelope(ex, 404, null);
                } else if (result.isEmpty()) {
                    envelope(ex, 101, null);
                } else if (result.startsWith("!")) {
                    envelope(ex, 500, null);
                } else {
                    envelope(ex, 0, result);
                }
            } else if (path.startsWith("/chord/result/")) {
                File chord = new File(root, "output/" + path.substring("/chord/result/".length()) + "/chord.txt");
                if (chord.isFile()) {
                    envelope(ex, 0, new String(Files.readAllBytes(chord.toPath()), StandardCharsets.UTF_8));
                } else {
                    envelope(ex, 404, null);
                }
            } else {
                send(ex, 404, "");
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e));
        }
    }

    private void envelope(HttpExchange ex, int status, String data) throws Exception {
        send(ex, 200, data == null ? "{\"status\":" + status + ",\"msg\":\"status " + status + "\"}"
                : "{\"status\":" + status + ",\"data\":\"" + encrypt(key, data) + "\"}");
    }

    private void serveFile(HttpExchange ex, File file) throws IOException {
        if (failDownloads.get() > 0 && failDownloads.getAndDecrement() > 0) {
            send(ex, failCode, "");
            return;
        }
        if (!file.isFile()) {
            send(ex, 404, "");
            return;
        }
        long length = file.length();
        long start = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String first = range.substring(6, range.indexOf('-'));
            start = first.isEmpty() ? 0 : Long.parseLong(first);
            if (start >= length) {
                ex.getResponseHeaders().add("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        byte[] body = new byte[(int) (length - start)];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(start);
            raf.readFully(body);
        }
        ex.sendResponseHeaders(range != null ? 206 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String separate(String id, File input, String[] stems) {
        try {
            File decoded = new File(root, "decoded/" + id + ".wav");
            decoded.getParentFile().mkdirs();
            int code = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-i", input.getPath(), "-vn", "-c:a", "pcm_s16le",
                    decoded.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
            if (code != 0) {
                return "!ffmpeg " + code;
            }
            byte[] wav = Files.readAllBytes(decoded.toPath());
            ByteBuffer buf = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
            int channels = 0, rate = 0, bits = 0, dataPos = -1, dataLen = 0;
            int pos = 12;
            while (pos + 8 <= wav.length) {
                String chunk = new String(wav, pos, 4, StandardCharsets.US_ASCII);
                int size = buf.getInt(pos + 4);
                if (chunk.equals("fmt ")) {
                    channels = buf.getShort(pos + 10);
                    rate = buf.getInt(pos + 12);
                    bits = buf.getShort(pos + 22);
                } else if (chunk.equals("data")) {
                    dataPos = pos + 8;
                    dataLen = Math.min(size, wav.length - dataPos);
                    break;
                }
                pos += 8 + size + (size & 1);
            }
            if (dataPos < 0 || bits != 16 || channels < 1 || channels > 2) {
                return "!unsupported";
            }
            int frames = dataLen / (2 * channels);
            int[][] in = new int[channels][frames];
            for (int i = 0; i < frames; i++) {
                for (int c = 0; c < channels; c++) {
                    in[c][i] = buf.getShort(dataPos + (i * channels + c) * 2);
                }
            }
            Map<String, int[][]> out = new HashMap<>();
            int[][] vocals = new int[channels][frames];
            int[][] rest = new int[channels][frames];
            for (int i = 0; i < frames; i++) {
                int mid = channels == 2 ? (in[0][i] + in[1][i]) / 2 : in[0][i];
                for (int c = 0; c < channels; c++) {
                    vocals[c][i] = mid;
                    rest[c][i] = in[c][i] - mid;
                }
            }
            out.put("vocals", vocals);
            out.put("no_vocals", rest);
            int[][] bass = new int[channels][frames];
            int[][] drums = new int[channels][frames];
            int[][] other = new int[channels][frames];
            double alpha = 1 - Math.exp(-2 * Math.PI * 150.0 / rate);
            for (int c = 0; c < channels; c++) {
                double low = 0;
                int previous = 0;
                for (int i = 0; i < frames; i++) {
                    low += alpha * (rest[c][i] - low);
                    bass[c][i] = (int) Math.round(low);
                    int high = rest[c][i] - bass[c][i];
                    drums[c][i] = (high - previous) / 2;
                    other[c][i] = high - drums[c][i];
                    previous = high;
                }
            }
            out.put("bass", bass);
            out.put("drums", drums);
            out.put("other", other);
            File dir = new File(root, "output/" + id);
            dir.mkdirs();
            long expire = System.currentTimeMillis() / 1000 + 3600;
            StringBuilder results = new StringBuilder("{\"results\":{");
            for (String stem : stems) {
                int[][] samples = out.get(stem.trim());
                if (samples == null) {
                    continue;
                }
                String name = "output/" + id + "/" + stem.trim() + ".wav";
                writeWav(new File(root, name), samples, rate);
                results.append('"').append(stem.trim()).append("\":{\"path\":\"").append(name)
                        .append("\",\"sign_uri\":\"").append(baseUrl()).append(PREFIX).append("/storage/").append(name)
                        .append("\",\"sign_expire_ts\":").append(expire).append("},");
            }
            String chordName = "output/" + id + "/chord.txt";
            Files.write(new File(root, chordName).toPath(), chords(vocals[0], rate).getBytes(StandardCharsets.UTF_8));
            results.append("\"chord\":{\"path\":\"").append(chordName).append("\",\"sign_uri\":\"").append(baseUrl())
                    .append(PREFIX).append("/storage/").append(chordName).append("\",\"sign_expire_ts\":").append(expire).append("}}}");
            return results.toString();
        } catch (Exception e) {
            return "!" + e;
        }
    }

    private static String chords(int[] mono, int rate) {
        String[] names = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
        StringBuilder text = new StringBuilder();
        for (int start = 0; start + rate <= mono.length || start == 0 && mono.length > 0; start += rate) {
            int end = Math.min(mono.length, start + rate);
            int crossings = 0;
            for (int i = start + 1; i < end; i++) {
                if ((mono[i - 1] < 0) != (mono[i] < 0)) {
                    crossings++;
                }
            }
            double seconds = (end - start) / (double) rate;
            double frequency = crossings / 2.0 / seconds;
            String label = "N";
            if (frequency > 20) {
                int note = (int) Math.round(12 * Math.log(frequency / 440.0) / Math.log(2)) + 9;
                label = names[((note % 12) + 12) % 12];
            }
            text.append(String.format("%.3f %.3f %s%n", start / (double) rate, end / (double) rate, label));
            if (end == mono.length) {
                break;
            }
        }
        return text.toString();
    }

    private static void writeWav(File file, int[][] samples, int rate) throws IOException {
        int channels = samples.length;
        int frames = samples[0].length;
        ByteBuffer b = ByteBuffer.allocate(44 + frames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + frames * channels * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate)
                .putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(frames * channels * 2);
        for (int i = 0; i < frames; i++) {
            for (int[] channel : samples) {
                b.putShort((short) Math.max(-32768, Math.min(32767, channel[i])));
            }
        }
        Files.write(file.toPath(), b.array());
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
