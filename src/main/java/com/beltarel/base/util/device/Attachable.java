package com.beltarel.base.util.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltarel.base.ui.document.AttachableCreator;

/**
 * The kind of a document to attach: its icon and type name (a MIME type). Parcelled as the icon
 * first, then the type name, the order AttachableCreator reads.
 */
public class Attachable implements Parcelable {
    public static final Parcelable.Creator CREATOR = new AttachableCreator();

    private int iconRes;
    private String typeName;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(iconRes);
        dest.writeString(typeName);
    }
}
