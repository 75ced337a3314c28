/*
 * Helpers that format, parse and range-check ballast mass values against the limits in
 * BallastBlockEntity.
 */
package ru.rennonor.periph.ballast;

import java.math.BigDecimal;
import java.util.Locale;

public final class BallastMath {

    private BallastMath() {}

    /**
     * Rounds to two decimals and drops trailing zeros: 3.456 gives 3.46, 2.50 gives 2.5, and
     * 100000.0 gives 100000 rather than 1E+5.
     */
    public static String format(double m) {
        return BigDecimal.valueOf(Math.round(m * 100.0) / 100.0)
                .stripTrailingZeros()
                .toPlainString();
    }

    public static double parse(String s) {
        try {
            // A comma is accepted as the decimal separator. Text that cannot be parsed yields NaN,
            // which valid then rejects.
            return Double.parseDouble(s.trim().replace(',', '.').toLowerCase(Locale.ROOT));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    public static boolean valid(double m) {
        return Double.isFinite(m) && m >= BallastBlockEntity.MIN_MASS && m <= BallastBlockEntity.MAX_MASS;
    }
}
