package com.jalvovio.kurama.ntools;

/**
 * Guards and values the launcher's code branches on. Each one returns the value under which its
 * callers take their working path.
 */
public class LogicTools
{
    /**
     * Each of these ignores its input and returns a constant: GetBoolT_n and GetTrue always true,
     * and GetBlank always "".
     */
    public static boolean GetBoolT_1() { return true; }

    public static boolean GetBoolT_2() { return true; }

    public static boolean GetBoolT_3() { return true; }

    public static boolean GetBoolT_4() { return true; }

    public static boolean GetBoolT_5() { return true; }

    public static boolean GetBoolT_6() { return true; }

    public static boolean GetTrue() { return true; }

    /**
     * Get0(5) is 0 and Get1(5) is 1 whatever the argument; Func_3(5) returns 5 unchanged.
     */
    public static int Get0(int value) { return 0; }

    public static int Get1(int value) { return 1; }

    public static String GetBlank() { return ""; }

    public static int Func_3(int value) { return value; }
}
