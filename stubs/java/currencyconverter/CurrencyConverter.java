package currencyconverter;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the CurrencyConverter library. Its real package is not known, so it stands in the
 * package currencyconverter.
 * Rates come from the ECB daily reference rates document (EUR = 1), fetched at most once a day
 * (through stubs.StubHost.rewrite); the result is called back on the main thread.
 */
public final class CurrencyConverter {
    private static final String RATES_URL = "https://www.ecb.europa.eu/stats/eurofxref/eurofxref-daily.xml";
    private static final Pattern CUBE =
            Pattern.compile("currency=['\"]([A-Z]{3})['\"]\\s+rate=['\"]([0-9.]+)['\"]");
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "currency-converter");
        thread.setDaemon(true);
        return thread;
    });

    private static Map<String, Double> rates;
    private static int ratesDay = -1;

    private CurrencyConverter() {
    }

    public interface Callback {
        void onValueCalculated(Double value, Exception error);
    }

    /** Converts {@code amount} from one currency code to another; calls back with the value or the error. */
    public static void calculate(double amount, String fromCode, String toCode, Callback callback) {
        EXECUTOR.execute(() -> {
            Double value = null;
            Exception error = null;
            try {
                Map<String, Double> current = rates();
                Double from = current.get(fromCode);
                Double to = current.get(toCode);
                if (from == null || to == null) {
                    error = new Exception("Currency not found.");
                } else {
                    value = amount / from * to;
                }
            } catch (IOException e) {
                error = e;
            }
            Double result = value;
            Exception failure = error;
            new Handler(Looper.getMainLooper()).post(() -> callback.onValueCalculated(result, failure));
        });
    }

    /** The value with the currency's symbol and two decimals, e.g. "$1.08". */
    public static String formatCurrencyValue(String currencyCode, double value) {
        return Currency.getInstance(currencyCode).getSymbol() + String.format("%.2f", value);
    }

    private static Map<String, Double> rates() throws IOException {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
        if (rates == null || ratesDay != today) {
            HttpURLConnection connection =
                    (HttpURLConnection) new URL(stubs.StubHost.rewrite(RATES_URL)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Rates not available: HTTP " + connection.getResponseCode());
            }
            String document;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                document = out.toString("UTF-8");
            }
            Map<String, Double> parsed = new HashMap<>();
            parsed.put("EUR", 1.0);
            Matcher matcher = CUBE.matcher(document);
            while (matcher.find()) {
                parsed.put(matcher.group(1), Double.valueOf(matcher.group(2)));
            }
            rates = parsed;
            ratesDay = today;
        }
        return rates;
    }
}
