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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class StandInServer {

    /** The port that the base URLs in res/values/config.xml name. */
    public static final int PORT = 18765;

    private static StandInServer running;

    private final HttpServer server;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts the server on {@link #PORT} once; later calls return the running one. */
    public static synchronized StandInServer start() throws IOException {
        return start(PORT);
    }

    public static synchronized StandInServer start(int port) throws IOException {
        if (running == null) {
            StandInServer s = new StandInServer(port);
            // one line per server: the path prefix that its base URL ends in, and its handler
            s.route("/portal/", new PortalHandler());
            s.server.start();
            running = s;
        }
        return running;
    }

    private void route(String prefix, HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stand-in server on http://127.0.0.1:" + running.server.getAddress().getPort());
    }
}
