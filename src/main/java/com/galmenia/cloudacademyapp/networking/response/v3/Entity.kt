/*
 * Holds one node of a JSON response tree, read by Jackson, whose steps list holds further nodes of
 * the same type, plus local-only state such as list position and download progress. Constructor
 * defaults work out the per-type step counts and the version-mismatch flag once, when the object
 * is built, from steps, majorVersionId and session. The hand-written Creator and writeToParcel
 * share one positional binary layout, so the two must change together and keep the same field
 * order. Helper members resolve the item's StripeType, build download tags and display labels,
 * flatten steps into a grouped list with header entries, and copy status in from fetch2 downloads.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.models.enumerations.DownloadStatusType
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Status

/**
 * Unknown JSON keys are skipped instead of failing deserialization. Each count default walks
 * steps, resolves every non-null child through entityTypeEnum, and yields 0 when steps is null. In
 * forceUpdateVersion the elvis binds tighter than !=, so mId is compared with
 * session?.entityPublishedVersionId ?: mId: majorVersionId 5 with published 6 gives true, while no
 * session gives 5 != 5, false, and a null majorVersionId gives false. Defaults run only for
 * omitted arguments, so the values the Creator passes in take their place.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Entity(
    @JsonProperty("steps_count") val stepsCount: Int? = null,
    @JsonProperty("owner") val owner: Owner? = null,
    @JsonProperty("detail_url") val detailUrl: String? = null,
    @JsonProperty("short_description") val shortDescription: String? = null,
    @JsonProperty("description") val description: String? = null,
    @JsonProperty("documentation") val documentation: String? = null,
    @JsonProperty("external_id") var externalID: String? = null,
    @JsonProperty("cover_url") val coverUrl: String? = null,
    @JsonProperty("student_count") val studentCount: Int? = null,
    @JsonProperty("order") var order: Int? = null,
    var listPosition: Int? = 0,
    @JsonProperty("step_id") val objectID: Int? = null,
    @JsonProperty("major_version_id") val majorVersionId: Int? = null,
    @JsonProperty("handle") val resourceHandle: String? = null,
    @JsonProperty("metadata") val resourceMetadata: Metadata? = null,
    @JsonProperty("resource_type") val resourceType: String? = null,
    @JsonProperty("progress") var progress: ProgressData? = null,
    @JsonProperty("taxonomy") val taxonomy: Taxonomy? = null,
    @JsonProperty("title") var title: String? = null,
    @JsonProperty("steps") val steps: List<Entity?>? = null,
    @JsonProperty("group") val group: Group? = null,
    val courseCount: Int = steps?.filter { entity -> entity?.entityTypeEnum() == StripeType.COURSE }?.count() ?: 0,
    val quizCount: Int = steps?.filter { entity -> entity?.entityTypeEnum() == StripeType.QUIZ }?.count() ?: 0,
    val labCount: Int = steps?.filter { entity -> entity?.entityTypeEnum() == StripeType.LAB }?.count() ?: 0,
    val labPlaygroundCount: Int = steps?.filter { entity -> entity?.entityTypeEnum() == StripeType.LABSTEP }?.count() ?: 0,
    val labChallengeCount: Int = steps?.filter { entity -> entity?.entityTypeEnum() == StripeType.LABCHALLENGE }?.count() ?: 0,
    val examCount: Int = steps?.filter { entity -> entity?.entityTypeEnum() == StripeType.EXAM }?.count() ?: 0,
    val resCount: Int = steps?.filter { entity -> entity?.entityTypeEnum() == StripeType.RESOURCE }?.count() ?: 0,
    val classRoomCount: Int = steps?.filter { entity -> entity?.entityTypeEnum() == StripeType.CLASSROOM }?.count() ?: 0,
    @JsonProperty("duration") var duration: Double? = null,
    @JsonProperty("general_type") val generalType: String? = null,
    @JsonProperty("difficulty") val difficulty: String? = null,
    @JsonProperty("difficulty_label") val difficultyLabel: String? = null,
    @JsonProperty("compound_id") val compoundId: CompoundID? = null,
    @JsonProperty("is_paywall_protected") val isPaywallProtected: Boolean? = null,
    @JsonProperty("aggregated_feedback") val aggregatedFeedback: AggregatedFeedback? = null,
    @JsonProperty("instructor") val instructor: Instructor? = null,
    @JsonProperty("descriptive_type") var descriptiveType: String? = null,
    @JsonProperty("descriptive_type_label") val descriptiveTypeLabel: String? = null,
    @JsonProperty("is_free") val isFree: Boolean? = null,
    @JsonProperty("publish_date") val publishDate: String? = null,
    @JsonProperty("player") val player: Player? = null,
    @JsonProperty("permissions") val permission: Permission? = null,
    @JsonProperty("statistics") var statistics: Statistics? = null,
    @JsonProperty("session") var session: Session? = null,
    @JsonProperty("vcf_counter") var validationChecksCount: Int = 0,
    @JsonProperty("url") var webUrl: String? = null,
    @JsonProperty("lecture_type") var lectureType: Int? = null,
    @JsonProperty("partial_duration") var averageDuration: Int? = null,
    var downloadProgress: Int = 0,
    var downloadId: Int = 0,
    var downloadStatus: DownloadStatusType = DownloadStatusType.NONE,
    var interactions: InteractionResponse? = null,
    // True when the session's published version differs from this major version
    var forceUpdateVersion: Boolean = majorVersionId?.let { mId -> mId != session?.entityPublishedVersionId ?: mId } ?: false
): Parcelable {

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Entity> = Creator()
    }

    class Creator : Parcelable.Creator<Entity> {
        /**
         * Reads fields back in exactly the order writeToParcel writes them; each nullable value is
         * preceded by an int flag where 0 means null and anything else means a value follows, so
         * one missed or extra read shifts every later field.
         */
        override fun createFromParcel(parcel: Parcel): Entity {
            val stepsCount = if (parcel.readInt() == 0) null else parcel.readInt()
            // parcelableCreator fetches the creator for Owner through kotlinx.parcelize, the same
            // route used below for AggregatedFeedback, Player and Permission.
            val owner = (if (parcel.readInt() == 0) null else parcelableCreator<Owner>().createFromParcel(parcel))
            val detailUrl = parcel.readString()
            val shortDescription = parcel.readString()
            val description = parcel.readString()
            val documentation = parcel.readString()
            val externalID = parcel.readString()
            val coverUrl = parcel.readString()
            val studentCount = if (parcel.readInt() == 0) null else parcel.readInt()
            val order = if (parcel.readInt() == 0) null else parcel.readInt()
            val listPosition = if (parcel.readInt() == 0) null else parcel.readInt()
            val objectID = if (parcel.readInt() == 0) null else parcel.readInt()
            val majorVersionId = if (parcel.readInt() == 0) null else parcel.readInt()
            val resourceHandle = parcel.readString()
            val resourceMetadata = (if (parcel.readInt() == 0) null else Metadata.CREATOR.createFromParcel(parcel))
            val resourceType = parcel.readString()
            val progress = (if (parcel.readInt() == 0) null else ProgressData.CREATOR.createFromParcel(parcel))
            val taxonomy = (if (parcel.readInt() == 0) null else Taxonomy.CREATOR.createFromParcel(parcel))
            val title = parcel.readString()

            // A list is stored as a presence flag, then its size, then for each element its own
            // null flag and, when present, a full nested Entity read recursively through CREATOR.
            val steps =
                if (parcel.readInt() == 0) null else {
                    val stepsSize = parcel.readInt()
                    val listValue =
                        MutableList<Entity?>(stepsSize) {
                            (if (parcel.readInt() == 0) null else Entity.CREATOR.createFromParcel(parcel))
                        }
                    listValue
                }

            val group = (if (parcel.readInt() == 0) null else Group.CREATOR.createFromParcel(parcel))
            // The counts are read as stored and passed to the constructor explicitly, so they are
            // not recomputed from the restored steps.
            val courseCount = parcel.readInt()
            val quizCount = parcel.readInt()
            val labCount = parcel.readInt()
            val labPlaygroundCount = parcel.readInt()
            val labChallengeCount = parcel.readInt()
            val examCount = parcel.readInt()
            val resCount = parcel.readInt()
            val classRoomCount = parcel.readInt()
            // Same flag-then-value pattern, with the value read as a double.
            val duration = if (parcel.readInt() == 0) null else parcel.readDouble()
            val generalType = parcel.readString()
            val difficulty = parcel.readString()
            val difficultyLabel = parcel.readString()
            val compoundId = (if (parcel.readInt() == 0) null else CompoundID.CREATOR.createFromParcel(parcel))
            // Booleans are stored as a presence flag followed by 1 or 0, so this yields null, true
            // or false.
            val isPaywallProtected = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val aggregatedFeedback = (if (parcel.readInt() == 0) null else parcelableCreator<AggregatedFeedback>().createFromParcel(parcel))
            val instructor = (if (parcel.readInt() == 0) null else Instructor.CREATOR.createFromParcel(parcel))
            val descriptiveType = parcel.readString()
            val descriptiveTypeLabel = parcel.readString()
            val isFree = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val publishDate = parcel.readString()
            val player = (if (parcel.readInt() == 0) null else parcelableCreator<Player>().createFromParcel(parcel))
            val permission = (if (parcel.readInt() == 0) null else parcelableCreator<Permission>().createFromParcel(parcel))
            val statistics = (if (parcel.readInt() == 0) null else Statistics.CREATOR.createFromParcel(parcel))
            val session = (if (parcel.readInt() == 0) null else Session.CREATOR.createFromParcel(parcel))
            val validationChecksCount = parcel.readInt()
            val webUrl = parcel.readString()
            val lectureType = if (parcel.readInt() == 0) null else parcel.readInt()
            // The value belongs to averageDuration on the entity; only the local name differs.
            val partialDuration = if (parcel.readInt() == 0) null else parcel.readInt()
            val downloadProgress = parcel.readInt()
            val downloadId = parcel.readInt()
            // The status is stored by enum constant name; valueOf throws if the string is not one
            // of DownloadStatusType's names.
            val downloadStatus = DownloadStatusType.valueOf(parcel.readString() as String)
            val interactions = if (parcel.readInt() == 0) null else InteractionResponse.CREATOR.createFromParcel(parcel)
            // The stored forceUpdateVersion is restored as is rather than worked out again from
            // majorVersionId and session.
            val isForceRefresh = parcel.readInt() != 0

            // Arguments are positional and must follow the constructor's declaration order; adding
            // or reordering a property means updating this call, the reads above and writeToParcel
            // together.
            return Entity(stepsCount, owner, detailUrl, shortDescription, description, documentation, externalID,
                coverUrl, studentCount, order, listPosition, objectID, majorVersionId, resourceHandle, resourceMetadata, resourceType,
                progress, taxonomy, title, steps, group, courseCount, quizCount, labCount, labPlaygroundCount,
                labChallengeCount, examCount, resCount, classRoomCount, duration, generalType, difficulty, difficultyLabel,
                compoundId, isPaywallProtected, aggregatedFeedback, instructor, descriptiveType, descriptiveTypeLabel, isFree, publishDate,
                player, permission, statistics, session, validationChecksCount, webUrl,  lectureType, partialDuration,
                downloadProgress, downloadId, downloadStatus, interactions, isForceRefresh)
        }

        /**
         * Array factory used by Parcel when reading arrays of this type; every slot starts as
         * null.
         */
        override fun newArray(size: Int): Array<Entity?> {
            return arrayOfNulls(size)
        }
    }

    // 0 declares that the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Prefers descriptiveType and falls back to compoundId.entityType only when descriptiveType is
    // null; whenever the factory returns null for the chosen string, UNKNOWN is returned, so
    // callers never receive null.
    fun entityTypeEnum(): StripeType {
        val descriptiveType = this.descriptiveType ?: this.compoundId?.entityType
        return StripeType.createStripeTypeFromString(descriptiveType) ?: StripeType.UNKNOWN
    }

    // Needs compoundId.entityId, compoundId.entityType and a recognised type, otherwise the tag is
    // empty. The tag joins the simple class name of the type's downloaderComponent, an underscore
    // and the id, so a component class named X and an id of 42 give X_42.
    val downloadableTag: String get() {
        val entityId = compoundId?.entityId
        val entityType = compoundId?.entityType

        if (entityId == null || entityType == null)
            return ""

        val stripeType = StripeType.createStripeTypeFromString(entityType) ?: return ""
        return stripeType.downloaderComponent.simpleName + "_" + entityId
    }

    // Case-sensitive rewrite of the server label, chosen by descriptiveType: for learning paths
    // "Learning Path" shows as "Course", for courses "Course" shows as "Lesson".
    val normalizedDescriptiveTypeLabel: String? get() {
        return if (descriptiveType == SlugType.LEARNING_PATH.type.name) {
            descriptiveTypeLabel?.replace("Learning Path", "Course")
        } else if (descriptiveType == SlugType.COURSE.type.name) {
            descriptiveTypeLabel?.replace("Course", "Lesson")
        } else {
            // For any other type both rewrites apply, Course first, so text produced by the second
            // rewrite is not turned into Lesson: "Learning Path Course" becomes "Learning Path
            // Lesson", then "Course Lesson".
            descriptiveTypeLabel?.replace("Course", "Lesson")?.replace("Learning Path", "Course")
        }
    }

    // Decides only from compoundId.entityType and ignores descriptiveType; a missing or unmapped
    // type is not in the list and gives false.
    fun isSuitableForDownload(): Boolean {
        val type = StripeType.createStripeTypeFromString(compoundId?.entityType)
        return (type in listOf(StripeType.RESOURCE, StripeType.COURSE, StripeType.QUIZ, StripeType.LECTURE, StripeType.LEARNING_PATH))
    }

    // Both parts of compoundId must be present, the same pair downloadableTag depends on.
    val isValid: Boolean
        get() = (compoundId?.entityId != null && compoundId?.entityType != null)

    enum class LectureType (val rawValue: Int) {
        VIDEO(1),
        TEXT(2);

        companion object {
            /**
             * Returns null both for a null value and for any integer other than 1 or 2.
             */
            fun getByValue(value: Int?): LectureType? = values().firstOrNull { it.rawValue == value }
        }

    }

    // Builds a flat display list of non-null steps sorted by order, with a header entry placed
    // before the first step of each group id. The steps are changed in place, so the edits also
    // show through this entity's own steps list.
    fun stepsForAdapter(): ArrayList<Entity?> {
        val masterList = mutableListOf<Entity?>()
        val groupIdList = mutableListOf<Int?>()

        // sortedBy puts steps with a null order first, and null steps are dropped after sorting.
        // Example: orders 2 (group A), 1 (no group), 3 (group A) give step1, header A, step2,
        // step3; a group id seen again later gets no second header.
        steps?.sortedBy { it?.order }?.filterNotNull()?.forEach { step ->
            if (step.group?.id != null && !groupIdList.contains(step.group?.id)) {
                // The header is a bare Entity holding only a Group built from the step's group id
                // and title, so its counts are 0 and its other fields keep their defaults.
                masterList.add(Entity(group = Group(step.group?.id, 0, step.group?.title)))
                groupIdList.add(step.group?.id)
            }
            // Set on every real step's group; the header's Group keeps the values it was built
            // with.
            step.group?.viewType = 1
            // Each step takes this entity's compoundId.entityId as its externalID, overwriting any
            // value that came from JSON.
            step.externalID = compoundId?.entityId
            // Picks the first session step whose entity compoundId equals this step's compoundId;
            // no session or no match leaves the value null.
            val progress = session?.steps
                ?.firstOrNull { session -> session?.entity?.compoundId?.equals(step.compoundId) == true }
                ?.lastActivity?.progress?.toDouble()

            // Progress is always replaced, so a step with no session match ends up with
            // completeness null rather than keeping its JSON progress.
            step.progress = ProgressData(progressCompleteness = progress)
            masterList.add(step)
        }
        // The returned ArrayList is new, but the step objects in it are the same ones held in
        // steps.
        return ArrayList(masterList)
    }

    // Convenience overload that takes id, progress and status from a fetch2 Download.
    fun updateDownloadData(download: Download) {
        updateDownloadData(download.id, download.progress, download.status)
    }

    // Touches only the local download fields; the fetch2 Status is mapped onto DownloadStatusType,
    // which is what gets written to the parcel by name.
    fun updateDownloadData(downloadId: Int, downloadProgress: Int, downloadStatus: Status) {
        this.downloadId = downloadId
        this.downloadProgress = downloadProgress
        this.downloadStatus = DownloadStatusType.fromDownloadStatus(downloadStatus)
    }

    // Mirror of Creator.createFromParcel: each nullable value is written as flag 0, or flag 1
    // followed by the value; strings go through writeString, which carries null itself, so they
    // get no separate flag.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            if (stepsCount == null) writeInt(0) else {
                writeInt(1)
                writeInt(stepsCount)
            }

            if (owner == null) writeInt(0) else {
                writeInt(1)
                owner.writeToParcel(this, flags)
            }
            writeString(detailUrl)
            writeString(shortDescription)
            writeString(description)
            writeString(documentation)
            writeString(externalID)
            writeString(coverUrl)
            if (studentCount == null) writeInt(0) else {
                writeInt(1)
                writeInt(studentCount)
            }
            if (order == null) writeInt(0) else {
                writeInt(1)
                writeInt(order!!)
            }
            if (listPosition == null) writeInt(0) else {
                writeInt(1)
                writeInt(listPosition!!)
            }
            if (objectID == null) writeInt(0) else {
                writeInt(1)
                writeInt(objectID)
            }
            if (majorVersionId == null) writeInt(0) else {
                writeInt(1)
                writeInt(majorVersionId)
            }
            writeString(resourceHandle)
            if (resourceMetadata == null) writeInt(0) else {
                writeInt(1)
                resourceMetadata.writeToParcel(this, flags)
            }
            writeString(resourceType)
            if (progress == null) writeInt(0) else {
                writeInt(1)
                progress?.writeToParcel(this, flags)
            }
            if (taxonomy == null) writeInt(0) else {
                writeInt(1)
                taxonomy.writeToParcel(this, flags)
            }
            writeString(title)

            // Nested steps are written recursively with the same flags, so the parcel carries the
            // whole steps tree.
            if (steps == null) writeInt(0) else {
                val stepsList = steps
                writeInt(1)
                writeInt(steps.size)
                for (i in stepsList.indices) {
                    val v = stepsList[i]
                    if (v == null) writeInt(0) else {
                        writeInt(1)
                        v.writeToParcel(this, flags)
                    }
                }
            }

            if (group == null) writeInt(0) else {
                writeInt(1)
                group.writeToParcel(this, flags)
            }
            // Counts are written as they currently stand, and the receiving side keeps them as
            // written.
            writeInt(courseCount)
            writeInt(quizCount)
            writeInt(labCount)
            writeInt(labPlaygroundCount)
            writeInt(labChallengeCount)
            writeInt(examCount)
            writeInt(resCount)
            writeInt(classRoomCount)
            if (duration == null) writeInt(0) else {
                writeInt(1)
                writeDouble(duration!!)
            }
            writeString(generalType)
            writeString(difficulty)
            writeString(difficultyLabel)
            if (compoundId == null) writeInt(0) else {
                writeInt(1)
                compoundId.writeToParcel(this, flags)
            }

            if (isPaywallProtected == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (isPaywallProtected!!) 1 else 0)
            }

            if (aggregatedFeedback == null) writeInt(0) else {
                writeInt(1)
                aggregatedFeedback.writeToParcel(this, flags)
            }
            if (instructor == null) writeInt(0) else {
                writeInt(1)
                instructor.writeToParcel(this, flags)
            }
            writeString(descriptiveType)
            writeString(descriptiveTypeLabel)
            if (isFree == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (isFree!!) 1 else 0)
            }
            writeString(publishDate)
            if (player == null) writeInt(0) else {
                writeInt(1)
                player.writeToParcel(this, flags)
            }

            if (permission == null) writeInt(0) else {
                writeInt(1)
                permission.writeToParcel(this, flags)
            }

            if (statistics == null) writeInt(0) else {
                writeInt(1)
                statistics?.writeToParcel(this, flags)
            }

            if (session == null) writeInt(0) else {
                writeInt(1)
                session?.writeToParcel(this, flags)
            }

            writeInt(validationChecksCount)
            writeString(webUrl)
            if (lectureType == null) writeInt(0) else {
                writeInt(1)
                writeInt(lectureType!!)
            }

            if (averageDuration == null) writeInt(0) else {
                writeInt(1)
                writeInt(averageDuration!!)
            }
            writeInt(downloadProgress)
            writeInt(downloadId)
            // Written by name to match the valueOf call in the Creator.
            writeString(downloadStatus.name)

            if (interactions == null) writeInt(0) else {
                writeInt(1)
                interactions?.writeToParcel(this, flags)
            }
            // Written last and read back last as isForceRefresh.
            writeInt(if (forceUpdateVersion) 1 else 0)
        }
    }
}
