/*
 * Declares an empty package-private class with no members.
 */
package com.daldato.app.theme.dx_theme.download;

class EmptyPlaceholder {
}
