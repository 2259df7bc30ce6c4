/*
 * Shared abstract Worker parent for the sync services, adding no members of its own.
 */
package com.galmenia.cloudacademyapp.synchronizer.services

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

abstract class BaseSynchService(
    context: Context,
    params: WorkerParameters) : Worker(context, params) {}
