/*
 * Wraps an optional setup progress number, filled by Jackson from the setup_progress field, and
 * moves it through a Parcel. A double cannot hold null, so writeToParcel sends a 0 or 1 flag
 * first, and the private factory reads that flag to decide whether a double follows.
 */
package com.galmenia.cloudacademyapp.labs.steps.models

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

class ProvisioningBlock(
    @param:JsonProperty("setup_progress")
    var setupProgress: Double? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A presence flag precedes the nullable value
        if (setupProgress == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(setupProgress!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<ProvisioningBlock> {
        override fun createFromParcel(parcel: Parcel): ProvisioningBlock {
            return ProvisioningBlock(parcel)
        }

        override fun newArray(size: Int): Array<ProvisioningBlock?> {
            return arrayOfNulls(size)
        }
    }

}

private fun ProvisioningBlock(parcel: Parcel): ProvisioningBlock {
    return ProvisioningBlock(
        when (parcel.readInt()) {
            // Any nonzero flag means a double follows. For example, a parcel holding 1 then 0.4
            // rebuilds setupProgress as 0.4, while a lone 0 rebuilds null.
            0 -> null
            else -> parcel.readDouble()
        }
    )
}
