/*
 * Maps the chosen ThemeMode to a Material 3 colour scheme and wraps the content in it.
 */
package com.oblavel.gd.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.oblavel.gd.data.model.ThemeMode

@Composable
fun MinecraftRconTheme(themeMode: ThemeMode, content: @Composable () -> Unit) {
    val colorScheme = when (themeMode) {
        ThemeMode.LIGHT -> lightColorScheme()
        ThemeMode.DARK -> darkColorScheme()
        // OLED is the dark scheme with a pure black background and surface. The activity's Surface
        // takes the surface colour, which the OLED test samples.
        ThemeMode.OLED -> darkColorScheme(background = Color.Black, surface = Color.Black)
        // AUTO reads the system setting on each composition, so it follows a change of system
        // mode.
        ThemeMode.AUTO -> if (isSystemInDarkTheme()) darkColorScheme() else lightColorScheme()
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
