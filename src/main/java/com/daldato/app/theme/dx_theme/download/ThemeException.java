/*
 * Unchecked exception with a public detail field and a protected constructor.
 */
package com.daldato.app.theme.dx_theme.download;

public class ThemeException extends RuntimeException {

    public String detail;
    
    protected ThemeException() {
    }
}
