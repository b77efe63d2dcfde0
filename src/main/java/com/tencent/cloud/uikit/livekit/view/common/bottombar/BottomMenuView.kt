/*
 * Builds the bottom-right control bar of a karaoke room: a microphone toggle that appears only
 * while the local user holds a seat, and a gradient button that opens the song picker. Both
 * composables get the KTVViewModel stored under the liveId key, so they share its store with any
 * other screen that uses the same key. Seat list and mute flag are observed as Compose state, so
 * taps only call the store and the icons change when those observed values update.
 */
package com.tencent.cloud.uikit.livekit.view.common.bottombar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.cloud.uikit.ktv.R
import com.tencent.cloud.uikit.livekit.KTVViewModel
import com.tencent.cloud.uikit.livekit.songpicker.SongPickerPanel

@Composable
fun BottomMenuView(liveId: String, modifier: Modifier = Modifier) {
    // End arrangement plus the 20dp end and bottom padding pins the controls to the bottom-right
    // corner, with the mic toggle placed left of the song button.
    Row(
        modifier
            .fillMaxWidth()
            .padding(start = 0.dp, top = 0.dp, end = 20.dp, bottom = 20.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Bottom
    ) {
        MicStatusView(liveId)
        Spacer(modifier = Modifier.width(10.dp))
        SongPickerPanelStartButton(liveId)
    }
}

@Composable
fun MicStatusView(liveId: String, modifier: Modifier = Modifier) {
    val userId = TUIRoomEngine.getSelfInfo().userId
    val model = viewModel<KTVViewModel>(key = liveId)
    // The empty initial value means isOnMic is false until the LiveData emits, so no mic toggle is
    // drawn at first.
    val seatList by model.karaokeStore.voiceRoomManager.coreState.seatState.seatList.observeAsState(listOf())
    // When no seat matches, this composable emits nothing, but the 10dp Spacer in BottomMenuView
    // is still laid out.
    val isOnMic = seatList.any { it.userId == userId }
    if (isOnMic) {
        // The mute flow is collected only while the user is seated.
        val isMuted by model.karaokeState.isMicrophoneMuted().collectAsState()
        val muteBtnImgId = if (isMuted) R.drawable.ktv_mute_audio else R.drawable.ktv_open_audio
        // The click chooses mute or unmute from the isMuted value read at this composition; the
        // icon changes only once the store updates the flow.
        Box(modifier.size(40.dp).clickable {
            if (isMuted) model.karaokeStore.unMuteLocalAudio()
            else model.karaokeStore.muteLocalAudio()
        }, contentAlignment = Alignment.Center) {
            // Color.Unspecified leaves the drawable's own colors untinted.
            Icon(
                painter = painterResource(id = muteBtnImgId),
                contentDescription = "Mic Status",
                modifier = Modifier.size(40.dp),
                tint = Color.Unspecified
            )
        }
    }
}

@Composable
fun SongPickerPanelStartButton(liveId: String) {
    // remember keeps the open flag across recompositions, but it resets to closed when this button
    // leaves the composition.
    var show by remember { mutableStateOf(false) }
    if (show) {
        // The panel's callback sets show back to false, which removes the panel on the next
        // recomposition.
        SongPickerPanel(liveId) {
            show = false
        }
    }
    Row(
        Modifier
            .width(95.dp)
            .height(40.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(
                Brush.linearGradient(
                    listOf(
                        Color(0xFFFF88DD),
                        Color(0xFF7D00BD),
                    )
                )
            )
            .clickable {
                show = true
            },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically) {
        Icon(painter = painterResource(id = R.drawable.ktv_song_picker_starter_icon),
            contentDescription = "",
            tint = Color.White
        )
        Spacer(modifier = Modifier.width(5.dp))
        Text(text = stringResource(id = R.string.ktv_choose_song),
            color = Color.White)
    }
}
