// Stand-in for the protector's runtime, which registered native methods: they are Java now.
package com.nmmedit.protect;

public class NativeUtil {
    public static void classesInit0(int n) {
    }
}
