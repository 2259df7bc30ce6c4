/*
 * Models a validation session parsed by Jackson: an id, an overall status from the status field,
 * and per-check results from validation_check_function_runs, each pairing a vcf_id with a
 * ValidationCheck.Status. Both the session and its nested Result are Parcelable. The session
 * writes its id, its status name, then a presence flag, a count and every Result. The private
 * factory functions at the end read the same sequence back and hand each result to Result's
 * creator, so the field order on both sides must match.
 */
package com.galmenia.cloudacademyapp.labs.steps.models

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonValue

class ValidationCheckSession(
    val id: Int,
    @param:JsonProperty("status")
    val overallStatus: Status,
    @param:JsonProperty("validation_check_function_runs")
    var checksList: List<Result>? = null
) : Parcelable {

    enum class Status(@JsonValue val rawType: String) {
        PASSED("passed"),
        FAILED("failed"),
        RUNNING("running")
    }

    /**
     * Its status uses ValidationCheck.Status, not the session's Status. So a result can also be
     * NONE, and it says SUCCESS where the session says PASSED.
     */
    class Result(
        @param:JsonProperty("vcf_id")
        val id: Int,
        var status: ValidationCheck.Status = ValidationCheck.Status.NONE
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            // The status is written as the constant name so the reader's valueOf can restore it.
            // For example, a parcel holding 7 then FAILED becomes a Result with id 7 and status
            // FAILED.
            dest.writeString(status.name)
        }

        companion object CREATOR : Parcelable.Creator<ValidationCheckSession.Result> {
            override fun createFromParcel(parcel: Parcel): Result {
                return Result(parcel)
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(overallStatus.name)
        // A presence flag precedes the nullable list
        if (checksList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(checksList!!.size)
            checksList!!.forEach { it.writeToParcel(dest, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<ValidationCheckSession> {
        override fun createFromParcel(parcel: Parcel): ValidationCheckSession {
            return ValidationCheckSession(parcel)
        }

        override fun newArray(size: Int): Array<ValidationCheckSession?> {
            return arrayOfNulls(size)
        }
    }

}

/**
 * Reads an int and then a status name, mirroring Result.writeToParcel. The name must match a
 * ValidationCheck.Status constant, or valueOf throws IllegalArgumentException.
 */
private fun Result(parcel: Parcel): ValidationCheckSession.Result {
    return ValidationCheckSession.Result(
        parcel.readInt(),
        ValidationCheck.Status.valueOf(parcel.readString()!!)
    )
}

private fun ValidationCheckSession(parcel: Parcel): ValidationCheckSession {
    return ValidationCheckSession(
        parcel.readInt(),
        ValidationCheckSession.Status.valueOf(parcel.readString()!!),
        when (parcel.readInt()) {
            0 -> null
            else -> {
                // The count bounds the loop. A count of zero yields an empty list, which is
                // distinct from the null produced by a 0 flag.
                val size = parcel.readInt()
                (0 until size).map {
                    ValidationCheckSession.Result.createFromParcel(parcel)
                }
            }
        }
    )
}
