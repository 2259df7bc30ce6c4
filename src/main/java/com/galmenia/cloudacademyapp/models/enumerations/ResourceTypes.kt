package com.galmenia.cloudacademyapp.models.enumerations

/**
 * Enumeration that exposes the types of content in the contents system for any resource
 * @param rawMimeType the raw mime types
 * @param label the name of the type
 * */
enum class ResourceTypes(val rawMimeType: List<String>, val label: String) {
    
    PDF(listOf("application/pdf"),"PDF"),
    VIDEO(listOf("video/webm","video/mp4","video/quicktime"),"Video"),
    IMAGE(listOf("image/png","image/jpeg"),"Image"),
    WEB(listOf("text/html"),"Web"),
    FAKE(listOf("fake/attachment"),"Fake"),
    ZIP(listOf("application/zip"),"Zip"),
    /**
     * Empty list, so OTHER is only returned through the else branch.
     */
    OTHER(emptyList(),"");
    
    companion object {
        /**
         * Exact, case-sensitive match: "text/html; charset=utf-8" or "IMAGE/PNG" returns OTHER.
         */
        fun getResourceType(mimeType: String):ResourceTypes {
            // No mime type is in two lists, so branch order doesn't matter.
            return when(mimeType) {
                in PDF.rawMimeType -> PDF
                in VIDEO.rawMimeType -> VIDEO
                in IMAGE.rawMimeType -> IMAGE
                in WEB.rawMimeType -> WEB
                in FAKE.rawMimeType -> FAKE
                in ZIP.rawMimeType -> ZIP
                else -> OTHER
            }
        }
    }
    
}
