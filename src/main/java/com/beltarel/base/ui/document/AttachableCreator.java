/*
 * Rebuilds an Attachable from a Parcel by reading an int icon resource and then a type name
 * string, so whatever writes the parcel must write those two values in that order.
 */
package com.beltarel.base.ui.document;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltarel.base.util.device.Attachable;

public class AttachableCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readAttachable(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newAttachableArray(size);
    }

    public Attachable readAttachable(Parcel in) {
        Attachable attachable = new Attachable();
        attachable.setIconRes(in.readInt());
        attachable.setTypeName(in.readString());

        return attachable;
    }

    /**
     * Returns an array of the given size in which every slot is null.
     */
    public Attachable[] newAttachableArray(int size) {
        return new Attachable[size];
    }
}
