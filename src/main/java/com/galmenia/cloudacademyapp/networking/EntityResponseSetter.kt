/*
 * Overwrites a cached file's response with the given entity, changing the CachedFile in place and
 * returning that same instance.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import com.galmenia.cloudacademyapp.networking.response.v3.Entity

internal class EntityResponseSetter(
    private val entity: Entity
) : (CachedFile<Entity>) -> CachedFile<Entity> {

    override fun invoke(cache: CachedFile<Entity>): CachedFile<Entity> {
        cache.response = entity
        return cache
    }
}
