/*
 * Picks the largest binary unit, from bytes to gigabytes, that a byte count reaches, and pairs it
 * with a display suffix.
 */
package app.dialogs

/**
 * 显示文件大小的单位
 */
enum class SizeUnit(val bytesPerUnit:Float,val suffix: String){
    BYTE(1f,"B"),
    KILOBYTE(1024f,"KB"),
    MEGABYTE(1024f*1024,"MB"),
    GIGABYTE(1024f*1024*1024,"GB");
    companion object{
        fun fromSize(size:Long):SizeUnit{
            return when{
                // Checks run from largest down, e.g. 1536 bytes gives 1.5 KB; zero or negative
                // sizes fall to BYTE.
                size / GIGABYTE.bytesPerUnit >= 1 -> GIGABYTE
                size / MEGABYTE.bytesPerUnit >= 1 -> MEGABYTE
                size / KILOBYTE.bytesPerUnit >= 1 -> KILOBYTE
                else -> BYTE
            }
        }
    }
}
