package com.fl.saas.common.util;

import java.util.Random;

public class RandomUtils {

    private static final Random RANDOM = new Random();

    /** 0 (inclusive) to bound (exclusive); 0 when bound is not positive. */
    public static int getRandomInt(int bound) {
        return bound > 0 ? RANDOM.nextInt(bound) : 0;
    }

    /** min (inclusive) to max (exclusive); min when the range is empty. */
    public static int getRandomInt(int min, int max) {
        return max > min ? min + RANDOM.nextInt(max - min) : min;
    }

    public static boolean getRandomBoolean() {
        return RANDOM.nextBoolean();
    }
}
