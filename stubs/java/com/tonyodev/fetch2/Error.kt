// Stand-in for Fetch2's com.tonyodev.fetch2.Error: why a download or request failed.
package com.tonyodev.fetch2

enum class Error {
    NONE, UNKNOWN, HTTP_NOT_FOUND, CONNECTION_TIMED_OUT, UNKNOWN_IO_ERROR, REQUEST_WITH_FILE_PATH_ALREADY_EXIST;

    var throwable: Throwable? = null
}
