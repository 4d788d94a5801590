package standin.backend;

import java.util.LinkedHashMap;

/**
 * Test code only: the stand-in's billing answers unpaid, so a test that needs a paid clip, film
 * or package writes it into the stand-in's Store here.
 */
public final class PaidMarks {

    /** Marks a "clip", "film" or "package" id paid (registered) for an account. */
    public static void markPaid(String msisdn, String kind, int id) {
        Store s = StandInServer.store();
        synchronized (s) {
            s.paid.computeIfAbsent(msisdn, k -> new LinkedHashMap<>()).put(kind + ":" + id, System.currentTimeMillis());
        }
    }
}
