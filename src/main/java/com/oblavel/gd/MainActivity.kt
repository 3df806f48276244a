/*
 * Hosts the whole UI in Compose around the one RconViewModel this activity holds. The theme is
 * rebuilt from the view model's settings flow, and a tab row switches between the console, file
 * and settings screens, all given that same view model. The chosen tab index is kept with
 * rememberSaveable, so it survives recreation. Every return to the foreground asks the view model
 * to check the connection.
 */
package com.oblavel.gd

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.oblavel.gd.ui.screens.ConsoleScreen
import com.oblavel.gd.ui.screens.FilesScreen
import com.oblavel.gd.ui.screens.SettingsScreen
import com.oblavel.gd.ui.theme.MinecraftRconTheme
import com.oblavel.gd.ui.viewmodel.RconViewModel

class MainActivity : ComponentActivity() {
    /**
     * viewModels() scopes the view model to this activity's ViewModelStore, so it outlives
     * configuration changes and all three screens share its state.
     */
    private val viewModel: RconViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val settings by viewModel.settings.collectAsState()
            MinecraftRconTheme(settings.themeMode) {
                Surface(Modifier.fillMaxSize()) {
                    // The index matches the order of the titles at the tab row, and the when below
                    // relies on that same order.
                    var tab by rememberSaveable { mutableIntStateOf(0) }
                    Column {
                        TabRow(selectedTabIndex = tab) {
                            listOf(R.string.tab_console, R.string.tab_files, R.string.tab_settings)
                                .forEachIndexed { index, title ->
                                    Tab(selected = tab == index, onClick = { tab = index }, text = { Text(stringResource(title)) })
                                }
                        }
                        // Only the selected screen is composed. Leaving a tab drops that screen's
                        // plain remember state.
                        when (tab) {
                            0 -> ConsoleScreen(viewModel)
                            1 -> FilesScreen(viewModel)
                            else -> SettingsScreen(viewModel)
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first one right after onCreate.
        viewModel.checkAndReconnect()
    }
}
