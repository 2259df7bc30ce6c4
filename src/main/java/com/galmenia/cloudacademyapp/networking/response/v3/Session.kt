/*
 * Holds one learning session as read from the v3 JSON API, including nested step sessions, the
 * current step and the last activity, and lets it be passed between Android components as a
 * Parcelable. JSON keys map to fields through the Jackson annotations, and unknown keys are
 * ignored. The Parcelable side is written by hand. writeToParcel and createFromParcel must read
 * and write the fields in exactly the same order. Each nullable value that is not a String is
 * preceded by an int flag, 0 for null and 1 for present. Steps are nested Sessions, so both
 * methods recurse through them.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Session(
    @JsonProperty("end_date")
    val endDate: String? = null,
    @JsonProperty("last_activity")
    var lastActivity: LastActivity? = null,

    @JsonProperty("id")
    val id: Int? = null,
    @JsonProperty("creation_date")
    val creationDate: String? = null,
    @JsonProperty("steps")
    var steps: List<Session?>? = ArrayList(),
    @JsonProperty("is_completed")
    val isCompleted: Boolean? = null,
    @JsonProperty("entity")
    val entity: Entity? = null,
    @JsonProperty("entity_published_version_id")
    val entityPublishedVersionId: Int? = null,
    @JsonProperty("start_date")
    val startDate: String? = null,
    @JsonProperty("status")
    val status: String? = null,
    @JsonProperty("scorm_launch_link")
    val scormLaunchLink: String? = null,
    @JsonProperty("vcf_setup_status")
    var vcfSetupStatus: ValidationCheckStatus?= ValidationCheckStatus.NONE,
    @JsonProperty("certificate_url")
    var certificateUrl: String? = null,
    val statusEnum: SessionStatus = when (status) {
        "Completed" -> {
            SessionStatus.COMPLETED
        }
        "In progress" -> {
            SessionStatus.PROGRESS
        }
        else -> {
            SessionStatus.NONE
        }

    },
    @JsonProperty("current_step")
    val currentStep: CurrentStep? = null
) : Parcelable {

    // Gives the numeric id when present and otherwise the string "last", so callers get either an
    // Int or a String. For example, id 42 gives 42 and a null id gives "last".
    val activeSessionId: Any
        get() = id ?: "last"

    // Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
    // when it rebuilds a Session from a Parcel.
    companion object CREATOR : Parcelable.Creator<Session> {
        /**
         * Reads the fields in the same order writeToParcel writes them. A flag of 0 means the
         * value was null and nothing further was written for it.
         */
        override fun createFromParcel(parcel: Parcel): Session {
            val endDate = parcel.readString()
            val lastActivity = if (parcel.readInt() == 0) null else LastActivity.CREATOR.createFromParcel(parcel)
            val id = if (parcel.readInt() == 0) null else parcel.readInt()
            val creationDate = parcel.readString()
            val steps: ArrayList<Session?>?
            if (parcel.readInt() == 0) {
                steps = null
            } else {
                // Steps are laid out as a presence flag, then the count, then a flag and a
                // recursively parceled Session for each element. For example, [s, null] is stored
                // as 1, 2, 1, <s>, 0.
                val size = parcel.readInt()
                steps = ArrayList(size)
                repeat(size) {
                    steps.add(if (parcel.readInt() == 0) null else createFromParcel(parcel))
                }
            }
            // The Boolean is stored as a presence flag followed by 1 for true or 0 for false.
            val isCompleted = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val entity = if (parcel.readInt() == 0) null else Entity.CREATOR.createFromParcel(parcel)
            val entityPublishedVersionId = if (parcel.readInt() == 0) null else parcel.readInt()
            val startDate = parcel.readString()
            val status = parcel.readString()
            val scormLaunchLink = parcel.readString()
            // The enum travels by its constant name, and valueOf throws if the stored name matches
            // no constant.
            val vcfSetupStatus = if (parcel.readInt() == 0) null else ValidationCheckStatus.valueOf(parcel.readString()!!)
            val certificateUrl = parcel.readString()
            // statusEnum has no presence flag because it is never null. It is restored exactly as
            // written rather than derived again from status.
            val statusEnum = SessionStatus.valueOf(parcel.readString()!!)
            val currentStep = if (parcel.readInt() == 0) null else CurrentStep.CREATOR.createFromParcel(parcel)
            return Session(
                endDate, lastActivity, id, creationDate, steps, isCompleted, entity,
                entityPublishedVersionId, startDate, status, scormLaunchLink, vcfSetupStatus,
                certificateUrl, statusEnum, currentStep
            )
        }

        override fun newArray(size: Int): Array<Session?> {
            return arrayOfNulls(size)
        }
    }

    // Any field added or reordered here must move to the same position in createFromParcel, or
    // every later read will misalign.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(endDate)
        if (lastActivity==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // lastActivity is a var, so the null check does not smart-cast it, which is why !! is
            // used.
            lastActivity!!.writeToParcel(parcel,flags)
        }

        if (id==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeString(creationDate)
        if (steps==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // The count is written before the elements so the reader can size the list and repeat
            // exactly that many times.
            parcel.writeInt(steps!!.size)
            steps!!.forEach {
                if (it==null){
                    parcel.writeInt(0)
                }else{
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, flags)
                }
            }
        }
        if (isCompleted==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if (isCompleted) 1 else 0)
        }
        if (entity==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            entity.writeToParcel(parcel, flags)
        }
        if (entityPublishedVersionId==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(entityPublishedVersionId)
        }
        parcel.writeString(startDate)
        parcel.writeString(status)
        parcel.writeString(scormLaunchLink)
        if (vcfSetupStatus==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeString(vcfSetupStatus!!.name)
        }
        parcel.writeString(certificateUrl)
        parcel.writeString(statusEnum.name)
        if (currentStep==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            currentStep.writeToParcel(parcel, flags)
        }

    }

    override fun describeContents(): Int {
        return 0
    }
}
