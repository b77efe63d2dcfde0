/*
 * Carries a conversation type and a page size, defaulting to UNKNOWN and 100, and flattens them
 * into a Parcel so they can pass between Android components.
 */
package io.trtc.tuikit.atomicxcore.api

import android.os.Parcel
import android.os.Parcelable

data class ConversationFetchOption(
    var type: ConversationType = ConversationType.UNKNOWN,
    var count: Int = 100
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeInt(count)
    }

    companion object CREATOR : Parcelable.Creator<ConversationFetchOption> {
        override fun createFromParcel(parcel: Parcel): ConversationFetchOption {
            return ConversationFetchOption(
                type = ConversationType.valueOf(parcel.readString()!!),
                count = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ConversationFetchOption?> {
            return arrayOfNulls(size)
        }
    }
}
