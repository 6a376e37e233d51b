/*
 * Defines an abstract base that stores a schema version and two identity-hash strings and leaves
 * all table and lifecycle work to subclasses. The constructor fixes the three values, and the
 * final getters return them unchanged, so a subclass cannot alter what it reports. Subclasses
 * implement seven callbacks, each given an androidx.sqlite SQLiteConnection; validation reports
 * its outcome through the nested ValidationResult.
 */
package g0;

import androidx.room.RoomOpenDelegateMarker;
import androidx.sqlite.SQLiteConnection;

/**
 * Schema callbacks for a database, tied to a schema version and its identity hashes.
 */
public abstract class ReceiptDataSource implements RoomOpenDelegateMarker {
  /**
   * The fields are final and set only in the constructor. Nothing checks them, so a null hash is
   * stored and returned as is.
   */
  private final int version;
  private final String identityHash;
  private final String legacyIdentityHash;

  public ReceiptDataSource(int version, String identityHash,
      String legacyIdentityHash) {
    this.version = version;
    this.identityHash = identityHash;
    this.legacyIdentityHash = legacyIdentityHash;
  }

  public abstract void createAllTables(SQLiteConnection database);

  public abstract void dropAllTables(SQLiteConnection database);

  public abstract void onCreate(SQLiteConnection database);

  public abstract void onOpen(SQLiteConnection database);

  public abstract void onPreMigrate(SQLiteConnection database);

  public abstract void onPostMigrate(SQLiteConnection database);

  public abstract ValidationResult onValidateSchema(SQLiteConnection database);

  public final int getVersion() {
    return version;
  }

  public final String getIdentityHash() {
    return identityHash;
  }

  public final String getLegacyIdentityHash() {
    return legacyIdentityHash;
  }

  /**
   * A plain immutable pair: valid marks whether the check passed, and message holds whatever text
   * the subclass supplies. The constructor accepts any values, including a null message.
   */
  public static final class ValidationResult {
    public final boolean valid;
    public final String message;

    public ValidationResult(boolean valid, String message) {
      this.valid = valid;
      this.message = message;
    }
  }
}
