/*
 * Describes one list entry by a string id, two int values for title and avatar and a free flag,
 * and can be written to and rebuilt from a Parcel through CREATOR.
 */
package hu.drabezo.learntopark.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParkingListItem implements Parcelable {

    /**
     * Leaves id null, both ints 0 and free false.
     */
    public ParkingListItem() {

    }

    private int avatarID;
    private int titleID;
    private boolean free;
    private String id;

    public ParkingListItem(String id, int titleID, int avatarID, boolean free) {
        this.id = id;
        this.titleID = titleID;
        this.avatarID = avatarID;
        this.free = free;
    }

    /**
     * The Parcel order is id, titleID, free, avatarID, which differs from declaration order but
     * must stay identical to writeToParcel. A nonzero byte reads as free.
     */
    protected ParkingListItem(Parcel in) {
        id = in.readString();
        titleID = in.readInt();
        free = in.readByte() != 0;
        avatarID = in.readInt();
    }

    public String getId() {
        return id;
    }

    public int getTitleID() {
        return titleID;
    }

    public boolean isFree() {
        return free;
    }

    public int getAvatarID() {
        return avatarID;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(titleID);
        dest.writeByte((byte) (free ? 1 : 0));
        dest.writeInt(avatarID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParkingListItem> CREATOR = new Creator<ParkingListItem>() {
        @Override
        public ParkingListItem createFromParcel(Parcel in) {
            return new ParkingListItem(in);
        }

        @Override
        public ParkingListItem[] newArray(int size) {
            return new ParkingListItem[size];
        }
    };
}
