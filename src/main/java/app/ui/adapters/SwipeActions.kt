package app.ui.adapters

/**
 * What a list does when one of its rows is swiped away or dragged to another place.
 */
interface SwipeActions {
    fun onSwiped(position: Int, direction: Int)

    fun onMoved(fromPosition: Int, toPosition: Int)
}
