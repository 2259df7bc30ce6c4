/*
 * Predicate that keeps only file and payload pairs whose payload parsed to non-null, so later
 * steps can unwrap it with !!.
 */
package app.push

import com.galmenia.cloudacademyapp.synchronizer.base.SynchPayload
import java.io.File

class NonNullPayloadFilter private constructor() : (Pair<File, SynchPayload?>) -> Boolean {
	companion object {
		val instance = NonNullPayloadFilter()
	}
	
	fun isPayloadNonNull(pair: Pair<File, SynchPayload?>): Boolean {
		return pair.second != null
	}

	override fun invoke(pair: Pair<File, SynchPayload?>): Boolean {
		return isPayloadNonNull(pair)
	}
}
