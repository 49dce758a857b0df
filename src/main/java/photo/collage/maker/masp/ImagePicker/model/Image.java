/*
 * Immutable value for one media-store picture that can travel in an Intent through Parcelable.
 * ImagePicker hands a list of them in, and ImagePickerActivity returns a list of them.
 */
package photo.collage.maker.masp.ImagePicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the device's media store: its row id, file name and file path.
 */
public class Image implements Parcelable {
    private final long id;
    private final String name;
    private final String path;

    public Image(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as id, name, path, and createFromParcel reads them back in this same
        // order, so the two must change together.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in.readLong(), in.readString(), in.readString());
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
