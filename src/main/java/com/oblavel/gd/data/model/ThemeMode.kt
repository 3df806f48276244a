/*
 * Lists the four theme choices: LIGHT, DARK, OLED and AUTO.
 */
package com.oblavel.gd.data.model

enum class ThemeMode { LIGHT, DARK, OLED, AUTO }
