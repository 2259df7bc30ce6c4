/*
 * Maps a user JSON payload through Jackson onto a Parcelable data class so it can travel in
 * Android Parcels. writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel
 * reads them back in exactly that order, so a field added, removed or reordered in one must be
 * matched in the other. Each nullable nested object is preceded by an int flag, 0 for null and 1
 * for present. The user actions list is preceded by its count.
 */
package com.galmenia.cloudacademyapp.networking.response

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NewUserResponse(
        @JsonProperty("actor_id") var actorId: String,
        var id: Int,
        @JsonProperty("first_name") var firstName: String?,
        @JsonProperty("last_name") var lastName: String?,
        var avatar: String?,
        var email: String?,
        @JsonProperty("customer_lifecycle") var customerLifecycle: String?,
        @JsonProperty("membership_tier") var membershipTier: String?,
        var subscription: SubscriptionResponse?,
        @JsonProperty("skills_overall") var skillOverall: NewLeaderboardResponse?,
        @JsonProperty("company_membership") var companyMembership: MembershipResponse?,
        var features: MutableList<String>,
        @JsonProperty("default_company")var defaultCompany: DefaultCompany?,
        @JsonProperty("user_actions")var userActions: List<UserAction>
      ) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(actorId)
    parcel.writeInt(id)
    parcel.writeString(firstName)
    parcel.writeString(lastName)
    parcel.writeString(avatar)
    parcel.writeString(email)
    parcel.writeString(customerLifecycle)
    parcel.writeString(membershipTier)
    // The flag must come before the nested fields: createFromParcel reads this int first and calls
    // the nested creator only when it is nonzero.
    if (subscription == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      subscription!!.writeToParcel(parcel, flags)
    }
    if (skillOverall == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      skillOverall!!.writeToParcel(parcel, flags)
    }
    if (companyMembership == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      companyMembership!!.writeToParcel(parcel, flags)
    }
    // writeStringList writes the size followed by each string, which is the layout
    // createStringArrayList reads back.
    parcel.writeStringList(features)
    if (defaultCompany == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      defaultCompany!!.writeToParcel(parcel, flags)
    }
    // The count goes first so the reader knows how many records follow. For example, 3 actions
    // write 3 and then three records, while an empty list writes only 0.
    parcel.writeInt(userActions.size)
    userActions.forEach { it.writeToParcel(parcel, flags) }

  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<NewUserResponse> {
    override fun createFromParcel(parcel: Parcel): NewUserResponse {
      return NewUserResponse(
              parcel.readString()!!,
              parcel.readInt(),
              parcel.readString(),
              parcel.readString(),
              parcel.readString(),
              parcel.readString(),
              parcel.readString(),
              parcel.readString(),
              if (parcel.readInt() == 0) null else parcelableCreator<SubscriptionResponse>().createFromParcel(parcel),
              if (parcel.readInt() == 0) null else parcelableCreator<NewLeaderboardResponse>().createFromParcel(parcel),
              if (parcel.readInt() == 0) null else parcelableCreator<MembershipResponse>().createFromParcel(parcel),
              parcel.createStringArrayList(),
              if (parcel.readInt() == 0) null else parcelableCreator<DefaultCompany>().createFromParcel(parcel),
              mutableListOf<UserAction>().apply {
                // The range end is evaluated once, so the count is read before the first item. A
                // count of 2 gives indices 0 and 1, which means two creator calls.
                for (i in 0 until parcel.readInt()) {
                  add(parcelableCreator<UserAction>().createFromParcel(parcel))
                }
              }
      )
    }

    override fun newArray(size: Int): Array<NewUserResponse?> {
      return arrayOfNulls(size)
    }
  }
}
