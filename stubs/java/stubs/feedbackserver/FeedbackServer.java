// Local stand-in for the in-app feedback service of music_lab (https://api.feedback.example: feedback/post, list,
// detail, reply). It listens on 127.0.0.1 with an ephemeral port; the client is pointed at it with the system property
// "musiclab.feedback". It keeps each user's conversations, their messages and pictures (served back under
// /feedback/image/N), takes support answers through supportReply(), and answers in the client's envelope
// {"status":0,"data":AES(json)}.
package stubs.feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class FeedbackServer {
    private static final class Message {
        final String content;
        final long time;
        final int type;
        final List<String> images = new ArrayList<>();

        Message(String content, long time, int type) {
            this.content = content;
            this.time = time;
            this.type = type;
        }
    }

    private static final class Conversation {
        final String id = UUID.randomUUID().toString();
        final String user;
        final int category;
        final List<Message> messages = new ArrayList<>();

        Conversation(String user, int category) {
            this.user = user;
            this.category = category;
        }

        long updateTime() {
            return messages.get(messages.size() - 1).time;
        }
    }

    private final HttpServer server;
    private final String key;
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final List<byte[]> images = new ArrayList<>();

    public FeedbackServer(String keySeed) throws IOException {
        key = md5(keySeed);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feedback/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized boolean supportReply(String id, String content) {
        Conversation conversation = conversations.get(id);
        if (conversation == null) {
            return false;
        }
        conversation.messages.add(new Message(content, now(conversation), 2));
        return true;
    }

    private static long now(Conversation conversation) {
        long time = System.currentTimeMillis() / 1000;
        return conversation == null || conversation.messages.isEmpty() ? time : Math.max(time, conversation.updateTime());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/feedback/image/")) {
                int index = Integer.parseInt(path.substring("/feedback/image/".length()));
                if (index < 0 || index >= images.size()) {
                    send(ex, 404, new byte[0]);
                } else {
                    send(ex, 200, images.get(index));
                }
                return;
            }
            Map<String, String> form = form(ex);
            String user = form.get("user_id");
            if (user == null || user.isEmpty()) {
                envelope(ex, 401, null);
                return;
            }
            Conversation conversation = conversations.get(form.get("feedback_id"));
            if (conversation != null && !conversation.user.equals(user)) {
                conversation = null;
            }
            switch (path) {
                case "/feedback/post": {
                    String content = form.getOrDefault("content", "");
                    String image = form.getOrDefault("image", "");
                    if (content.trim().isEmpty() && image.isEmpty()) {
                        envelope(ex, 400, null);
                        return;
                    }
                    conversation = new Conversation(user, Integer.parseInt(form.getOrDefault("category", "0")));
                    Message message = new Message(content, now(null), 1);
                    for (String data : image.split(",")) {
                        if (!data.isEmpty()) {
                            images.add(Base64.getDecoder().decode(data));
                            message.images.add(baseUrl() + "/feedback/image/" + (images.size() - 1));
                        }
                    }
                    conversation.messages.add(message);
                    conversations.put(conversation.id, conversation);
                    envelope(ex, 0, "{\"id\":" + q(conversation.id) + ",\"update_time\":" + message.time + "}");
                    return;
                }
                case "/feedback/list": {
                    List<Conversation> list = new ArrayList<>();
                    for (Conversation c : conversations.values()) {
                        if (c.user.equals(user)) {
                            list.add(c);
                        }
                    }
                    list.sort((a, b) -> Long.compare(b.updateTime(), a.updateTime()));
                    StringBuilder sb = new StringBuilder("{\"list\":[");
                    for (Conversation c : list) {
                        Message last = c.messages.get(c.messages.size() - 1);
                        String lastReply = last.content.isEmpty() && !last.images.isEmpty() ? "[img]" : last.content;
                        sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",")
                                .append("{\"id\":").append(q(c.id)).append(",\"update_time\":").append(c.updateTime())
                                .append(",\"category\":").append(c.category).append(",\"last_reply\":").append(q(lastReply)).append('}');
                    }
                    envelope(ex, 0, sb.append("]}").toString());
                    return;
                }
                case "/feedback/detail": {
                    if (conversation == null) {
                        envelope(ex, 404, null);
                        return;
                    }
                    StringBuilder sb = new StringBuilder("{\"list\":[");
                    for (Message m : conversation.messages) {
                        sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",")
                                .append("{\"content\":").append(q(m.content)).append(",\"time\":").append(m.time)
                                .append(",\"type\":").append(m.type).append(",\"image\":[");
                        for (int i = 0; i < m.images.size(); i++) {
                            sb.append(i == 0 ? "" : ",").append(q(m.images.get(i)));
                        }
                        sb.append("]}");
                    }
                    envelope(ex, 0, sb.append("]}").toString());
                    return;
                }
                case "/feedback/reply": {
                    String content = form.getOrDefault("content", "");
                    if (conversation == null || content.trim().isEmpty()) {
                        envelope(ex, conversation == null ? 404 : 400, null);
                        return;
                    }
                    Message message = new Message(content, now(conversation), 1);
                    conversation.messages.add(message);
                    envelope(ex, 0, "{\"time\":" + message.time + "}");
                    return;
                }
                default:
                    send(ex, 404, new byte[0]);
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            body = out.toString("UTF-8");
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String q(String text) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static String md5(String text) throws IOException {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void envelope(HttpExchange ex, int status, String data) throws Exception {
        String body;
        if (data == null) {
            body = "{\"status\":" + status + ",\"msg\":\"status " + status + "\"}";
        } else {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(key.substring(16, 32).getBytes(StandardCharsets.UTF_8)));
            body = "{\"status\":0,\"data\":\"" + Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8))) + "\"}";
        }
        send(ex, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
