// Stand-in for Fetch2's com.tonyodev.fetch2core.DownloadBlock: one byte range of a download
// (the stand-in downloads each file as a single block).
package com.tonyodev.fetch2core

class DownloadBlock(
    val downloadId: Int,
    val blockPosition: Int,
    val startByte: Long,
    val endByte: Long,
    val downloadedBytes: Long
)
