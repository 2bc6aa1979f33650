/*
 * Checks MathUtils' random range, percentage helpers and three-significant-digit number format,
 * pinning their boundary and rounding cases.
 */
package com.brivofen.gota.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathUtilsTest {

    @Test
    public void getRandomStaysBelowItsUpperBoundSoItIsAValidIndex() {
        boolean sawMin = false;
        // 1000 draws from three values make a missing 3 practically impossible, so sawMin shows
        // the lower bound is reachable while every draw must stay below 6.
        for (int i = 0; i < 1000; i++) {
            int value = MathUtils.getRandom(3, 6);
            assertTrue(value >= 3 && value < 6);
            sawMin |= value == 3;
        }
        assertTrue(sawMin);
        // With equal bounds the empty range still gives the lower bound.
        assertEquals(4, MathUtils.getRandom(4, 4));
    }

    @Test
    public void percentagesRoundDownAndSurviveAZeroTotal() {
        // 25 of 200 is 12.5 %, reported as 12; a zero total gives 0 instead of a division error.
        assertEquals(12, MathUtils.getPercentage(25, 200));
        assertEquals(0, MathUtils.getPercentage(25, 0));
        // The value helpers take a percentage of a value: 40 % of 150 is 60, and 30 % of 5 is 1.5.
        assertEquals(60, MathUtils.getValue(150, 40));
        assertEquals(1.5f, MathUtils.getValueFloat(5, 30f), 0.0001f);
    }

    @Test
    public void get3DigitsStringKeepsThreeSignificantDigits() {
        assertEquals("999", MathUtils.get3DigitsString(999));
        assertEquals("12.3K", MathUtils.get3DigitsString(12345));
        // 999999 gives 999K, not 1000K or 1M, so digits past the third are cut off rather than
        // rounded up.
        assertEquals("999K", MathUtils.get3DigitsString(999999));
        assertEquals("-2.5M", MathUtils.get3DigitsString(-2500000));
        // Decimal steps that a double can't hold exactly must not lose a digit.
        assertEquals("2.3K", MathUtils.get3DigitsString(2300));
        assertEquals("1.15K", MathUtils.get3DigitsString(1150));
        // Produce per action (a float such as 0.05f) is shown by the resource dialogs.
        assertEquals("0.05", MathUtils.get3DigitsString(0.05f));
        // 3 × 0.05f is not exactly 0.15 as a float, yet it prints as 0.15.
        assertEquals("0.15", MathUtils.get3DigitsString(3 * 0.05f));
    }
}
