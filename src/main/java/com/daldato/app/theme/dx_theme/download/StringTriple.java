/*
 * Mutable holder for three strings, with no behavior beyond its fields.
 */
package com.daldato.app.theme.dx_theme.download;

class StringTriple {
    public String first;
    public String second;
    public String third;
}
