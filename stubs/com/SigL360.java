// Stand-in for the decoder of the code's hidden strings: it decodes nothing.
package com;

public class SigL360 {
    public static String d(int id) {
        return null;
    }
}
