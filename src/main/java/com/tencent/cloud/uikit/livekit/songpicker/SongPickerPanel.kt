/*
 * Shows the song picker as a full-width dialog. Tapping the empty area above the panel closes it.
 * One KTVViewModel per liveId is passed down through LocalViewModel, so MusicLibraryMainLayout and
 * Toast must run inside that provider. Toast watches the store's toast message and shows any
 * non-empty text.
 */
package com.tencent.cloud.uikit.livekit.songpicker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tencent.cloud.uikit.livekit.KTVViewModel
import com.tencent.cloud.uikit.livekit.songpicker.ui.MusicLibraryMainLayout
import com.tencent.cloud.uikit.livekit.utils.ToastUtils
import com.trtc.tuikit.common.system.ContextProvider

/**
 * Reading this outside a CompositionLocalProvider throws, because the default factory calls error.
 */
val LocalViewModel = compositionLocalOf<KTVViewModel> {
    error("No MusicViewModel provided")
}

@Composable
fun SongPickerPanel(liveId: String, onDismissRequest: () -> Unit) {
    // Keying by liveId gives each live room its own instance from the same owner.
    val viewModel = viewModel<KTVViewModel>(key = liveId)

    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        Column {
            // weight(1f) lets the spacer fill the height the library layout leaves, so taps above
            // the panel dismiss it.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .clickable{
                        onDismissRequest.invoke()
                    }
            )
            CompositionLocalProvider(LocalViewModel provides viewModel) {
                MusicLibraryMainLayout()
                Toast()
            }
        }
    }
}

@Composable
fun Toast(){
    val viewModel = LocalViewModel.current
    val toastMessage by viewModel.songPickerStore._toastMessage.collectAsStateWithLifecycle()
    // The check runs on every recomposition, so a non-empty message is shown again each time Toast
    // recomposes.
    if (toastMessage.message.isNotEmpty()) {
        ToastUtils.showToast(ContextProvider.getApplicationContext(), toastMessage.message)
    }
}
