/*
 * Persists an Entity as a local JSON file rather than downloading anything: run yields no
 * requests, and onPostEnqueue creates the cache file if needed, writes the entity into it and
 * records its path.
 */
package com.galmenia.cloudacademyapp.downloads.model

import app.dialogs.CipherUtil
import app.dialogs.DialogHelper
import app.util.JsonConverter
import com.galmenia.cloudacademyapp.downloads.model.base.BaseDownloadable
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.tonyodev.fetch2.Request
import java.io.File

class EntityFileDownloadable(var entity: Entity) :
    BaseDownloadable(null) {

    var completePath: String? = null
    override var tag =
        "${EntityFileDownloadable::class.java.simpleName}_${entity.compoundId?.entityType}_${entity.compoundId?.entityId}"
    override val filePath: String
        get() = "/${CipherUtil.sha1(entity.compoundId?.entityId!!)}"

    override fun run(path: String): List<Request> {
        return listOf()
    }

    override fun onPostEnqueue(cacheDirPath: String, enqueuedFile: String) {
        val entityFile = File(enqueuedFile)
        requests = listOf(Pair(-1, entityFile.path))
        if (!entityFile.exists()) {
            // The cache directory prefix is stripped so the file is created by its path relative
            // to cacheDirPath.
            DialogHelper.instance.createCacheFile(entityFile.path.removePrefix(cacheDirPath), cacheDirPath)
        }
        JsonConverter.writeEntity(
            entityFile, entity
        )
        completePath = entityFile.path
    }
}
