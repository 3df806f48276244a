/*
 * Lists every ThemeMode as a radio row. Picking one sends the view model a copy of the current
 * settings with that mode, and MainActivity's theme then rebuilds from the settings flow.
 */
package com.oblavel.gd.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.oblavel.gd.R
import com.oblavel.gd.data.model.ThemeMode
import com.oblavel.gd.ui.viewmodel.RconViewModel

// Names of ThemeMode.entries, by ordinal.
private val themeNames = listOf(R.string.theme_light, R.string.theme_dark, R.string.theme_oled, R.string.theme_auto)

@Composable
fun SettingsScreen(viewModel: RconViewModel) {
    val settings by viewModel.settings.collectAsState()
    Column(Modifier.padding(16.dp)) {
        Text(stringResource(R.string.title_theme), style = MaterialTheme.typography.titleMedium)
        ThemeMode.entries.forEach { mode ->
            Row(
                Modifier.fillMaxWidth().selectable(settings.themeMode == mode) {
                    // copy keeps every other field of the settings as it is.
                    viewModel.updateSettings(settings.copy(themeMode = mode))
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null onClick leaves the click to the row, so the button takes no input of its
                // own.
                RadioButton(selected = settings.themeMode == mode, onClick = null)
                // A ThemeMode with no matching entry in themeNames would make this lookup throw.
                Text(stringResource(themeNames[mode.ordinal]), Modifier.padding(12.dp))
            }
        }
    }
}
