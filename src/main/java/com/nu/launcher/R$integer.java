/*
 * Holds integer identifiers as public static int fields, each set to the decimal form of the
 * hexadecimal number in its own name. Nothing here computes or changes them.
 */
package com.nu.launcher;

/**
 * Every value shares the high half 0x7f0b, so each identifier is 0x7f0b0000 plus the last four hex
 * digits of its name. For example, 0x7f0b0033 is 2131427328 + 51 = 2131427379.
 */
public final class R$integer {
    /**
     * These fields are static but not final, so they are not compile-time constants. Callers read
     * the current value from this class at run time.
     */
    public static int integer_7f0b0033 = 2131427379;
    public static int integer_7f0b0034 = 2131427380;
    public static int integer_7f0b0035 = 2131427381;
    public static int integer_7f0b0036 = 2131427382;
    public static int integer_7f0b0037 = 2131427383;
    public static int integer_7f0b0039 = 2131427385;
    public static int integer_7f0b003b = 2131427387;
    public static int integer_7f0b003c = 2131427388;
    public static int integer_7f0b003d = 2131427389;
    public static int integer_7f0b0042 = 2131427394;
    public static int integer_7f0b008c = 2131427468;
    public static int integer_7f0b008e = 2131427470;
    public static int integer_7f0b008f = 2131427471;
    public static int integer_7f0b0090 = 2131427472;
    public static int integer_7f0b0091 = 2131427473;
    public static int integer_7f0b0096 = 2131427478;
    /**
     * Declaration order is not numeric and carries no meaning. Here 0x7f0b000e is 2131427328 + 14
     * = 2131427342, which is lower than every entry declared above it.
     */
    public static int integer_7f0b000e = 2131427342;
    public static int integer_7f0b000f = 2131427343;
    public static int integer_7f0b0010 = 2131427344;
    public static int integer_7f0b0013 = 2131427347;
    public static int integer_7f0b0018 = 2131427352;
    public static int integer_7f0b001a = 2131427354;
    public static int integer_7f0b001b = 2131427355;
    public static int integer_7f0b001e = 2131427358;
    public static int integer_7f0b001f = 2131427359;
    public static int integer_7f0b0020 = 2131427360;
    public static int integer_7f0b0021 = 2131427361;
    public static int integer_7f0b0022 = 2131427362;
    public static int integer_7f0b0023 = 2131427363;
    public static int integer_7f0b0024 = 2131427364;
    public static int integer_7f0b0025 = 2131427365;
    public static int integer_7f0b0026 = 2131427366;
    public static int integer_7f0b0027 = 2131427367;
    public static int integer_7f0b0028 = 2131427368;
    public static int integer_7f0b0029 = 2131427369;
    public static int integer_7f0b002a = 2131427370;
    public static int integer_7f0b002c = 2131427372;
    public static int integer_7f0b002d = 2131427373;
    public static int integer_7f0b002e = 2131427374;
    public static int integer_7f0b0030 = 2131427376;
    public static int integer_7f0b0031 = 2131427377;
    public static int integer_7f0b0032 = 2131427378;
}
