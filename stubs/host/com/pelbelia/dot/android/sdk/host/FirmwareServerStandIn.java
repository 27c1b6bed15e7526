package com.pelbelia.dot.android.sdk.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stands in for the OTA firmware server of works/Constants (which can't be had here): serves
 * firmware files from a folder on loopback, pointed at with OtaServerHostUri.setHostUri(getUri()).
 *
 * Firmware files: the folder holds NAME_VERSION.mfw files, e.g. "PelbeliaDot_2.1.0.mfw" with version
 * "2.1.0" (dot-separated numbers, compared number by number); an optional NAME_VERSION.txt beside it
 * ("PelbeliaDot_2.1.0.txt") holds its release notes, which are empty without it.
 *
 * GET /checkOtaUpdates/{version}/{buildTime}: the newest file newer than version,
 * GET /otaRollBack/{version}/{buildTime}: the newest file older than version, each answered as
 * {"data":{"data":{"name":file name,"version":…,"release_notes":…}}}; when there is none, the answer
 * is still 200, with a body that holds no firmware: {"data":{"data":null}} (the SDK's workers retry a
 * non-200 answer as a server fault, and report none when the JSON holds no firmware);
 * GET /ota/{name}: the bytes of that file with their Content-Length, or 404.
 *
 * The SDK puts the build time into the path as it is ("2020-01-02 03:04:05 +0000 UTC"), so the
 * request line carries raw spaces. The JDK's server takes the path up to the first space, so the
 * build time arrives cut after its date; the answer depends only on the version before it.
 */
public final class FirmwareServerStandIn {
    private final File mFolder;
    private final HttpServer mServer;

    private FirmwareServerStandIn(File folder) throws IOException {
        mFolder = folder;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static FirmwareServerStandIn start(File folder) throws IOException {
        return new FirmwareServerStandIn(folder);
    }

    public String getUri() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String[] parts = exchange.getRequestURI().getPath().split("/");
        byte[] body = null;
        if ("GET".equals(exchange.getRequestMethod())) {
            if (parts.length == 4 && parts[1].equals("checkOtaUpdates")) {
                body = answer(parts[2], 1);
            } else if (parts.length == 4 && parts[1].equals("otaRollBack")) {
                body = answer(parts[2], -1);
            } else if (parts.length == 3 && parts[1].equals("ota") && new File(mFolder, parts[2]).isFile()) {
                body = Files.readAllBytes(new File(mFolder, parts[2]).toPath());
            }
        }

        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /**
     * The newest firmware file whose version is newer (direction 1) or older (direction -1) than
     * the given one, as the JSON answer; the answer that holds no firmware when there is none.
     */
    private byte[] answer(String version, int direction) throws IOException {
        String bestName = null;
        String bestVersion = null;
        final File[] files = mFolder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            final String name = file.getName();
            if (!name.endsWith(".mfw") || name.lastIndexOf('_') < 0) {
                continue;
            }
            final String fileVersion = name.substring(name.lastIndexOf('_') + 1, name.length() - 4);
            if (compare(fileVersion, version) * direction > 0
                    && (bestVersion == null || compare(fileVersion, bestVersion) > 0)) {
                bestName = name;
                bestVersion = fileVersion;
            }
        }
        if (bestName == null) {
            return "{\"data\":{\"data\":null}}".getBytes(StandardCharsets.UTF_8);
        }

        final File notesFile = new File(mFolder, bestName.substring(0, bestName.length() - 4) + ".txt");
        final String notes = notesFile.isFile()
                ? new String(Files.readAllBytes(notesFile.toPath()), StandardCharsets.UTF_8) : "";
        return ("{\"data\":{\"data\":{\"name\":" + JSONObject.quote(bestName)
                + ",\"version\":" + JSONObject.quote(bestVersion)
                + ",\"release_notes\":" + JSONObject.quote(notes) + "}}}").getBytes(StandardCharsets.UTF_8);
    }

    /** Compares dot-separated version numbers, number by number; a missing number counts as 0. */
    private static int compare(String a, String b) {
        final String[] x = a.split("\\.");
        final String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            final int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0,
                    i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
