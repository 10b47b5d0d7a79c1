package com.daldato.app.theme.dx_theme.download;

/**
 * 空的实现
 */
class ThemeStub {
}
