// Stand-in for the weather providers' servers (not reachable here): a small HTTP server on 127.0.0.1 answering
// OpenWeatherMap's /data/2.5/weather and Open-Meteo's /v1/forecast in their JSON format, with the temperature the
// run gives it (in Celsius, converted when the request asks for Fahrenheit).
package standin.weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class WeatherServer {
    public static final String[] PATHS = {"/data/2.5/weather", "/v1/forecast"};

    private final HttpServer mServer;
    private volatile double mCelsius;
    private volatile String mLastQuery;

    public WeatherServer(double celsius) throws IOException {
        mCelsius = celsius;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        for (int i = 0; i < PATHS.length; i++) {
            final int provider = i;
            mServer.createContext(PATHS[i], new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange, provider);
                }
            });
        }
        mServer.start();
    }

    /** The address of a provider (0 OpenWeatherMap, 1 Open-Meteo) on this server. */
    public String getUrl(int provider) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + PATHS[provider];
    }

    public void setCelsius(double celsius) { mCelsius = celsius; }

    /** The query of the last request, or null. */
    public String getLastQuery() { return mLastQuery; }

    public void stop() { mServer.stop(0); }

    private void answer(HttpExchange exchange, int provider) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        mLastQuery = query;
        query = query == null ? "" : query;
        boolean fahrenheit = query.contains("units=imperial") || query.contains("temperature_unit=fahrenheit");
        double temperature = fahrenheit ? mCelsius * 9 / 5 + 32 : mCelsius;
        int code = 200;
        String body;
        if (provider == 0 && !query.contains("appid=")) {
            code = 401;
            body = "{\"cod\":401,\"message\":\"Invalid API key\"}";
        } else if (provider == 0) {
            body = String.format(Locale.US, "{\"weather\":[{\"id\":800,\"main\":\"Clear\"}],\"main\":{\"temp\":%.2f,\"humidity\":50},\"cod\":200}", temperature);
        } else {
            body = String.format(Locale.US, "{\"current_weather\":{\"temperature\":%.1f,\"weathercode\":0}}", temperature);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
