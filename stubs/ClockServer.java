// Stand-in for the app's own server at clock-server.example, which can't be had here.
// Run from the project's root: java stubs/ClockServer.java [version file, default stubs/version.json]
// HTTPS on 443 (certificate in stubs/clock.p12) answers GET /apk/test/version.json with the version
// file, read on each request, and 404 otherwise; HTTP on 8080 counts GET /SaveUser/SaveNum, prints
// the count and answers it. stubs/hosts points clock-server.example at this machine.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ClockServer {

    public static void main(String[] args) throws Exception {
        String versionFile = args.length > 0 ? args[0] : "stubs/version.json";
        char[] password = "clockstub".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/clock.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/apk/test/version.json")) {
                answer(exchange, 200, Files.readAllBytes(Paths.get(versionFile)));
            } else {
                answer(exchange, 404, "not found".getBytes());
            }
        });
        AtomicInteger count = new AtomicInteger();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        http.createContext("/SaveUser/SaveNum", exchange -> {
            int n = count.incrementAndGet();
            System.out.println(n);
            answer(exchange, 200, String.valueOf(n).getBytes());
        });
        https.start();
        http.start();
        System.out.println("ready");
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
