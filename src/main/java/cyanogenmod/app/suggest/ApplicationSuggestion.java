/*
 * Parcelable holder for two strings and two Uris, written in a versioned, size-prefixed layout.
 * writeToParcel emits version 4, a size slot and the fields, then back-fills the size. The parcel
 * constructor reads the fields only for version 1 or later and always jumps to the end of the
 * payload, so a reader skips bytes it does not understand.
 */
package cyanogenmod.app.suggest;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ApplicationSuggestion implements Parcelable {

    private Uri c;
    private String b;
    private String a;
    private Uri d;

    public static final Parcelable.Creator<ApplicationSuggestion> CREATOR
            = new Parcelable.Creator<ApplicationSuggestion>() {
        public ApplicationSuggestion createFromParcel(Parcel in) {
            return new ApplicationSuggestion(in);
        }

        public ApplicationSuggestion[] newArray(int size) {
            return new ApplicationSuggestion[size];
        }
    };

    /**
     * For example, if the payload was 120 bytes starting at position 8, reading ends at position
     * 128 however much was consumed; the fields stay null when VERSION is below 1.
     */
    ApplicationSuggestion(Parcel in) {
        final int VERSION = in.readInt();
        final int parcelableSize = in.readInt();
        final int startPosition = in.dataPosition();
        if (VERSION >= 1) {
            a = in.readString();
            b = in.readString();
            c = in.readParcelable(Uri.class.getClassLoader());
            d = in.readParcelable(Uri.class.getClassLoader());
        }
        // skip past the whole payload, including fields this version does not read
        in.setDataPosition(startPosition + parcelableSize);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The fields are written in the same order the constructor reads them; changing one side
     * without the other misaligns every field.
     */
    public void writeToParcel(Parcel out, int flags) {
        final int VERSION = 4;
        out.writeInt(VERSION);

        // placeholder for the payload size, filled in after the fields are written
        final int sizePosition = out.dataPosition();
        out.writeInt(0);
        final int startPosition = out.dataPosition();

        out.writeString(a);
        out.writeString(b);
        out.writeParcelable(c, flags);
        out.writeParcelable(d, flags);

        final int parcelableSize = out.dataPosition() - startPosition;
        out.setDataPosition(sizePosition);
        out.writeInt(parcelableSize);
        // Moves the write position back to the end of the payload, so data written after this
        // object follows it instead of overwriting it.
        out.setDataPosition(startPosition + parcelableSize);
    }

}
