/*
 * Models a closed set of section kinds. Each kind is a nested final subclass with a private
 * constructor and one shared instance that carries a fixed label. Parceling keeps that identity:
 * writeToParcel stores a single int, and the matching CREATOR reads it back, ignores it and
 * returns the existing instance. After a round trip, therefore, == comparison still works even
 * though equals is not overridden. The kind restored is chosen by which CREATOR the reader uses,
 * not by the int, since every kind writes 1.
 */
package home;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Parcelable section types; each subtype is a singleton carrying a display label.
 */
public abstract class HomeSection implements Parcelable {
  private final String label;

  /**
   * Takes a Kotlin DefaultConstructorMarker it never reads and forwards to the private
   * constructor. The nested subclasses call the private one directly, which Java allows inside the
   * same top-level class.
   */
  public HomeSection(String label, DefaultConstructorMarker marker) {
    this(label);
  }

  private HomeSection(String label) {
    this.label = label;
  }

  public final String getLabel() {
    return label;
  }

  @Override
  public final int describeContents() {
    // Returns 0 because no section writes file descriptors into the parcel.
    return 0;
  }

  public static final class ContinueReading extends HomeSection {
    /**
     * Created when the nested class is first initialized, before CREATOR, so createFromParcel
     * never returns null.
     */
    public static final ContinueReading instance = new ContinueReading();

    public static final Parcelable.Creator<ContinueReading> CREATOR =
        new Parcelable.Creator<ContinueReading>() {
          @Override
          public ContinueReading createFromParcel(Parcel parcel) {
            // The int must still be read so the parcel position moves past it. Skipping this read
            // would shift every later value read from the same parcel by four bytes.
            parcel.readInt();
            return instance;
          }

          @Override
          public ContinueReading[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
            return new ContinueReading[size];
          }
        };

    private ContinueReading() {
      super("Continue reading");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // The written value is never checked on reading. Only its presence matters, because the read
      // side consumes exactly one int.
      dest.writeInt(1);
    }
  }

  public static final class RecommendReading extends HomeSection {
    public static final RecommendReading instance = new RecommendReading();

    public static final Parcelable.Creator<RecommendReading> CREATOR =
        new Parcelable.Creator<RecommendReading>() {
          @Override
          public RecommendReading createFromParcel(Parcel parcel) {
            parcel.readInt();
            return instance;
          }

          @Override
          public RecommendReading[] newArray(int size) {
            return new RecommendReading[size];
          }
        };

    private RecommendReading() {
      super("Recommend reading");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(1);
    }
  }

  public static final class FreeTrial extends HomeSection {
    public static final FreeTrial instance = new FreeTrial();

    public static final Parcelable.Creator<FreeTrial> CREATOR =
        new Parcelable.Creator<FreeTrial>() {
          @Override
          public FreeTrial createFromParcel(Parcel parcel) {
            parcel.readInt();
            return instance;
          }

          @Override
          public FreeTrial[] newArray(int size) {
            return new FreeTrial[size];
          }
        };

    private FreeTrial() {
      super("free trial");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(1);
    }
  }

  public static final class SeeMore extends HomeSection {
    public static final SeeMore instance = new SeeMore();

    public static final Parcelable.Creator<SeeMore> CREATOR =
        new Parcelable.Creator<SeeMore>() {
          @Override
          public SeeMore createFromParcel(Parcel parcel) {
            parcel.readInt();
            return instance;
          }

          @Override
          public SeeMore[] newArray(int size) {
            return new SeeMore[size];
          }
        };

    private SeeMore() {
      super("See more");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(1);
    }
  }

  public static final class LibraryPage extends HomeSection {
    public static final LibraryPage instance = new LibraryPage();

    public static final Parcelable.Creator<LibraryPage> CREATOR =
        new Parcelable.Creator<LibraryPage>() {
          @Override
          public LibraryPage createFromParcel(Parcel parcel) {
            parcel.readInt();
            return instance;
          }

          @Override
          public LibraryPage[] newArray(int size) {
            return new LibraryPage[size];
          }
        };

    private LibraryPage() {
      super("Library page");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Uses the same one-int format as the other sections. The write here and the read in this
      // class's CREATOR must change together, or later fields in the parcel would be read from the
      // wrong position.
      dest.writeInt(1);
    }
  }
}
