/*
 * Stand-in for the maker's statistics service (not available): the environment it reports to.
 */
package com.daldato.dxservice.core;

public class e {

    static String environment = "";

    /**
     * Sets the environment that StatsClient writes with each event.
     */
    public static void a(String env) {
        environment = env;
    }
}
