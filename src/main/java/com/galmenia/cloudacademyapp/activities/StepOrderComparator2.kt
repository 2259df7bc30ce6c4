/*
 * Orders nullable entities by their order value; compareValues sorts nulls before any non-null
 * value.
 */
package com.galmenia.cloudacademyapp.activities

import com.galmenia.cloudacademyapp.networking.response.v3.Entity

class StepOrderComparator2<T> : Comparator<Entity?> {
    override fun compare(o1: Entity?, o2: Entity?): Int {
        return compareValues(o1?.order, o2?.order)
    }
}
