// Stand-in for the weather providers' servers (not reachable here): a small HTTP server on 127.0.0.1 answering
// OpenWeatherMap's /data/2.5/weather and Open-Meteo's /v1/forecast in their JSON format, with the temperature the
// run gives it (in Celsius, converted when the request asks for Fahrenheit).
package standin.weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Locale;

public class WeatherServer {
    private static final String[] PATHS = {"/data/2.5/weather", "/v1/forecast"};

    private final HttpServer mServer;
    private final double mCelsius;
    private volatile String mLastQuery;

    public WeatherServer(double celsius) throws IOException {
        mCelsius = celsius;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext(PATHS[0], exchange -> answer(exchange, "{\"main\":{\"temp\":%.2f}}"));
        mServer.createContext(PATHS[1], exchange -> answer(exchange, "{\"current_weather\":{\"temperature\":%.1f}}"));
        mServer.start();
    }

    public String getUrl(int provider) { return "http://127.0.0.1:" + mServer.getAddress().getPort() + PATHS[provider]; }

    public String getLastQuery() { return mLastQuery; }

    public void stop() { mServer.stop(0); }

    private void answer(HttpExchange exchange, String format) throws IOException {
        String query = mLastQuery = exchange.getRequestURI().getQuery();
        // Without either unit this answers in Celsius, while OpenWeatherMap gives Kelvin unless
        // asked otherwise.
        boolean fahrenheit = query.contains("units=imperial") || query.contains("temperature_unit=fahrenheit");
        byte[] body = String.format(Locale.US, format, fahrenheit ? mCelsius * 9 / 5 + 32 : mCelsius).getBytes();
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
