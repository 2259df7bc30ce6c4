package com.galmenia.cloudacademyapp.networking

/**
 * StoreResultLambda's name for the same choice as [DiskCacheDestination].
 */
typealias StoreMode = DiskCacheDestination
