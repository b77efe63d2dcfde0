/*
 * Builds the anchor's on-air karaoke screen in Compose. AnchorLivingView gets a KTVViewModel keyed
 * by liveId and stores a ContextInfo built from the room owner and the current user. It then
 * layers a music player panel, a top row with stream info and an end button, a bottom menu and a
 * seat grid inside one Box. EndLiveView looks up the view model with the same key, so within one
 * owner it ends the live on the same karaokeStore before closing the hosting Activity.
 */
package com.tencent.cloud.uikit.livekit.view.anchor.pushing

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.cloud.uikit.livekit.KTVViewModel
import com.tencent.cloud.uikit.livekit.karaoke.view.MusicPlayerPanel
import com.tencent.cloud.uikit.livekit.songpicker.model.ContextInfo
import com.tencent.cloud.uikit.livekit.view.common.bottombar.BottomMenuView
import com.tencent.cloud.uikit.livekit.view.common.topbar.StreamInfoView

import unnamed.SeatGridView

@Composable
fun AnchorLivingView(modifier: Modifier = Modifier, liveId: String) {
    val context = LocalContext.current
    // Keying by liveId lets this view and EndLiveView resolve one shared instance per room within
    // the same ViewModelStoreOwner.
    val viewModel: KTVViewModel = viewModel(key = liveId)
    val ownerInfo = viewModel.karaokeStore.voiceRoomManager.coreState.roomState.ownerInfo
    // Falls back to an empty string while the owner info, or its value, is still null.
    val anchorId = ownerInfo?.value?.userId ?: ""
    val selfUserId = TUIRoomEngine.getSelfInfo().userId
    // Reassigned on every recomposition, so it follows the latest owner state read above.
    viewModel.contextInfo = ContextInfo(liveId, anchorId, selfUserId)
    // Later children draw over earlier ones; the seat grid sits 330dp below the top.
    Box(modifier, contentAlignment = Alignment.TopStart) {
        MusicPlayerPanel(Modifier.align(Alignment.TopCenter).padding(top = 90.dp), liveId, true)
        Row(Modifier.align(Alignment.TopStart).padding(start = 20.dp, top = 44.dp, end = 20.dp),
            Arrangement.Start,
            Alignment.Top
        ) {
            StreamInfoView(liveId = liveId)
            // The weighted spacer takes the leftover width, pushing the end button to the right
            // edge.
            Spacer(Modifier.weight(1f))
            EndLiveView(liveId)
        }
        BottomMenuView(liveId, Modifier.align(Alignment.BottomEnd))
        Row(Modifier.fillMaxWidth().padding(top = 330.dp).align(Alignment.TopCenter),
            Arrangement.Center,
            Alignment.CenterVertically) {
            SeatGridView(Modifier.fillMaxWidth()
                .padding(start = 18.dp), roomId = liveId)
        }
    }
}

@Composable
fun EndLiveView(liveId: String, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val viewModel: KTVViewModel = viewModel(key = liveId)
    // Remembered on viewModel and context, so the click lambda is rebuilt only when either
    // changes.
    val onClickClose = remember(viewModel, context) {
        {
            viewModel.karaokeStore.endLive()
            // The live is ended first; the screen closes only when the context is an Activity.
            if (context is Activity) {
                context.finish()
            }
        }
    }
    IconButton(onClick = onClickClose, modifier.size(40.dp)) {
        Icon(Icons.Default.Close, "End Live", modifier.size(32.dp), Color.White)
    }
}
