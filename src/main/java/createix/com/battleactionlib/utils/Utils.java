/*
 * Draws distinct random integers from an inclusive range with libGDX's MathUtils, redrawing a slot
 * whenever its value repeats an earlier pick.
 */
package main.java.createix.com.battleactionlib.utils;

import com.badlogic.gdx.math.MathUtils;

public class Utils {
    public static int[] randomNumbers(int min, int max, int count){
        // The range holds max - min + 1 values, so min 1, max 3 allows at most 3 distinct numbers.
        if (count > max - min + 1){
            throw new RuntimeException("Can't generate " + count + " numbers with the given range");
        }

        boolean equal = false;
        int[] list = new int[count];
        for (int i = 0; i < count; i++) {
            int number = MathUtils.random(min, max);
            // only compare against the numbers picked so far
            for (int j = 0; j < i; j++) {
                if (list[j] == number){
                    equal = true;
                }
            }
            if (equal){
                // Reset so the next draw isn't rejected too.
                equal = false;
                // Cancels the loop's increment, so the same slot is drawn again.
                --i;
            } else {
                list[i] = number;
            }
        }
        return list;
    }
}
