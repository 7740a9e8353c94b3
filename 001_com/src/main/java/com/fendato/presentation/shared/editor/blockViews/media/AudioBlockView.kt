/*
 * Renders a voice-note block in one of two states, chosen by whether the block has a stored file.
 * With no file, it shows a record toggle, plus a cancel cross while recording. With a file, it
 * shows a play/pause toggle, the length as minutes and seconds, and a delete button. The recording
 * and playing flags are local UI state, reset for each block id. The actual recording, playback
 * and removal all run through the callbacks, and playback reports its end back through the
 * onCompleted lambda passed to onPlayAudio.
 */
package com.fendato.presentation.shared.editor.blockViews.media

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.VoiceBlock
import com.fendato.presentation.shared.editor.blockViews.SelectableBlockFrame
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_block_voice_note
import fendato.shared.generated.resources.microphone
import fendato.shared.generated.resources.pause
import fendato.shared.generated.resources.play
import fendato.shared.generated.resources.square
import fendato.shared.generated.resources.trash
import fendato.shared.generated.resources.x
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * A voice note: while empty, a microphone button records (a second press keeps the recording, the
 * cross drops it); once recorded, play/stop, the length and a button to remove the recording.
 */
@Composable
fun AudioBlockView(
    block: VoiceBlock,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    onRemove: () -> Unit,
    onStartRecording: () -> Unit,
    onStopRecording: (cancelled: Boolean) -> Unit,
    onPlayAudio: (filePath: String, onCompleted: () -> Unit) -> Unit,
    onStopAudio: () -> Unit,
) {
    val tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
    // Keyed by block.id, so a different block reusing this slot starts out not recording; the flag
    // only mirrors which callback was last called and is never read back from the recorder.
    var isRecording by remember(block.id) { mutableStateOf(false) }
    var isPlaying by remember(block.id) { mutableStateOf(false) }
    val button = Modifier.clip(CircleShape)
    SelectableBlockFrame(inSelectionMode, onToggleSelection, Modifier.padding(vertical = 4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            val path = block.localFilePath
            // No stored file means the block is still empty; once a kept recording gives it a file
            // path, the next composition switches to the player branch.
            if (path == null) {
                Icon(
                    painterResource(if (isRecording) Res.drawable.square else Res.drawable.microphone),
                    contentDescription = stringResource(Res.string.editor_block_voice_note),
                    tint = if (isRecording) MaterialTheme.colorScheme.error else tint,
                    modifier = button.clickable {
                        // The flag decides which callback runs before it is flipped: the first
                        // press starts recording, and the second stops with cancelled = false so
                        // the recording is kept.
                        if (isRecording) onStopRecording(false) else onStartRecording()
                        isRecording = !isRecording
                    }.padding(6.dp).size(20.dp),
                )
                if (isRecording) {
                    // Shown only while recording; it stops with cancelled = true and clears the
                    // flag, so the microphone shows again for a fresh attempt.
                    Icon(painterResource(Res.drawable.x), contentDescription = null, tint = tint,
                        modifier = button.clickable { onStopRecording(true); isRecording = false }.padding(6.dp).size(18.dp))
                } else {
                    Text(stringResource(Res.string.editor_block_voice_note), style = MaterialTheme.typography.bodyLarge, color = tint)
                }
            } else {
                Icon(
                    painterResource(if (isPlaying) Res.drawable.pause else Res.drawable.play),
                    contentDescription = null,
                    tint = tint,
                    modifier = button.clickable {
                        if (isPlaying) {
                            onStopAudio()
                            isPlaying = false
                        } else {
                            // The flag is set before playback starts so that an onCompleted call,
                            // even one made at once inside onPlayAudio, leaves it false rather
                            // than being overwritten afterwards.
                            isPlaying = true
                            onPlayAudio(path) { isPlaying = false }
                        }
                    }.padding(6.dp).size(20.dp),
                )
                // The duration is split into whole minutes and zero-padded seconds: 125 gives 2:05
                // and 9 gives 0:09.
                Text("%d:%02d".format(block.duration / 60, block.duration % 60), style = MaterialTheme.typography.bodyLarge, color = tint)
                // Playback is stopped before removal so the sound does not keep playing for a
                // block that is gone.
                Icon(painterResource(Res.drawable.trash), contentDescription = null, tint = tint,
                    modifier = button.clickable { if (isPlaying) onStopAudio(); onRemove() }.padding(6.dp).size(18.dp))
            }
        }
    }
}
