/*
 * Draws a two-line karaoke lyric panel in Compose. The line that started most recently gets a
 * left-to-right highlight sweep, and the next line is drawn below it in the default color. Lyrics
 * are parsed off the main thread whenever the current song's lyric URL changes, and the same
 * parsed result feeds the view model's pitch-model generation. Playback progress picks the line
 * index, and calculateCurrentKrcProgress turns progress within that line into a 0..1 fraction. An
 * Animatable then smooths that fraction before drawKaraokeHighLightLrcRow paints it, and the
 * placeholder is drawn while no lyrics are available.
 */
package com.tencent.cloud.uikit.livekit.karaoke.view.lyric

import android.graphics.Paint
import android.graphics.Path
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tencent.cloud.uikit.livekit.KTVViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun LyricComposeView(
    modifier: Modifier = Modifier,
    liveId: String,
    placeholder: String = "",
    defaultTextColor: Color = Color(0xCCFFFFFF),
    highLightTextColor: Color = Color(0xFFFF8607),
    textSize: Float = 14.0f,
    lineSpace: Float = 20.0f,
    fallbackTextSize: Float = 50.0f,
    scale: Int = 3,
) {
    val density = LocalDensity.current
    val textSizePx = density.run { textSize.sp.toPx() }
    val lineSpacePx = density.run { lineSpace.sp.toPx() }

    var lyricInfo by remember { mutableStateOf<LyricInfo?>(null) }
    // Holds the index of the first line that has not started yet, so the line being sung is
    // currentPlayLine - 1.
    var currentPlayLine by remember { mutableIntStateOf(0) }
    var scrollOffset by remember { mutableFloatStateOf(0f) }
    var fallbackScrollOffset by remember { mutableFloatStateOf(0f) }
    val scope = rememberCoroutineScope()
    val viewModel: KTVViewModel = viewModel(key = liveId)
    val currentSong by viewModel.songState.currentSong.collectAsState()
    val currentPlayProgress by viewModel.karaokeState.currentPlayProgress.collectAsState()

    // Keyed on the lyric URL, so a new song starts a fresh parse and cancels the previous effect's
    // child coroutine.
    LaunchedEffect(currentSong.lrcUrl) {
        launch {
            val parsedLyricInfo = withContext(Dispatchers.IO) {
                LyricsFileReader().parseLyricInfo(currentSong.lrcUrl)
            }
            lyricInfo = parsedLyricInfo
            // Runs back on the effect's context after the IO parse returns, so the pitch models
            // are built from the same object the view displays.
            viewModel.karaokeStore.generateStandardPitchModels(parsedLyricInfo)
        }
    }

    LaunchedEffect(currentPlayProgress, lyricInfo) {
        lyricInfo?.let {
            currentPlayLine = it.lineList.indexOfFirst { line -> line.start > currentPlayProgress }
                .let { index -> if (index == -1) it.lineList.size else index }
        }
    }

    // The rate stays 0 until a line has started, and it is clamped to 0..1 before it is animated.
    val highlightRate = if (lyricInfo != null &&
        currentPlayLine > 0 &&
        lyricInfo!!.lineList.getOrNull(currentPlayLine - 1) != null
    ) {
        val currentLineInfo = lyricInfo!!.lineList[currentPlayLine - 1]
        calculateCurrentKrcProgress(currentPlayProgress, currentLineInfo)
            .coerceIn(0f, 1f)
    } else {
        0f
    }

    // Created once without a key, so the animated value carries over across lines and songs.
    val animatedHighlightRate = remember { Animatable(highlightRate) }
    LaunchedEffect(highlightRate) {
        // Forward moves animate over 200 ms to smooth the gaps between progress ticks. Backward
        // moves, such as a new line restarting at 0 or a seek, snap at once so the sweep never
        // visibly rewinds.
        if (highlightRate >= animatedHighlightRate.value) {
            animatedHighlightRate.animateTo(highlightRate, tween(200))
        } else {
            animatedHighlightRate.snapTo(highlightRate)
        }
    }

    Canvas(modifier = modifier.fillMaxWidth().height(120.dp)) {
        val centerX = this.size.width.times(0.5f)
        // The highlighted row uses the line-space pixel value both as its text size and as its
        // baseline y.
        val highLightTextSizePx = lineSpacePx

        val currentInfo = lyricInfo
        if (currentInfo == null ||
            currentInfo.lineList.isEmpty() ||
            currentPlayLine < 0
        ) {
            drawContext.canvas.nativeCanvas.apply {
                // The baseline is lineSpacePx + fallbackTextSize + textSizePx, where
                // fallbackTextSize is added as raw pixels and not converted from sp.
                drawText(placeholder,
                    this@Canvas.size.width * 0.5f,
                    lineSpacePx + fallbackTextSize + textSizePx - fallbackScrollOffset,
                    Paint().apply {
                        isAntiAlias = true
                        color = defaultTextColor.toArgb()
                        textAlign = Paint.Align.CENTER
                        this.textSize = textSizePx
                    })
            }
        } else {
            if (currentPlayLine - 1 < currentInfo.lineList.size && currentPlayLine - 1 >= 0) {
                currentInfo.lineList.getOrNull(currentPlayLine - 1)?.let {
                    // fallbackTextSize is passed as the lineSpace argument, which sets how far the
                    // highlight clip extends below the baseline.
                    drawKaraokeHighLightLrcRow(
                        it.content,
                        animatedHighlightRate.value,
                        centerX,
                        highLightTextSizePx - scrollOffset,
                        defaultTextColor,
                        highLightTextColor,
                        highLightTextSizePx,
                        fallbackTextSize,
                        scale
                    )
                }
            }
            // The upcoming line sits fallbackTextSize + textSizePx below the highlighted baseline.
            if (currentPlayLine < currentInfo.lineList.size) {
                val lyricText = currentInfo.lineList[currentPlayLine].content
                drawContext.canvas.nativeCanvas.apply {
                    drawText(
                        lyricText, centerX,
                        highLightTextSizePx + fallbackTextSize + textSizePx - fallbackScrollOffset,
                        Paint().apply {
                            isAntiAlias = true
                            color = defaultTextColor.toArgb()
                            textAlign = Paint.Align.CENTER
                            this.textSize = textSizePx
                        })
                }
            }
        }
    }
}

/**
 * Paints the same text twice at the same spot: once in full in the default color, then in the
 * highlight color clipped to the sung fraction of its width. rowX is treated as half the visible
 * width.
 */
fun DrawScope.drawKaraokeHighLightLrcRow(
    text: String,
    progress: Float,
    rowX: Float,
    rowY: Float,
    defaultTextColor: Color,
    highLightTextColor: Color,
    highLightTextSizePx: Float,
    lineSpace: Float,
    scale: Int,
) {
    val fixedX = rowX
    val paint = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        textSize = highLightTextSizePx
        color = defaultTextColor.toArgb()
    }
    val rowTextWidth = paint.measureText(text)
    val clipWidth = progress * rowTextWidth

    // 计算文本绘制的中心X坐标，文本过长时随高亮进度滚动
    val clipX = if (rowTextWidth <= fixedX * 2) {
        fixedX  // 文本宽度小于整行宽度时，保持原位置
    } else {
        val visibleWidth = fixedX * 2
        // 高亮超过可见宽度的 1/scale 后开始滚动
        val scrollStart = visibleWidth / scale
        if (clipWidth < scrollStart) {
            rowTextWidth / 2
        } else {
            val scrolled = clipWidth - scrollStart
            val maxScroll = rowTextWidth - visibleWidth
            if (scrolled < maxScroll) {
                (rowTextWidth / 2) - scrolled
            } else {
                (rowTextWidth / 2) - maxScroll
            }
        }
    }

    // 绘制基本文本（背景）
    drawContext.canvas.nativeCanvas.apply {
        drawText(text, clipX, rowY, paint)
    }
    // 绘制高亮部分，使用裁剪
    val width = clipX - rowTextWidth / 2

    val clipRight = width + clipWidth.toInt()
    val clipBottom = rowY + lineSpace

    // Skips the highlight pass when under 2 px of the text is sung.
    if (clipWidth.toInt() > 1 && (rowY * 2).toInt() > 1) {
        drawContext.canvas.nativeCanvas.apply {
            // The save and the restore in finally keep the clip from affecting later drawing on
            // the shared canvas.
            val saveCount = save()
            try {
                val highlightPaint = Paint().apply {
                    isAntiAlias = true
                    textAlign = Paint.Align.CENTER
                    textSize = highLightTextSizePx
                    color = highLightTextColor.toArgb()
                }

                // 使用路径进行裁剪
                val clipPath = Path().apply {
                    // The rectangle runs from one text size above the baseline to lineSpace below
                    // it, covering the glyphs' ascenders and descenders.
                    addRect(
                        width,
                        rowY - highLightTextSizePx,
                        clipRight,
                        clipBottom,
                        Path.Direction.CW
                    )
                }
                drawContext.canvas.nativeCanvas.clipPath(clipPath)
                drawContext.canvas.nativeCanvas.drawText(text, clipX, rowY, highlightPaint)

            } finally {
                restoreToCount(saveCount)
            }
        }
    }
}

/**
 * Every word gets an equal share of the line regardless of its duration. Example: 4 words, and the
 * offset is halfway through word 2, so the result is 2/4 + 0.5 × 1/4 = 0.625.
 */
fun calculateCurrentKrcProgress(currentTimeMillis: Long, lineInfo: LineInfo): Float {
    val wordList = lineInfo.wordList
    val currentOffset = currentTimeMillis - lineInfo.start
    // A line without word timing counts as fully sung.
    if (wordList.isEmpty()) return 1f

    // Once past the last word's end, the result is 1 without scanning the words.
    if (currentOffset >= wordList.last().offset + wordList.last().duration) {
        return 1f
    }

    var progress = 0f
    // Before the first word starts, no branch matches and the result stays 0.
    for (index in wordList.indices) {
        val currentWord = wordList[index]
        val nextWord = if (index < wordList.size - 1) wordList[index + 1] else null

        if (currentOffset >= currentWord.offset &&
            currentOffset <= currentWord.offset + currentWord.duration
        ) {
            val wordProgress = index.toFloat() / wordList.size
            val singleWordProgress = 1f / wordList.size
            val currentWordElapsed = currentOffset - currentWord.offset
            val singleWordCurrentProgress =
                currentWordElapsed.toFloat() / currentWord.duration.toFloat()
            return wordProgress + singleWordCurrentProgress * singleWordProgress
        }

        // 处于两个字之间的间隙时，进度停在下一个字的起点
        if (nextWord != null &&
            currentOffset > currentWord.offset + currentWord.duration &&
            currentOffset < nextWord.offset
        ) {
            progress = (index + 1).toFloat() / wordList.size
        }
    }

    return progress
}
