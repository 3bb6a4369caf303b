// Stand-in for the weather providers' servers (not reachable here): a small HTTP server on 127.0.0.1 answering
// OpenWeatherMap's /data/2.5/weather and Open-Meteo's /v1/forecast in their JSON format, with the temperature the
// run gives it (in Celsius, converted when the request asks for Fahrenheit).
package standin.weather;

import com.sun.net.httpserver.HttpExchange;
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
    private final double mCelsius;
    private volatile String mLastQuery;

    public WeatherServer(double celsius) throws IOException {
        mCelsius = celsius;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext(PATHS[0], exchange -> answer(exchange, "{\"weather\":[{\"id\":800,\"main\":\"Clear\"}],\"main\":{\"temp\":%.2f,\"humidity\":50}}"));
        mServer.createContext(PATHS[1], exchange -> answer(exchange, "{\"current_weather\":{\"temperature\":%.1f,\"weathercode\":0}}"));
        mServer.start();
    }

    /** The address of a provider (0 OpenWeatherMap, 1 Open-Meteo) on this server. */
    public String getUrl(int provider) { return "http://127.0.0.1:" + mServer.getAddress().getPort() + PATHS[provider]; }

    /** The query of the last request, or null. */
    public String getLastQuery() { return mLastQuery; }

    public void stop() { mServer.stop(0); }

    private void answer(HttpExchange exchange, String format) throws IOException {
        String query = mLastQuery = String.valueOf(exchange.getRequestURI().getQuery());
        boolean fahrenheit = query.contains("units=imperial") || query.contains("temperature_unit=fahrenheit");
        byte[] body = String.format(Locale.US, format, fahrenheit ? mCelsius * 9 / 5 + 32 : mCelsius).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
