package app.net

/**
 * Represents entry in archive with directory structure.
 *
 * [ArchiveEntry] keeps track of the location of this entry in archive, as well as
 * all children (for directories)
 */
class ArchiveEntry(
    /** Absolute path to the entry in archive */
    val canonicalPath: FsPath,
    val directory: Boolean = false,
    val comment: String = "",
    val compressedSize: Long = -1,
    val size: Long = -1,
    val offset: Long = -1,
    val compressionMethod: Int = -1,
    val lastModifiedAtMillis: Long? = null,
    val localHeaderOffset: Long = -1
) {
    /**
     * The list is mutable and starts empty, so children are added after the entry is built.
     */
    val children = mutableListOf<FsPath>()
}
