/*
 * Builds the anchor preview card, where the room cover, room name and public or private mode are
 * shown and edited. Each composable calls viewModel(key = liveId), so the same liveId gives them
 * all one KTVViewModel instance and one anchorViewStore. LiveInfoEditView places CoverLayout on
 * the left and, to its right, a column with RoomNameEditLayout above PublicModeLayout. Name and
 * mode edits live in local Compose state and are pushed into anchorViewStore through setRoomName
 * and setIsPublicVisible. Only the cover URL is read back from the store as a flow.
 * CustomTextField is a single-line BasicTextField inside the Material decoration box with no
 * padding.
 */
package com.tencent.cloud.uikit.livekit.view.anchor.preview

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.tencent.cloud.uikit.livekit.KTVViewModel

@Composable
fun Test() {
    LiveInfoEditView("")
}

/**
 * Draws the translucent rounded card at a fixed 112dp height. The same liveId is passed to every
 * child so they all resolve the same view model.
 */
@Composable
fun LiveInfoEditView(
    liveId: String,
    modifier: Modifier = Modifier,
) {
    val model: KTVViewModel = viewModel(key = liveId)
    Box(
        modifier = modifier
            .padding(16.dp)
            .fillMaxWidth()
            .height(112.dp)
            .background(
                color = Color(0xFF22262E).copy(alpha = 0.4f),
                shape = RoundedCornerShape(12.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        // The Row repeats the card's 112dp height, and its 12dp padding on each side leaves 112 -
        // 2*12 = 88dp for content, which is exactly CoverLayout's 88dp height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(112.dp)
                .padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            CoverLayout(liveId)
            Spacer(modifier = Modifier.width(8.dp))
            // weight(1f) gives this column whatever width remains after the 66dp cover and the 8dp
            // spacer, so a long room name cannot push the layout past the card.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                RoomNameEditLayout(liveId)
                PublicModeLayout(liveId)
            }
        }
    }
}

/**
 * Shows the cover from anchorState.coverUrl, collected with collectAsStateWithLifecycle so the
 * image recomposes whenever the store emits a new URL. Collection stops while the lifecycle is
 * below the started state.
 */
@Composable
fun CoverLayout(liveId: String) {
    val model: KTVViewModel = viewModel(key = liveId)
    var showPicker by remember { mutableStateOf(false) }
    val value by model.anchorViewStore.anchorState.coverUrl.collectAsStateWithLifecycle()
    Box(
        modifier = Modifier
            .height(88.dp)
            .width(66.dp)
            .clickable(enabled = false, onClick = {
                showPicker = true
            }),
        contentAlignment = Alignment.TopStart
    ) {
        // If loading the URL fails, the ktv_room_cover drawable is painted instead. FillBounds
        // stretches the image to the 66x88dp box without keeping its aspect ratio.
        AsyncImage(
            model = value,
            contentDescription = "Live Cover",
            modifier = Modifier
                .fillMaxSize()
                .clip(shape = RoundedCornerShape(4.dp)),
            error = painterResource(com.tencent.cloud.uikit.ktv.R.drawable.ktv_room_cover),
            contentScale = ContentScale.FillBounds
        )
    }

    // CoverPicker gets a callback that clears showPicker, which removes the picker on the next
    // recomposition.
    if (showPicker) {
        CoverPicker(liveId) {
            showPicker = false
        }
    }


}

/**
 * The field's text is seeded once from the store's current roomName, because remember has no key.
 * Later changes made to roomName elsewhere in the store do not reach this field.
 */
@Composable
fun RoomNameEditLayout(liveId: String) {
    val model: KTVViewModel = viewModel(key = liveId)
    var roomName by remember { mutableStateOf(model.anchorViewStore.anchorState.roomName.value) }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // All container and indicator colours are transparent, so the field has no fill or
            // Material underline. The underline seen on screen is the HorizontalDivider below the
            // row.
            val colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                disabledContainerColor = Color.Transparent,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent
            )
            CustomTextField(
                modifier = Modifier
                    .weight(1.0f)
                    .wrapContentHeight(),
                colors = colors,
                value = roomName,
                onValueChange = {
                    roomName = it
                    model.anchorViewStore.setRoomName(roomName)
                },
                style = TextStyle(color = Color.White, fontSize = 16.sp),
            )

            // Color.Unspecified leaves the edit icon in the drawable's own colours instead of
            // tinting it.
            Icon(
                painter = painterResource(id = com.tencent.cloud.uikit.ktv.R.drawable.ktv_edit_icon),
                contentDescription = "",
                modifier = Modifier.size(16.dp),
                tint = Color.Unspecified
            )
        }
        HorizontalDivider(thickness = 1.dp, color = Color(0xCC99A2B2))
    }
}

/**
 * Shows the current privacy mode and opens a bottom sheet for choosing it. isPublicVisible starts
 * as true locally and is not read from the store, so the label says public until the user picks an
 * entry.
 */
@Composable
fun PublicModeLayout(liveId: String) {
    val model: KTVViewModel = viewModel(key = liveId)
    var showActionSheet by remember { mutableStateOf(false) }
    var isPublicVisible by remember { mutableStateOf(true) }
    // The list order carries meaning: index 0 is public and index 1 is private. The click handler
    // below turns the tapped index back into the boolean.
    val privacyTypeList = listOf(
        stringResource(com.tencent.cloud.uikit.ktv.R.string.ktv_privacy_status_public),
        stringResource(com.tencent.cloud.uikit.ktv.R.string.ktv_privacy_status_privacy)
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = true, onClickLabel = "", onClick = {
                showActionSheet = true
            }),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(com.tencent.cloud.uikit.ktv.R.drawable.ktv_privacy_mode_icon),
            contentDescription = "ktv_more_options",
            modifier = Modifier.size(20.dp),
        )
        Spacer(Modifier.width(6.dp))
        // ktv_privacy_mode is a format string, and the name of the selected entry fills its
        // argument.
        Text(
            text = stringResource(
                com.tencent.cloud.uikit.ktv.R.string.ktv_privacy_mode,
                if (isPublicVisible) privacyTypeList[0] else privacyTypeList[1]
            ),
            color = Color.White,
            fontSize = 14.sp,
            maxLines = 1
        )
        Image(
            painter = painterResource(com.tencent.cloud.uikit.ktv.R.drawable.ktv_more_options),
            contentDescription = "More",
            modifier = Modifier.size(16.dp)
        )
    }
    if (showActionSheet) {
        // usePlatformDefaultWidth = false lets the full-size Box cover the whole window. Tapping
        // that backdrop, or a dismiss request, clears showActionSheet and closes the dialog.
        Dialog(
            onDismissRequest = { showActionSheet = false },
            DialogProperties(
                dismissOnClickOutside = true,
                usePlatformDefaultWidth = false
            )
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(enabled = true, onClick = {
                        showActionSheet = false
                    }),
                contentAlignment = Alignment.BottomCenter
            ) {
                // BottomCenter alignment on the parent Box places this column at the bottom edge,
                // with rounded top corners so it looks like a sheet.
                Column(
                    modifier = Modifier
                        .padding(vertical = 10.dp)
                        .background(
                            color = Color(0xFF22262E),
                            shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
                        )
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    privacyTypeList.forEachIndexed { index, it ->
                        Text(
                            text = it,
                            modifier = Modifier
                                .padding(vertical = 10.dp)
                                .fillMaxWidth()
                                .clickable(enabled = true, onClick = {
                                    showActionSheet = false
                                    isPublicVisible = index == 0
                                    model.anchorViewStore.setIsPublicVisible(isPublicVisible)
                                })
                            ,
                            color = Color.White,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        )
                        // Dividers appear only between entries, so the two entries get exactly one
                        // divider.
                        if (index < privacyTypeList.size - 1) {
                            HorizontalDivider(thickness = 1.dp, color = Color(0x804F586B))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Pairs BasicTextField with TextFieldDefaults.DecorationBox. Both receive the same
 * interactionSource, so the decoration reacts to the field's focus and press state. When value is
 * empty, the decoration box shows the placeholder, if one is given.
 */
@Composable
fun CustomTextField(
    modifier: Modifier = Modifier,
    colors: TextFieldColors = TextFieldDefaults.colors(),
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: @Composable (() -> Unit)? = null,
    style: TextStyle = TextStyle.Default,
) {
    val interactionSource = remember { MutableInteractionSource() }
    // No transformation is applied, so text is shown as typed. The same object goes to the
    // decoration box so that it measures the same text the field displays.
    val passwordTransformation = VisualTransformation.None
    // The cursor takes its colour from the passed colors, so a caller can recolour it through
    // TextFieldColors alone.
    val brush = SolidColor(colors.cursorColor)
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = true,
        readOnly = false,
        textStyle = style,
        singleLine = true,
        visualTransformation = passwordTransformation,
        interactionSource = interactionSource,
        cursorBrush = brush,
        decorationBox = {
            innerTextField ->
            val values = TextFieldDefaults.contentPaddingWithoutLabel(
                start = 0.dp,
                top = 0.dp,
                end = 0.dp,
                bottom = 0.dp
            )
            TextFieldDefaults.DecorationBox(
                value = value,
                innerTextField = innerTextField,
                enabled = true,
                singleLine = true,
                visualTransformation = passwordTransformation,
                interactionSource = interactionSource,
                placeholder = placeholder,
                colors = colors,
                contentPadding = values
            )
        }
    )
}
