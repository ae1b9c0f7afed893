/*
 * Stand-in server: one small HTTP server on this machine that replaces every server the app calls
 * and that can't be had here (the bank portal, the video-witnessing vendor, the remote video queue,
 * the update server and the device-fingerprint server). Each server is one handler class in this
 * package, answering from its own in-memory state. The app reaches it through the base URLs in
 * src/main/res/values/config.xml. Started by tests in-process, or from the command line:
 *   java -cp <classes> standin.StandInServer [port]
 */
package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class StandInServer {

    /** The port that the base URLs in res/values/config.xml name. */
    public static final int PORT = 18765;

    private static StandInServer running;

    private final HttpServer server;

    /** The server of another class loader in this JVM (a test sandbox) that serves the port. */
    private StandInServer() {
        server = null;
    }

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Starts the server on {@link #PORT} once; later calls return the running one. When this JVM
     * already serves the port (a test sandbox with its own class loader started it), that server
     * is used. When another program holds the port, this waits up to 5 minutes for it to be freed.
     */
    public static synchronized StandInServer start() throws IOException {
        return start(PORT);
    }

    public static synchronized StandInServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        for (int tries = 0; running == null; tries++) {
            try {
                StandInServer s = new StandInServer(port);
                // one line per server: the path prefix that its base URL ends in, and its handler
                PortalHandler portal = new PortalHandler(port);
                s.route("/portal/", portal);
                s.route("/portaln/", portal);
                FingerprintHandler fingerprint = new FingerprintHandler();
                s.route("/android/", fingerprint);
                s.route("/ErAndroid", fingerprint);
                s.route("/mcc/", new UpdateHandler());
                VendorHandler vendor = new VendorHandler();
                s.route("/video/", vendor);
                s.route("/account/", vendor);
                s.route("/wk/", new QueueHandler());
                s.route("/standin/pid", ex -> {
                    byte[] pid = String.valueOf(ProcessHandle.current().pid()).getBytes(StandardCharsets.UTF_8);
                    ex.sendResponseHeaders(200, pid.length);
                    ex.getResponseBody().write(pid);
                    ex.close();
                });
                s.server.start();
                running = s;
            } catch (BindException e) {
                if (String.valueOf(ProcessHandle.current().pid()).equals(ownerPid(port))) {
                    running = new StandInServer();
                    break;
                }
                if (tries == 0) {
                    System.err.println("stand-in: port " + port + " is busy, waiting for it");
                }
                if (tries >= 300) {
                    throw e;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
        return running;
    }

    /** The process id of the stand-in serving port, or null when it isn't one. */
    private static String ownerPid(int port) {
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/standin/pid").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private void route(String prefix, HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stand-in server on http://127.0.0.1:" + running.server.getAddress().getPort());
    }
}
