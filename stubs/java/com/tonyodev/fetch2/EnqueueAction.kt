// Stand-in for Fetch2's com.tonyodev.fetch2.EnqueueAction: what enqueue does when the download
// already exists.
package com.tonyodev.fetch2

enum class EnqueueAction {
    UPDATE_ACCORDINGLY, DO_NOT_ENQUEUE_IF_EXISTING
}
