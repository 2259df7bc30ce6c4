package app.content.actions;

/**
 * Click on an item of a list. onItemAction is a row's secondary action (such as its download
 * button); rows without one never call it.
 */
public interface ItemClickListener<T> {

    void onItemClick(T item);

    default void onItemAction(T item) {
    }

    default void onItemLongClick(T item) {
    }
}
