/*
 * Carries one movie's certificate, genre, language, release date, cast and crew names and two
 * integer ids between Android components as a Parcelable. A Parcel stores no field names, so the
 * Parcel constructor and writeToParcel must handle the ten fields in the same order and with the
 * same types. CREATOR is the entry point Android uses to rebuild an instance. There are no
 * setters, so inside this class the fields are filled only from a Parcel.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MovieItem implements Parcelable
{
    private String Certificate;
    private int ExternalMovieID;
    private String MovieDirector;
    private String MovieGenre;
    private int MovieId;
    private String MovieLanguage;
    private String MovieName;
    private String MusicDirector;
    private String ReleaseDate;
    private String Starring;

    /**
     * Reads in writeToParcel's order (Certificate, ExternalMovieID, MovieName, and so on), which
     * is not the field declaration order. A new field has to go into the same position in both
     * methods.
     */
    protected MovieItem(Parcel in) {
        Certificate = in.readString();
        ExternalMovieID = in.readInt();
        MovieName = in.readString();
        MovieDirector = in.readString();
        MovieGenre = in.readString();
        MovieId = in.readInt();
        MovieLanguage = in.readString();
        MusicDirector = in.readString();
        Starring = in.readString();
        ReleaseDate = in.readString();
    }

    public static final Creator<MovieItem> CREATOR = new Creator<MovieItem>() {
        @Override
        public MovieItem createFromParcel(Parcel in) {
            return new MovieItem(in);
        }

        @Override
        public MovieItem[] newArray(int size) {
            return new MovieItem[size];
        }
    };

    public String getCertificate() {
        return this.Certificate;
    }

    public int getExternalMovieID() {
        return this.ExternalMovieID;
    }

    public String getMovieDirector() {
        return this.MovieDirector;
    }

    public String getMovieGenre() {
        return this.MovieGenre;
    }

    public int getMovieId() {
        return this.MovieId;
    }

    public String getMovieLanguage() {
        return this.MovieLanguage;
    }

    public String getMovieName() {
        return this.MovieName;
    }

    public String getMusicDirector() {
        return this.MusicDirector;
    }

    public String getReleaseDate() {
        return this.ReleaseDate;
    }

    /**
     * Joins name and language with no separator, so name "Movie" and language "Tamil" give
     * "MovieTamil". A null part becomes the text "null".
     */
    public String getSearchString()
    {
        return this.MovieName + this.MovieLanguage;
    }

    public String getStarring() {
        return this.Starring;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(Certificate);
        out.writeInt(ExternalMovieID);
        out.writeString(MovieName);
        out.writeString(MovieDirector);
        out.writeString(MovieGenre);
        out.writeInt(MovieId);
        out.writeString(MovieLanguage);
        out.writeString(MusicDirector);
        out.writeString(Starring);
        out.writeString(ReleaseDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
