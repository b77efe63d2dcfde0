/*
 * Builds the anchor's screen before going live by layering three children in one Box: an end
 * control at top-left, live info editing at top-center and a start button at the bottom. The start
 * button watches the live status of a KTVViewModel keyed by liveId. It is disabled while that
 * status is LIVE, and pressing it only calls the caller's onStartLive.
 */
package com.tencent.cloud.uikit.livekit.view.anchor.preview

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.tencent.cloud.uikit.ktv.R
import com.tencent.cloud.uikit.livekit.KTVViewModel
import com.tencent.cloud.uikit.livekit.karaoke.state.LiveStatus
import com.tencent.cloud.uikit.livekit.view.anchor.EndLiveView

@Composable
fun AnchorPreviewPanel(liveId: String, onStartLive: () -> Unit, modifier: Modifier = Modifier) {
    // Children are drawn on top of one another, each placed by its own align and padding.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        EndLiveView(
            Modifier
                .align(Alignment.TopStart)
                .padding(start = 12.dp, top = 44.dp)
        )

        LiveInfoEditView(liveId, Modifier.align(Alignment.TopCenter).padding(top = 70.dp))

        StartLiveView(
            liveId, onStartLive, Modifier.align(Alignment.BottomCenter)
                .padding(start = 32.dp, end = 32.dp, bottom = 56.dp)
                .fillMaxWidth()
                .height(48.dp)
        )
    }
}

@Composable
fun StartLiveView(liveId: String, onStartLive: () -> Unit, modifier: Modifier = Modifier) {
    // The liveId key lets every call with the same liveId and the same store owner share one
    // ViewModel, while another liveId gets its own.
    val viewModel: KTVViewModel = viewModel(key = liveId)
    val liveStatus by viewModel.karaokeState.liveStatus.collectAsState()
    val containerColor = colorResource(id = R.color.ktv_design_standard_b1)
    val buttonColors = ButtonDefaults.buttonColors(containerColor = containerColor)
    // Collecting the status recomposes the button on each change, so it is enabled again once the
    // status leaves LIVE.
    Button(onClick = onStartLive, modifier = modifier, enabled = liveStatus != LiveStatus.LIVE, colors = buttonColors) {
        Text(text = stringResource(id = R.string.ktv_create_stream), fontSize = 16.sp)
    }
}
