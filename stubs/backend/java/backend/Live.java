package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's server (see stubs/backend/README.md).
 * The live radio streams that the live sections' "streamUrl" name: GET /media/live/NAME plays,
 * without end, the audio file that data/media/live/NAME.json names, looped, in blocks of
 * "metaint" bytes, one block every "blockMs" ms. A client that asks for metadata
 * ("Icy-MetaData: 1"), as Icecast servers answer it, gets the header icy-metaint and, after each
 * block, the metadata block of the track on air ("StreamTitle='…';StreamUrl='…';", padded with
 * zeros to 16 bytes, behind one byte giving its length / 16); the track on air changes every
 * "blocksPerTrack" blocks, going round the "tracks" of the file.
 */
final class Live implements HttpHandler {

    static final String PATH = "/media/live/";

    private final File mDataDir;

    Live(File dataDir) {
        mDataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Http.handle(exchange, this::route, text -> Http.send(exchange, 500, "text/plain; charset=utf-8",
                text.getBytes(StandardCharsets.UTF_8)));
    }

    private int route(HttpExchange exchange) throws IOException {
        String name = Http.decode(exchange.getRequestURI().getRawPath().substring(PATH.length()));
        File config = new File(new File(mDataDir, "media/live"), name + ".json");
        if (name.isEmpty() || name.contains("/") || !config.isFile()) {
            return Http.send(exchange, 404, null, null);
        }
        if (!"GET".equals(exchange.getRequestMethod())) {
            return Http.send(exchange, 405, null, null);
        }
        Map<?, ?> live = (Map<?, ?>) Json.parse(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
        byte[] audio = Files.readAllBytes(new File(mDataDir, (String) live.get("audio")).toPath());
        List<?> tracks = (List<?>) live.get("tracks");
        int metaInt = ((Number) live.get("metaint")).intValue();
        long blockMs = ((Number) live.get("blockMs")).longValue();
        int blocksPerTrack = ((Number) live.get("blocksPerTrack")).intValue();
        boolean withMetadata = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));

        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.getResponseHeaders().set("icy-name", String.valueOf(live.get("name")));
        if (withMetadata) {
            exchange.getResponseHeaders().set("icy-metaint", String.valueOf(metaInt));
        }
        exchange.sendResponseHeaders(200, 0);
        int audioPosition = 0;
        try (OutputStream out = exchange.getResponseBody()) {
            for (long block = 0; ; block++) {
                for (int i = 0; i < metaInt; i++) {
                    out.write(audio[audioPosition]);
                    audioPosition = (audioPosition + 1) % audio.length;
                }
                if (withMetadata) {
                    // Every block here carries the full metadata of the track on air, unlike
                    // Icecast, which sends a single zero length byte when the title has not
                    // changed since the last block.
                    out.write(metadataBlock((Map<?, ?>) tracks.get((int) (block / blocksPerTrack % tracks.size()))));
                }
                out.flush();
                Thread.sleep(blockMs);
            }
        } catch (IOException | InterruptedException e) {
            // The client went away, or the server stops.
        }
        return 200;
    }

    /**
     * The length byte and the metadata of one track, padded with zeros to a multiple of 16.
     */
    static byte[] metadataBlock(Map<?, ?> track) {
        StringBuilder text = new StringBuilder("StreamTitle='").append(track.get("StreamTitle")).append("';");
        if (track.get("StreamUrl") != null) {
            text.append("StreamUrl='").append(track.get("StreamUrl")).append("';");
        }
        byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
        int length = (bytes.length + 15) / 16;
        byte[] block = new byte[1 + length * 16];
        block[0] = (byte) length;
        System.arraycopy(bytes, 0, block, 1, bytes.length);
        return block;
    }
}
