package com.daldato.app.theme.dx_theme.download;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to build an SQL `WHERE` clause.
 */
class WhereBuilder {

    public StringBuilder selection = new StringBuilder();
    public List selectionArgs = new ArrayList();

    /**
     * Appends to this instance the specified <code>condition</code> specified
     * and custom <code>args</code>.<br/>
     *
     * @param args      Custom arguments for filling the specified condition. You should add
     *                  argument for each parameter in condition by their specified order.
     */
    public void addCondition(final String condition, final Object... args) {
        // A null or blank condition is dropped together with its args, so each call must carry
        // exactly its own args.
        if (condition == null || StringUtil2.isBlank(condition)) {
            return;
        }
        // For example, "a = ?" then "b = ?" gives "(a = ?) AND (b = ?)". The brackets keep an OR
        // inside one condition from mixing with the AND.
        if (selection.length() != 0) {
            selection.append(" AND ");
        }
        // Wrap the condition in brackets.
        selection.append("(").append(condition).append(")");
        // Add additional arguments answering with the condition.
        if (args != null) {
            for (Object arg : args) {
                // Each arg is stored as its toString(), and a null arg throws here.
                selectionArgs.add(arg.toString());
            }
        }
    }

    /**
     * Returns built selection.
     */
    public String getSelection() {
        return selection.toString();
    }

    /**
     * Returns built selection arguments.
     */
    public String[] getSelectionArgs() {
        // The array is sized exactly, so toArray fills it in place.
        String[] args = new String[selectionArgs.size()];
        args = (String[]) selectionArgs.toArray(args);
        return args;
    }

}
