package com.galmenia.cloudacademyapp.synchronizer.workers

import androidx.work.Constraints
import androidx.work.NetworkType

/**
 * Constraints of the network workers: they run only while a network is connected.
 */
class WorkConstraints private constructor() {

    fun getConstraints(): Constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    companion object {
        private val lazyInstance = lazy { WorkConstraints() }

        fun getInstance(): WorkConstraints = lazyInstance.value
    }
}
