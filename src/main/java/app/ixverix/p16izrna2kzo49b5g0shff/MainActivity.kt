package app.ixverix.p16izrna2kzo49b5g0shff

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

import app.ixverix.p16izrna2kzo49b5g0shff.data.AIPermission
import app.ixverix.p16izrna2kzo49b5g0shff.data.Analytics
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftStore
import app.ixverix.p16izrna2kzo49b5g0shff.ui.UpdatePrompt
import app.ixverix.p16izrna2kzo49b5g0shff.ui.navigation.AppNavigation
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.AppTheme

/** The app's start: binds the on-device stores, then shows the tabs with the update prompt above them. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        GiftStore.init(applicationContext)
        AIPermission.init(applicationContext)
        Analytics.start()
        setContent {
            AppTheme {
                AppNavigation()
                UpdatePrompt()
            }
        }
    }
}
