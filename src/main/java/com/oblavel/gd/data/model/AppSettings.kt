/*
 * App-wide preferences. A fresh instance leaves the theme following the system setting.
 */
package com.oblavel.gd.data.model

data class AppSettings(val themeMode: ThemeMode = ThemeMode.AUTO)
