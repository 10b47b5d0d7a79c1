/*
 * DownloadProvider subclass with no members of its own.
 */
package com.daldato.app.theme.dx_theme.download;

public class StyleProviderForLauncherFour extends DownloadProvider {
}
