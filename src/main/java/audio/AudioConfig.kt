package audio

import java.io.File

/** A downloaded audio track, ready to play. */
class AudioConfig(private val file: File) {
    fun audioFile(): File = file
}
