/*
 * Handles taps on stripe items by building a fresh click handler for each tap. The handler gets
 * the item's action, the current stripe title and, for question items, the question as extra data.
 * Items without an entity are ignored.
 */
package app.content.actions

import android.content.Context
import com.galmenia.cloudacademyapp.networking.response.v3.ItemsItem
import com.galmenia.cloudacademyapp.networking.response.v3.QuestionItemsItem

open class StripeItemHandler(private val context: Context, private var stripeTitle: String?=null): ItemClickListener<ItemsItem> {
    override fun onItemClick(item: ItemsItem){
        item.entity?.let { entity ->
            ContentItemClickHandler(
                context,
                null,
                stripeTitle=stripeTitle,
                action =item.action,
                extraData = if(item is QuestionItemsItem) item.question else null
            ).onClick(entity)
        }
    }

    override fun onItemAction(item: ItemsItem) {
      //no Operation
    }

    /**
     * Changes the title given to handlers built by later clicks; earlier clicks are unaffected.
     */
    fun updateStripeTitle(stripeTitle: String?) {
        this.stripeTitle = stripeTitle
    }

}
