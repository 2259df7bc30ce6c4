package app.util

import android.content.Context
import com.squareup.picasso.Picasso

/**
 * The app's one Picasso, built on the application context the first time a context is given.
 */
object ImageLoader {

    private var instance: Picasso? = null

    /**
     * A null context before the first build falls back to Picasso's own instance.
     */
    @JvmStatic
    @Synchronized
    fun picasso(context: Context?): Picasso {
        if (instance == null && context != null) {
            instance = Picasso.Builder(context.applicationContext).build()
        }
        return instance ?: Picasso.get()
    }

    @JvmStatic
    fun getPicasso(context: Context?): Picasso = picasso(context)

    @JvmStatic
    fun with(context: Context?): Picasso = picasso(context)
}
