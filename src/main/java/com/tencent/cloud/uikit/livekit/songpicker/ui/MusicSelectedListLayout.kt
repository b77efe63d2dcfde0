/*
 * Shows the song picker's selected-songs queue as a Compose screen, reading the list from the view
 * model's song picker store. MusicSelectedList collects that list and shows either an empty-state
 * prompt or one MusicSelectedListItem per entry. Each row treats position 0 as the current song
 * and every later position as queued. The row's buttons call back into the store, which changes
 * the collected list; the screen then recomposes with the new order.
 */
package com.tencent.cloud.uikit.livekit.songpicker.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import com.tencent.cloud.uikit.livekit.songpicker.LocalViewModel
import com.tencent.cloud.uikit.livekit.songpicker.model.Song

@Composable
fun MusicSelectedList() {
    val model = LocalViewModel.current
    // Collection is lifecycle-aware, so updates only arrive while the host lifecycle is at least
    // started; every change to this list redraws the whole screen.
    val selectedSongs by model.songPickerStore._musicSelectedList.collectAsStateWithLifecycle()
    // An empty list shows two centred hint texts instead of an empty LazyColumn.
    if (selectedSongs.isEmpty()) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(id = R_STRING_ID_NO_SONG_CHOSEN),
                color = Color.Gray, fontSize = 16.sp
            )
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = stringResource(id = R_STRING_ID_GOTO_ORDER_SONG),
                color = Color.Gray.copy(alpha = 0.7f), fontSize = 14.sp
            )
        }
    } else {
        LazyColumn {
            // The index passed to each row is its position in the current list, and the row uses
            // it to pick its layout and actions.
            itemsIndexed(
                selectedSongs,
                itemContent = { index, song -> MusicSelectedListItem(index, song) }
            )
        }
    }
}

/**
 * Builds one queue row from its position and song: a status marker, cover art, title and singers,
 * then one or two action buttons.
 */
@Composable
fun MusicSelectedListItem(index: Int, musicInfo: Song) {
    val model = LocalViewModel.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the first song gets the playing icon; others show their position as a number.
        if (index == 0) {
            Image(
                modifier = Modifier.size(30.dp),
                painter = painterResource(id = R_DRAWABLE_ID_PLAYING_ICON),
                contentDescription = ""
            )
        } else {
            Box(
                modifier = Modifier.size(30.dp),
                contentAlignment = Alignment.Center
            ) {
                // The label is 1-based, so index 3 displays as 4.
                Text(
                    text = "${index + 1}", color = COLOR_NORMAL,
                    textAlign = TextAlign.Center
                )
            }
        }
        Spacer(modifier = Modifier.width(15.dp))
        // If the cover fails to load, the default music drawable is drawn instead.
        AsyncImage(
            modifier = Modifier.size(64.dp)
                .clip(RoundedCornerShape(15.dp)),
            model = musicInfo.coverUrl,
            contentDescription = "",
            error = painterResource(id = R_DRAWABLE_ID_MUSIC_DEFAULT)
        )
        Column(
            modifier = Modifier.padding(horizontal = 5.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = musicInfo.name, color = COLOR_NORMAL, fontSize = 16.sp)
            Spacer(modifier = Modifier.height(5.dp))
            // The singers value is turned into a string and has every square bracket stripped, so
            // a list rendered as [A, B] becomes A, B before being inserted into the singer string
            // resource.
            Text(
                text = stringResource(
                    R_STRING_ID_SINGER,
                    musicInfo.singers.toString().replace("[", "").replace("]", "")
                ),
                color = COLOR_GRAY60,
                fontSize = 14.sp
            )
        }
        // This weighted spacer takes the free width. In queued rows a second spacer with equal
        // weight shares it, placing the first button midway and the delete button at the end.
        Spacer(modifier = Modifier.weight(1f))
        Box(
            modifier = Modifier.clickable {
                // On the current song this button removes it from the playlist; on any queued song
                // it calls topMusic instead.
                if (index == 0) {
                    model.songPickerStore.deleteMusicFromPlaylist(musicInfo)
                } else {
                    model.songPickerStore.topMusic(musicInfo)
                }
            },
            contentAlignment = Alignment.TopStart
        ) {
            // Only the row at index 1 has its icon tinted gray; Color.Unspecified leaves the
            // drawable's own colours unchanged.
            Icon(
                modifier = Modifier.size(44.dp),
                painter = painterResource(id = if (index == 0) R_DRAWABLE_ID_NEXT_SONG else R_DRAWABLE_ID_SET_TOP_HOVER),
                contentDescription = "",
                tint = if (index == 1) Color.Gray else Color.Unspecified
            )
        }
        // Queued rows also get a separate delete button, so the first row has a single action and
        // every other row has two.
        if (index > 0) {
            Spacer(modifier = Modifier.weight(1f))
            Box(
                modifier = Modifier.clickable {
                    model.songPickerStore.deleteMusicFromPlaylist(musicInfo)
                },
                contentAlignment = Alignment.TopStart
            ) {
                Icon(
                    modifier = Modifier.size(44.dp),
                    painter = painterResource(id = R_DRAWABLE_ID_DELETE_SONG),
                    contentDescription = "", tint = Color.Unspecified
                )
            }
        }
    }
}
