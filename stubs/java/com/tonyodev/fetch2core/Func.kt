// Stand-in for Fetch2's com.tonyodev.fetch2core.Func: the callback that receives a result on
// the main thread.
package com.tonyodev.fetch2core

fun interface Func<R> {
    fun call(result: R)
}
