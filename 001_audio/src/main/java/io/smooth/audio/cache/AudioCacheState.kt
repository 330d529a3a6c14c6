package io.smooth.audio.cache

/**
 * Represents the caching state of an audio file.
 *
 * This enumeration defines the different stages of caching for an audio file,
 * providing a clear representation of its caching status.
 *
 */
enum class AudioCacheState {

    /**
     * The audio file has not been cached.
     */
    NOT_CACHED,

    /**
     * The audio file is currently being cached.
     */
    CACHING,

    /**
     * The audio file has been cached successfully.
     */
    CACHED,

    /**
     * The caching process has failed.
     */
    FAILED,
}
