package io.smooth.audio.player

/**
 * NO_CONTENT means nothing is loaded. FINISHED means the queue was played to its end. BUFFERING
 * can come before playback starts or before it resumes.
 */
enum class AudioState {

    /**
     * Represents the state where no audio content is currently available for playback.
     */
    NO_CONTENT,

    /**
     * Represents the state where the audio player is currently buffering audio data
     * before playback can begin or resume.
     */
    BUFFERING,

    /**
     * Represents the state where audio playback is currently in progress.
     */
    PLAYING,

    /**
     * Represents the state where audio playback is paused and can be resumed later.
     *
     */
    PAUSED,

    /**
     * Represents the state where audio playback has finished playing the content in the queue.
     *
     */
    FINISHED,
}
