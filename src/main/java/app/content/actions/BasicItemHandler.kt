package app.content.actions

import android.content.Context
import com.galmenia.cloudacademyapp.networking.response.v3.Entity

/**
 * Click handler that keeps every default behaviour and has no action attached.
 */
open class BasicItemHandler(context: Context, learningPath: Entity?) : ContentItemClickHandler(context, learningPath, action = null)
