/*
 * Extension helpers used across the app for text shaping, copying Fetch download events into
 * Downloadable trees, building Bundles from key/value pairs, view visibility and sizing, size and
 * URL formatting, and lookups keyed by StripeType. Download helpers change the Downloadable they
 * are called on in place and always end by copying the event's status onto it. Several top-level
 * wrappers carry a @JvmName so Java callers get distinct static names.
 */
@file:JvmName("AppExtensionsKt")

package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import com.galmenia.cloudacademyapp.downloads.model.base.BaseDownloadable
import com.galmenia.cloudacademyapp.downloads.model.base.Downloadable
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tonyodev.fetch2.Download
import app.config.NetworkMonitor
import app.dialogs.SizeUnit
import io.reactivex.Observable
import androidx.core.graphics.drawable.DrawableCompat
import app.content.ContentItem
import java.io.Serializable
import java.net.URLEncoder

fun CharSequence.truncateWords(numberOfWords: Int, delimiter: String): CharSequence {
    // Splits twice and keeps numberOfWords-1 pieces when over the limit, e.g. "a b c d" with 3 and
    // " " gives "a b ..."; numberOfWords of 0 makes subList throw.
    return if (this.split(delimiter).size > numberOfWords) TextUtils.join(delimiter, this.split(delimiter).subList(0, numberOfWords-1)) + " ..." else this
}

fun Downloadable.updateDownloadProgress(download: Download) {
    if (this.childDownloads.isNotEmpty()) {
        // When no child id matches, apply runs on null and every safe-call assignment is skipped,
        // so nothing changes.
        this.childDownloads.firstOrNull { (it as BaseDownloadable).id == download.id }.apply {
            this?.totalSize = download.total
            this?.currentSize = download.downloaded
            this?.progress = download.progress
        }
    } else {
        this.apply {
            this.totalSize = download.total
            this.currentSize = download.downloaded
            this.progress = download.progress
        }
    }
    // Runs in both branches, so a parent shows the status of whichever child last reported.
    this.status = download.status
}

fun Downloadable.updateNestedDownloadProgress(download: Download) {
    if (this.childDownloads.isNotEmpty()) {

        // Course downloads keep their items one level deeper, inside their children
        if (this.tag.contains(StripeType.COURSE.downloaderComponent.simpleName)) {
            // Flattens lecture children into their items; every child must be a BaseDownloadable
            // or the cast throws.
            this.childDownloads.flatMap { (it as BaseDownloadable).childDownloads }
                .firstOrNull { (it as BaseDownloadable).id == download.id }.apply {
                    this?.totalSize = download.total
                    this?.currentSize = download.downloaded
                    this?.progress = download.progress
                }
            // The lecture holding the file takes its state, as the course does below.
            this.childDownloads.firstOrNull { lecture -> lecture.childDownloads.any { it.id == download.id } }?.status = download.status
        } else {
            // Same single-level match as updateDownloadProgress; an unknown id changes no child.
            this.childDownloads.firstOrNull { (it as BaseDownloadable).id == download.id } .apply {
                this?.totalSize = download.total
                this?.currentSize = download.downloaded
                this?.progress = download.progress
            }
        }

    } else {
        this.apply {
            this.totalSize = download.total
            this.currentSize = download.downloaded
            this.progress = download.progress
        }
    }
    this.status = download.status
}

fun View.setLayoutSize(size: Int) {
    (this.layoutParams as LinearLayout.LayoutParams).apply {
        width = size
        height = size
        // Assigning the params back to the View makes it request a new layout so the size takes
        // effect.
        layoutParams = this
    }
}

fun <T> Observable<T>.applyBackgroundSchedulers(): Observable<T> {
    // Threading is left to the transformer that NetworkService.instance supplies.
    return compose(NetworkService.instance.applySchedulersOnBackground())
}

fun String.capitalizeWords(): String {
    // Splitting on single spaces keeps empty pieces, so "cloud  academy" becomes "Cloud  Academy"
    // with both spaces kept.
    val wordList = split(" ")

    return if (wordList.size > 1) {
        wordList.map { it.capitalize() }.joinToString(" ")
    } else {
        wordList.first().capitalize()
    }
}

/**
 * Both toBundle functions compile to a static method taking a Pair array, so this one needs a
 * different JVM name.
 */
@JvmName("toBundleOf")
fun toBundle(vararg pairs: Pair<String, Any?>): Bundle = pairs.toBundle()

@Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
fun Array<out Pair<String, Any?>>.toBundle(): Bundle {
    val bundle = Bundle()

    // Branches are tried top to bottom, so a Bundle is stored with putBundle before the Parcelable
    // branch is reached; a repeated key keeps the last value.
    forEach { (key, value) ->
        when (value) {
            // A null value still creates the key, so containsKey returns true and the value reads
            // back as null.
            null -> bundle.putString(key, null)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is String -> bundle.putString(key, value)
            is Float -> bundle.putFloat(key, value)
            is Double -> bundle.putDouble(key, value)
            is Char -> bundle.putChar(key, value)
            is Short -> bundle.putShort(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is Parcelable -> bundle.putParcelable(key, value)


            is Array<*> -> when {
                value.isArrayOf<Int>() -> bundle.putIntArray(key, value as IntArray)
                value.isArrayOf<Long>() -> bundle.putLongArray(key, value as LongArray)
                value.isArrayOf<CharSequence>() -> bundle.putCharSequenceArray(key, value as Array<CharSequence>)
                value.isArrayOf<String>() -> bundle.putStringArray(key, value as Array<String>)
                value.isArrayOf<Parcelable>() -> bundle.putParcelableArray(key, value as Array<Parcelable>)
                else -> throw IllegalArgumentException("Unsupported bundle component (${value.javaClass})")
            }

            is IntArray -> bundle.putIntArray(key, value)
            is LongArray -> bundle.putLongArray(key, value)
            is FloatArray -> bundle.putFloatArray(key, value)
            is DoubleArray -> bundle.putDoubleArray(key, value)
            is CharArray -> bundle.putCharArray(key, value)
            is ShortArray -> bundle.putShortArray(key, value)
            is BooleanArray -> bundle.putBooleanArray(key, value)


            else -> throw IllegalArgumentException("Unsupported bundle component (${value.javaClass})")
        }
    }

    return bundle
}

fun Context.dipToPx(dip: Float): Int {
    // Multiplies by screen density and truncates, e.g. 10.5dp at density 1.5 gives 15.75, returned
    // as 15.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, this.resources.displayMetrics).toInt()
}

fun Context.intDipToPx(dip: Int): Int {
    return dipToPx(dip.toFloat())
}

fun View.hide() {
    // GONE frees the layout space; makeInvisible below keeps it.
    visibility = View.GONE
}

/**
 * Needed because this and View.hide() both compile to a static hide(View); showView below has the
 * same reason.
 */
@JvmName("hideView")
fun hide(view: View) = view.hide()

fun View?.hideIf(condition: Boolean) {
    // A null view is ignored.
    this?.visibility = if (condition) View.GONE else View.VISIBLE
}

fun View?.showIf(condition: Boolean) {
    this?.visibility = if (condition) View.VISIBLE else View.GONE
}

fun View.makeInvisible() {
    this.visibility = View.INVISIBLE
}

fun View.show() {
    visibility = View.VISIBLE
}

@JvmName("showView")
fun show(view: View) = view.show()


fun Long.formatFileSize(): String {
    val unit = SizeUnit.fromSize(this)
    // Shows one decimal in the unit SizeUnit.fromSize picks; String.format uses the default
    // locale, so the decimal mark may be a comma.
    return String.format("%.1f %s", this / unit.bytesPerUnit, unit.suffix)
}

fun Map<String, ContentItem>.getBlogItem(): ContentItem {
    // getValue throws NoSuchElementException when the StripeType key is absent; the other get*Item
    // helpers behave the same.
    return getValue(StripeType.BLOGPOST.toString())
}

fun Map<String, ContentItem>.getCourseItem(): ContentItem {
    return getValue(StripeType.COURSE.toString())
}

fun String.firstPart(): String {
    // "course_123" gives "course"; a string with no underscore comes back whole, and lastPart
    // gives "123" here.
    return split("_").first()
}

@JvmName("firstPartOf")
fun firstPart(tag: String): String = tag.firstPart()

/** URL-encodes as UTF-8; with spaceAsPercent a space becomes "%20" instead of "+". */
fun String.encode(spaceAsPercent: Boolean): String =
    URLEncoder.encode(this, "UTF-8").let { if (spaceAsPercent) it.replace("+", "%20") else it }

fun String.lastPart(): String {
    return split("_").last()
}

fun String.isAbsoluteUrl(): Boolean {
    val urlPattern = Regex("^(?:[a-zA-Z]+:)?//")
    return urlPattern.containsMatchIn(this)
}

fun Map<String, ContentItem>.getExamItem(): ContentItem {
    return getValue(StripeType.EXAM.toString())
}

fun Map<String, ContentItem>.getQuestionItem(): ContentItem {
    return getValue(StripeType.QUESTION.toString())
}

fun Map<String, ContentItem>.getQuizItem(): ContentItem {
    return getValue(StripeType.QUIZ.toString())
}

fun Map<String, ContentItem>.getResourceItem(): ContentItem {
    return getValue(StripeType.RESOURCE.toString())
}



fun PackageManager.isPackageInstalled(packageName: String) : Boolean {
    return try {
        // Throws NameNotFoundException for an unknown package, which becomes false.
        getApplicationInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}


fun Context.hasPictureInPicture(): Boolean  {
    // A null packageManager counts as no support.
    return packageManager?.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) ?: false
}

fun FirebaseCrashlytics.logError(t: Throwable? = null, tag: Any, msg: String) {
    // The receiver is not used; the shared instance is. The prefix uses the tag's class, so
    // passing this from MainActivity gives "E/MainActivity", while a String tag gives "E/String".
    FirebaseCrashlytics.getInstance().apply {
        log("E/${tag.javaClass.simpleName}: $msg")
        t?.let { recordException(it) }
    }
}

fun com.tonyodev.fetch2.Error.formatErrorName(): String {
    // An enum constant named FOO_BAR becomes "Foo bar".
    return name.lowercase().replace("_", " ").capitalize()
}

fun Downloadable.setErrorMessage(error: com.tonyodev.fetch2.Error?, waitingForNetwork: Boolean) {
    if (error != null) this.associatedMessage = error.formatErrorName()

    // The waiting text replaces any error text; with no error and no wait the old message stays.
    if (waitingForNetwork) {
        this.associatedMessage = if (NetworkMonitor.connected) "Waiting for Wi-Fi Connection" else "Waiting for Network"
    }
}

fun Drawable.tintDrawable(tint: Int): Drawable {
    // mutate() keeps the tint off other drawables sharing the same state; callers must use the
    // returned wrapper.
    val drawable = DrawableCompat.wrap(this.mutate())
    DrawableCompat.setTint(drawable, tint)
    return drawable
}

fun String.nullIfEmpty(): String?  {
    // Only "" maps to null; whitespace such as " " is returned unchanged.
    return if (this.isNotEmpty()) this else null
}
