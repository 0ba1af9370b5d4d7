/*
 * Single activity that hosts the whole Compose UI: it draws edge to edge and gives the themed
 * navigation host the application object.
 */
package com.valmelio.sbtimbti

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.valmelio.sbtimbti.ui.navigation.AppNavHost
import com.valmelio.sbtimbti.ui.theme.SbtiTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // The cast throws unless the running application class is SbtiApplication.
        val app = application as SbtiApplication
        setContent {
            SbtiTheme {
                AppNavHost(app = app)
            }
        }
    }
}
