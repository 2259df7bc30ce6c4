package com.galmenia.cloudacademyapp.networking

/**
 * Where a fetched value is persisted: DEFAULT through the disk cache queue, DOWNLOADS in the
 * downloads store.
 */
enum class DiskCacheDestination {
    DEFAULT,
    DOWNLOADS
}
