/*
 * Mutable pair of strings whose toString joins them with an underscore, for example a_b.
 */
package com.daldato.app.theme.dx_theme.download;

public class StringPair {

    public String first;
    public String second;

    @Override
    public String toString() {
        return first + "_" + second;
    }
}
