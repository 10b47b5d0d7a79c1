/*
 * Carries a task and the varargs array it was given; with no values, data is an empty array rather
 * than null.
 */
package com.daldato.app.theme.dx_theme.download;

/**
 * What ActionHandler hands back to a task: the task and its result or progress values.
 */
class ActionPayload {
    final AsyncWorkTask target;
    final Object[] data;

    ActionPayload(AsyncWorkTask target, Object... data) {
        this.target = target;
        this.data = data;
    }
}
