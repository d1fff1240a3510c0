/*
 * Carries a game order between activities as a Parcelable: writeToParcel writes the nine fields in
 * a fixed order and the private Parcel constructor reads them back in that same order, so adding
 * or moving a field needs both changed together.
 */
package com.mf.sdk.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The game's order; sdkOrderId is the SDK server's order number once created.
 */
class OrderInfo() : Parcelable {
    var orderId: String? = null
    /**
     * Nullable Int, so it goes through writeValue and readValue, which keep null apart from 0;
     * writeInt could not.
     */
    var amount: Int? = null
    var goodsId: String? = null
    var goodsName: String? = null
    var currency: String? = null
    var payType: String? = null
    var extendParams: String? = null
    var callbackUrl: String? = null
    var sdkOrderId: String? = null

    private constructor(parcel: Parcel) : this() {
        orderId = parcel.readString()
        amount = parcel.readValue(Int::class.java.classLoader) as Int?
        goodsId = parcel.readString()
        goodsName = parcel.readString()
        currency = parcel.readString()
        payType = parcel.readString()
        extendParams = parcel.readString()
        callbackUrl = parcel.readString()
        sdkOrderId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeValue(amount)
        parcel.writeString(goodsId)
        parcel.writeString(goodsName)
        parcel.writeString(currency)
        parcel.writeString(payType)
        parcel.writeString(extendParams)
        parcel.writeString(callbackUrl)
        parcel.writeString(sdkOrderId)
    }

    override fun describeContents() = 0

    /**
     * Android looks up this companion through the static CREATOR field to rebuild an OrderInfo, or
     * an array of them, from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<OrderInfo> {
        override fun createFromParcel(parcel: Parcel) = OrderInfo(parcel)
        override fun newArray(size: Int) = arrayOfNulls<OrderInfo>(size)
    }
}
