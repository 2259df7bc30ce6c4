/*
 * Exposes a SparseArray's values, ordered by index and so by ascending key, as a lazy sequence;
 * each iterator snapshots the size and walks indices from zero.
 */
package app.dialogs

import android.util.SparseArray

import java.util.ConcurrentModificationException

/**
 * SparseArray 转换成 Sequence
 */
class SparseArraySequence<T>(private val array: SparseArray<out T?>) : Sequence<T?> {
    override fun iterator(): Iterator<T?> {
        return SparseArrayIterator()
    }

    inner class SparseArrayIterator : Iterator<T?> {
        private val expectedSize: Int = array.size()
        private var index = 0


        override fun hasNext(): Boolean {
            return expectedSize>index
        }

        override fun next(): T? {
            // Only a size change is caught; values replaced in place while iterating pass
            // unnoticed.
            if (array.size() != expectedSize) {
                throw ConcurrentModificationException()
            }
            return array.valueAt(index++)
        }
    }
}
