/*
 * Turns a full URL or a bare path into a DeepLink of entity type and slug. The first two non-empty
 * path segments are read, the type string is mapped to a StripeType, and lab or learning-path
 * slugs are trimmed.
 */
package app.deeplink

import com.galmenia.cloudacademyapp.models.StripeType
import java.net.MalformedURLException
import java.net.URL

class DeepLink(val type: StripeType, val slug: String) {

    private enum class PathSegment(val index: Int) {
        EntityType(0), EntitySlug(1)
    }

    companion object {

        // For lab and learning path slugs, a trailing numeric segment is dropped.
        private fun normalizeSlug(slug: String, type: StripeType): String {
            // Example: "intro-aws-3" becomes "intro-aws", while "42" stays as is because a single
            // component is never trimmed.
            if (type == StripeType.LEARNING_PATH || type == StripeType.LAB) {
                val slugComponents = slug.splitNonEmpty("-")
                if (slugComponents.size >= 2 && slugComponents.last().toIntOrNull() != null) {
                    return slugComponents.dropLast(1).joinToString("-")
                }
            }
            return slug
        }

        private fun String.splitNonEmpty(delimiter: String): List<String> {
            return this.split(delimiter).filter { it.isNotEmpty() }
        }

        fun parse(path: String): DeepLink? {
            // Input that URL rejects, such as "/course/intro-aws" with no scheme, is split as raw
            // text; any segments after the second are ignored.
            val pathComponents = try {
                URL(path).path.splitNonEmpty("/")
            } catch (e: MalformedURLException) {
                path.splitNonEmpty("/")
            }
            if (pathComponents.size >= 2) {
                val type = pathComponents[PathSegment.EntityType.index]
                val slug = pathComponents[PathSegment.EntitySlug.index]
                val stripeType = StripeType.createStripeTypeFromString(type)
                // A type string that StripeType does not recognise makes parse return null.
                return DeepLink(stripeType ?: return null,
                        normalizeSlug(slug, stripeType))
            } else {
                return null
            }
        }
    }

}
