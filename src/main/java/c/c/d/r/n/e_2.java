/*
 * Tracks backoff for HTTP requests. a() answers whether a request may go now, and b(status)
 * records each result. 2xx, 401 and 404 count as success and reset the failure count c_4. Every
 * other status increments c_4 and moves the next-allowed mark b forward: a short exponential delay
 * for 429 and 5xx, and 24 hours for anything else.
 */
package c.c.d.r.n;

import c.c.d.r.k;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

public class e_2 {
    public static final long d = TimeUnit.HOURS.toMillis(24);
    public static final long e = TimeUnit.MINUTES.toMillis(30);

    public final k a = k.c();
    public int c_4;
    public long b;

    public synchronized boolean a() {
        // With zero failures this always allows; otherwise it allows only once a.a() passes b.
        return c_4 == 0 || a.a() > b;
    }

    public synchronized void b(int status) {
        boolean success =
                (status >= 200 && status < 300)
                        || status == HttpURLConnection.HTTP_UNAUTHORIZED
                        || status == HttpURLConnection.HTTP_NOT_FOUND;

        long delayMillis;
        if (success) {
            synchronized (this) {
                c_4 = 0;
            }
            return;
        } else {
            c_4++;

            synchronized (this) {
                boolean cannotRecover = status == 429 || (status >= 500 && status < 600);

                if (cannotRecover) {
                    // exponential backoff plus up to a second of jitter, capped at 30 minutes
                    delayMillis = (long) Math.min(Math.pow(2, c_4) + (long) (Math.random() * 1000.0), e);
                } else {
                    // A failure outside 429 and 5xx blocks requests for a full day (d).
                    delayMillis = d;
                }
            }
        }

        // A success returns earlier and leaves b untouched, but c_4 = 0 already makes a() allow
        // requests.
        b = a.a() + delayMillis;
    }
}
