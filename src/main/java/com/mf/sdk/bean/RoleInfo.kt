/*
 * Carries a game role as a Parcelable: eight nullable strings written by writeToParcel and read
 * back by the private Parcel constructor in the same order, so the two lists must stay aligned.
 */
package com.mf.sdk.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The game role that is reported to the SDK server and sent along with an order.
 */
class RoleInfo() : Parcelable {
    var roleId: String? = null
    var roleName: String? = null
    var roleLevel: String? = null
    var serverId: String? = null
    var serverName: String? = null
    var vipLevel: String? = null
    var partyName: String? = null
    var roleBalance: String? = null

    /**
     * readString gives null for a field written as null, so an unset role field stays null after
     * the trip.
     */
    private constructor(parcel: Parcel) : this() {
        roleId = parcel.readString()
        roleName = parcel.readString()
        roleLevel = parcel.readString()
        serverId = parcel.readString()
        serverName = parcel.readString()
        vipLevel = parcel.readString()
        partyName = parcel.readString()
        roleBalance = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(roleId)
        parcel.writeString(roleName)
        parcel.writeString(roleLevel)
        parcel.writeString(serverId)
        parcel.writeString(serverName)
        parcel.writeString(vipLevel)
        parcel.writeString(partyName)
        parcel.writeString(roleBalance)
    }

    override fun describeContents() = 0

    /**
     * The companion named CREATOR is what Android looks up to recreate a RoleInfo from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<RoleInfo> {
        override fun createFromParcel(parcel: Parcel) = RoleInfo(parcel)
        override fun newArray(size: Int) = arrayOfNulls<RoleInfo>(size)
    }
}
