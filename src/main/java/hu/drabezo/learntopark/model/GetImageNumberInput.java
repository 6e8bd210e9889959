/*
 * Bundles an image type and ID, a drive type, a free flag and a token into one Parcelable value.
 * Only the token can change after construction, through setToken.
 */
package hu.drabezo.learntopark.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GetImageNumberInput implements Parcelable {

    private String imageType;
    private String imageID;
    private String driveType;
    private boolean isFree;
    private String token;

    public GetImageNumberInput(String imageType, String imageID, String driveType, boolean isFree, String token) {
        this.imageType = imageType;
        this.imageID = imageID;
        this.driveType = driveType;
        this.isFree = isFree;
        this.token = token;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: imageType, imageID,
     * driveType, the flag, token. Reordering either side alone would shift every later field into
     * the wrong variable.
     */
    protected GetImageNumberInput(Parcel in) {
        imageType = in.readString();
        imageID = in.readString();
        driveType = in.readString();
        // The flag travels as a single byte, and any nonzero byte reads back as true.
        isFree = in.readByte() != 0;
        token = in.readString();
    }

    public String getImageType() {
        return imageType;
    }

    public String getDriveType() {
        return driveType;
    }

    public String getToken() {
        return token;
    }

    public String getImageID() {
        return imageID;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isFree() {
        return isFree;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageType);
        dest.writeString(imageID);
        dest.writeString(driveType);
        // true is written as 1 and false as 0, matching the nonzero test in the Parcel
        // constructor.
        dest.writeByte((byte) (isFree ? 1 : 0));
        dest.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetImageNumberInput> CREATOR = new Creator<GetImageNumberInput>() {
        @Override
        public GetImageNumberInput createFromParcel(Parcel in) {
            return new GetImageNumberInput(in);
        }

        @Override
        public GetImageNumberInput[] newArray(int size) {
            return new GetImageNumberInput[size];
        }
    };
}
