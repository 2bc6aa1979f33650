package com.brivofen.gota.utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Random;

/**
 * Small number helpers: random values, percentages and short number texts.
 */
public class MathUtils {

    private static final Random RANDOM = new Random();

    /**
     * A random value from min (inclusive) to max (exclusive), so getRandom(0, list.size()) is a
     * valid index of a non-empty list. When max is not above min, min is returned.
     */
    public static int getRandom(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + RANDOM.nextInt(max - min);
    }

    /**
     * How many percent value is of total, rounded down: getPercentage(25, 200) gives 12. A total of
     * 0 gives 0.
     */
    public static int getPercentage(long value, long total) {
        if (total == 0) {
            return 0;
        }
        return (int) ((value * 100) / total);
    }

    /**
     * percentage percent of value, rounded down: getValue(150, 40) gives 60.
     */
    public static int getValue(long percentage, long value) {
        return (int) ((percentage * value) / 100);
    }

    /**
     * percentage percent of value, without rounding: getValueFloat(5, 30f) gives 1.5f.
     */
    public static float getValueFloat(int percentage, float value) {
        return (percentage * value) / 100f;
    }

    /**
     * The value with at most three significant digits and a K, M or B suffix above 999:
     * 999 gives "999", 1500 gives "1.5K", 12345 gives "12.3K", 123456 gives "123K",
     * 2500000 gives "2.5M" and 0.05 gives "0.05". Extra digits are cut off, not rounded.
     */
    public static String get3DigitsString(double value) {
        String sign = value < 0 ? "-" : "";
        double abs = Math.abs(value);

        String[] suffixes = {"", "K", "M", "B", "T"};
        int index = 0;
        while (abs >= 1000 && index < suffixes.length - 1) {
            abs = abs / 1000;
            index++;
        }

        // Rounding to 6 digits first drops the binary noise of floats and of the division (2300
        // gives 2.2999..., which must still show "2.3K"); then truncate rather than round, so
        // 999999 shows "999K" and not "1000K".
        BigDecimal digits = new BigDecimal(abs).round(new MathContext(6, RoundingMode.HALF_UP))
                .round(new MathContext(3, RoundingMode.DOWN));
        String text = digits.signum() == 0 ? "0" : digits.stripTrailingZeros().toPlainString();

        return sign + text + suffixes[index];
    }
}
