/*
 * Calls a service entry with the argument "prod", ignoring any exception it throws.
 */
package com.daldato.app.theme.dx_theme.download;

public class DxServiceInitializer {

    public static void init() {
        try {
            com.daldato.dxservice.core.e.a("prod");
        } catch (Exception e) {
        }
    }
}
