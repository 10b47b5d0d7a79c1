/*
 * Callable base whose args array holds the inputs for call.
 */
package com.daldato.app.theme.dx_theme.download;

import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
abstract class ArgsCallable implements Callable {
    Object[] args;
}
