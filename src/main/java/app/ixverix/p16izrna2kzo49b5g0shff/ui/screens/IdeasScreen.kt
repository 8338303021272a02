package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ixverix.p16izrna2kzo49b5g0shff.R
import app.ixverix.p16izrna2kzo49b5g0shff.ui.GiftViewModel
import app.ixverix.p16izrna2kzo49b5g0shff.ui.IdeasState
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.EmptyState
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.PaperBackground
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.PrimaryButton
import app.ixverix.p16izrna2kzo49b5g0shff.ui.components.pressable
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.GB
import app.ixverix.p16izrna2kzo49b5g0shff.ui.theme.display

/** The search's results: a spinner while the first cards come, the error with a retry, or the ideas. */
@Composable
fun IdeasScreen(vm: GiftViewModel, onStartOver: () -> Unit) {
    when (val state = vm.ideasState) {
        IdeasState.Loading -> PaperBackground {
            Column(
                Modifier.fillMaxSize().statusBarsPadding().padding(32.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CircularProgressIndicator(color = GB.tomato)
                Text("Finding gift ideas…", style = display(26.sp), textAlign = TextAlign.Center)
            }
        }
        is IdeasState.Failed -> PaperBackground {
            Column(
                Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 20.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                EmptyState(R.drawable.cat_gift, "No gifts this time", state.message)
                PrimaryButton("Try again", onClick = { vm.startSearch() })
                Text(
                    "Start over",
                    color = GB.muted, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth().clip(CircleShape).pressable(onClick = onStartOver).padding(vertical = 12.dp),
                )
            }
        }
        is IdeasState.Ready -> {
            val loadMore = remember(vm) { LoadFiftyMoreAction(vm) }
            ResultsView(state.search, onBack = onStartOver) {
                fullWidth {
                    Box(Modifier.fillMaxWidth().padding(top = 8.dp), contentAlignment = Alignment.Center) {
                        when {
                            vm.loadingMore -> Text("Finding more ideas…", color = GB.muted, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                            vm.canLoadMore -> PrimaryButton("Load 50 more", onClick = loadMore)
                            vm.ranDry -> Text(
                                "That's every gift we could find for these answers.",
                                color = GB.muted, fontSize = 15.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
            }
        }
    }
}

