/*
 * Singleton store of per-user settings in one preference repository. Nested singletons for
 * profile, text and promo-book values share that same repository. Each accessor passes its
 * delegate the KProperty at a fixed index of its own class's delegatedProperties array, so indices
 * and getters must stay aligned. Composite getters and setters map these fields to domain objects.
 * User comes from profile fields, TextSettings from text fields and PromoBook from promo fields.
 * RamenSenderInfo mixes the profile id, the cached locale, the auth token and the device
 * advertising id.
 */
package app.core;

import app.model.PromoBook;
import app.model.User;
import app.text.TextSettings;
import app.text.TextSizeType;

import co.drasalix.gallara.baseui.preference.BooleanPreference;
import co.drasalix.gallara.baseui.preference.PreferenceProperty;
import co.drasalix.gallara.baseui.preference.PreferenceRepository;
import co.drasalix.gallara.baseui.preference.ResettablePreference;
import co.gallara.datamodel.model.api.RamenSenderInfo;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KProperty;

public final class UserPreferences extends ResettablePreference {
    public static final UserPreferences instance = new UserPreferences();

    /**
     * Initialized before the static block that builds the delegates, so instance.getRepository()
     * already returns this store there. Moving it below that block would pass the delegates a null
     * repository.
     */
    private static final PreferenceRepository store =
            new PreferenceRepository(IntentHelper.getAppContext(), "ramen.app");

    private UserPreferences() { }

    /**
     * Set once at class load as language-dash-country, for example en-US. A locale without a
     * country gives a trailing dash, as in en-. Later changes to the default locale are not picked
     * up.
     */
    private static String locale;

    @Override
    public PreferenceRepository getRepository() {
        return store;
    }

    private static final PreferenceProperty authTokenPref;
    private static final PreferenceProperty syncHistoryPurchasedPref;
    private static final BooleanPreference articleHintShowedPref;
    private static final BooleanPreference ratingShownPref;
    private static final PreferenceProperty editProfileHintPref;

    static {
        Locale locale = Locale.getDefault();
        UserPreferences.locale = locale.getLanguage() + "-" + locale.getCountry();
        // Defaults: an empty auth token, false for the purchase-record sync flag and true for the
        // edit-profile hint. The two BooleanPreference entries take whatever default that class
        // supplies.
        authTokenPref = new PreferenceProperty(instance.getRepository(), "auth_token", "");
        syncHistoryPurchasedPref = new PreferenceProperty(
            instance.getRepository(), "need_sync_history_purchased_record", Boolean.valueOf(false));
        // The two BooleanPreference entries are paired with mutable property references at indices
        // 2 and 3, while the other entries use read-only references.
        articleHintShowedPref = new BooleanPreference(instance.getRepository(), "is_article_hint_showed");
        ratingShownPref = new BooleanPreference(instance.getRepository(), "has_showed_rating");
        editProfileHintPref = new PreferenceProperty(
            instance.getRepository(), "has_edit_profile_hint", Boolean.valueOf(true)
        );
    }

    public final String getAuthToken() {
        // Index 0 pairs with the authToken reference, and the delegate's Object result is cast
        // back to String.
        return (String) authTokenPref.getValue(this, delegatedProperties[0]);
    }

    public final void setAuthToken(String token) {
        Intrinsics.checkNotNullParameter(token, "<set-?>");
        authTokenPref.setValue(this, delegatedProperties[0], token);
    }

    public final boolean getHasSyncHistoryPurchasedRecord() {
        return ((Boolean) syncHistoryPurchasedPref.getValue(this, delegatedProperties[1])).booleanValue();
    }

    public final void setHasSyncHistoryPurchasedRecord(boolean hasRecord) {
        syncHistoryPurchasedPref.setValue(this, delegatedProperties[1], Boolean.valueOf(hasRecord));
    }

    public final boolean isArticleHintShowed() {
        return articleHintShowedPref.getValue(this, delegatedProperties[2]);
    }

    public final boolean getHasShowRating() {
        return ratingShownPref.getValue(this, delegatedProperties[3]);
    }

    public final boolean getHasEditProfileHint() {
        return ((Boolean) editProfileHintPref.getValue(this, delegatedProperties[4])).booleanValue();
    }

    public final void setHasEditProfileHint(boolean hasHint) {
        editProfileHintPref.setValue(this, delegatedProperties[4], Boolean.valueOf(hasHint));
    }

    /**
     * Profile fields kept in the parent's repository under their own keys. The id defaults to -1
     * and the email to an empty string. First name, last name and username default to null.
     */
    public static final class ProfilePreferences {
        public static final ProfilePreferences instance = new ProfilePreferences();

        private static final PreferenceProperty idPref;
        private static final PreferenceProperty emailPref;
        private static final PreferenceProperty firstNamePref;
        private static final PreferenceProperty lastNamePref;
        private static final PreferenceProperty usernamePref;

        private ProfilePreferences() { }

        static {
            // Reading UserPreferences.instance here starts UserPreferences' own class
            // initialization first if it has not run, so its store exists before these delegates
            // are built.
            idPref = new PreferenceProperty(UserPreferences.instance.getRepository(), "id", -1);
            emailPref = new PreferenceProperty(UserPreferences.instance.getRepository(), "email", "");
            firstNamePref =
                new PreferenceProperty(UserPreferences.instance.getRepository(), "first_name", null);
            lastNamePref =
                new PreferenceProperty(UserPreferences.instance.getRepository(), "last_name", null);
            usernamePref =
                new PreferenceProperty(UserPreferences.instance.getRepository(), "username", null);
        }

        public final int getId() {
            // The delegate returns Object. Casting to Number and calling intValue unboxes the
            // stored int.
            return ((Number) idPref.getValue(this, delegatedProperties[0])).intValue();
        }

        public final void setId(int id) {
            idPref.setValue(this, delegatedProperties[0], id);
        }

        public final String getEmail() {
            return (String) emailPref.getValue(this, delegatedProperties[1]);
        }

        public final void setEmail(String email) {
            // A null email throws before anything is written. The name setters accept null.
            Intrinsics.checkNotNullParameter(email, "<set-?>");
            emailPref.setValue(this, delegatedProperties[1], email);
        }

        public final String getFirstName() {
            return (String) firstNamePref.getValue(this, delegatedProperties[2]);
        }

        public final void setFirstName(String firstName) {
            firstNamePref.setValue(this, delegatedProperties[2], firstName);
        }

        public final String getLastName() {
            return (String) lastNamePref.getValue(this, delegatedProperties[3]);
        }

        public final void setLastName(String lastName) {
            lastNamePref.setValue(this, delegatedProperties[3], lastName);
        }

        public final String getUsername() {
            return (String) usernamePref.getValue(this, delegatedProperties[4]);
        }

        public final void setUsername(String username) {
            usernamePref.setValue(this, delegatedProperties[4], username);
        }

        // Property references handed to the preference delegates.
        static final KProperty[] delegatedProperties = new KProperty[] {Reflection.property1(new PropertyReference1Impl(ProfilePreferences.class, "id", "getId()I", 0)), Reflection.property1(new PropertyReference1Impl(ProfilePreferences.class, "email", "getEmail()Ljava/lang/String;", 0)),
                Reflection.property1(new PropertyReference1Impl(ProfilePreferences.class, "firstName", "getFirstName()Ljava/lang/String;", 0)), Reflection.property1(new PropertyReference1Impl(ProfilePreferences.class, "lastName", "getLastName()Ljava/lang/String;", 0)),
                Reflection.property1(new PropertyReference1Impl(ProfilePreferences.class, "username", "getUsername()Ljava/lang/String;", 0))};
    }

    /**
     * Text display settings in the shared repository. The size type is stored as a string, and the
     * remark is an int.
     */
    public static final class TextPreferences {
        public static final TextPreferences instance = new TextPreferences();

        private static final PreferenceProperty textSizeTypePref;
        private static final PreferenceProperty textRemarkPref;

        private TextPreferences() { }

        static {
            // An empty string is the stored size type until one is set.
            textSizeTypePref =
                new PreferenceProperty(UserPreferences.instance.getRepository(), "text_size", "");
            // The remark defaults to 14 until setTextRemark stores another value.
            textRemarkPref =
                new PreferenceProperty(UserPreferences.instance.getRepository(), "text_remark", 14);
        }

        public final String getTextSizeType() {
            return (String) textSizeTypePref.getValue(this, delegatedProperties[0]);
        }

        public final void setTextSizeType(String sizeType) {
            Intrinsics.checkNotNullParameter(sizeType, "<set-?>");
            textSizeTypePref.setValue(this, delegatedProperties[0], sizeType);
        }

        public final int getTextRemark() {
            return ((Number) textRemarkPref.getValue(this, delegatedProperties[1])).intValue();
        }

        public final void setTextRemark(int remark) {
            textRemarkPref.setValue(this, delegatedProperties[1], remark);
        }

        // Property references handed to the preference delegates.
        static final KProperty[] delegatedProperties = new KProperty[] {Reflection.property1(new PropertyReference1Impl(TextPreferences.class, "textSizeType", "getTextSizeType()Ljava/lang/String;", 0)), Reflection.property1(new PropertyReference1Impl(TextPreferences.class, "textRemark", "getTextRemark()I", 0))};
    }

    /**
     * Promo book values in the shared repository. An id of -1 marks that no promo book is stored.
     */
    public static final class PromoPreferences {
        public static final PromoPreferences instance = new PromoPreferences();

        private static final PreferenceProperty bookIdPref;
        private static final PreferenceProperty expiredTimePref;

        private PromoPreferences() { }

        static {
            // The expiry time is a long that defaults to 0L, so it is read back through
            // Number.longValue.
            bookIdPref = new PreferenceProperty(UserPreferences.instance.getRepository(), "promo_book_id", -1);
            expiredTimePref =
                new PreferenceProperty(UserPreferences.instance.getRepository(), "promo_book_expired_time", 0L);
        }

        public final int getPromoBookId() {
            return ((Number) bookIdPref.getValue(this, delegatedProperties[0])).intValue();
        }

        public final void setPromoBookId(int bookId) {
            bookIdPref.setValue(this, delegatedProperties[0], bookId);
        }

        public final long getPromoBookExpiredTime() {
            return ((Number) expiredTimePref.getValue(this, delegatedProperties[1])).longValue();
        }

        public final void setPromoBookExpiredTime(long expiredTime) {
            expiredTimePref.setValue(this, delegatedProperties[1], expiredTime);
        }

        // Property references handed to the preference delegates.
        static final KProperty[] delegatedProperties = new KProperty[] {Reflection.property1(new PropertyReference1Impl(PromoPreferences.class, "id", "getId()I", 0)), Reflection.property1(new PropertyReference1Impl(PromoPreferences.class, "expiredTime", "getExpiredTime()J", 0))};
    }

    /**
     * With nothing stored, this builds a User with id -1, an empty email and null names and
     * username.
     */
    public final User getUserProfile() {
        ProfilePreferences profilePreferences = ProfilePreferences.instance;
        return new User(profilePreferences.getId(), profilePreferences.getEmail(), profilePreferences.getFirstName(), profilePreferences.getLastName(), profilePreferences.getUsername());
    }

    /**
     * Writes field by field. A null email makes setEmail throw after the id has already been
     * stored, so the later fields stay unchanged.
     */
    public final void setUserProfile(User user) {
        Intrinsics.checkNotNullParameter(user, "value");
        ProfilePreferences profilePreferences = ProfilePreferences.instance;
        ProfilePreferences.instance.setId(user.getId());
        ProfilePreferences.instance.setEmail(user.getEmail());
        profilePreferences.setFirstName(user.getFirstName());
        profilePreferences.setLastName(user.getLastName());
        profilePreferences.setUsername(user.getUsername());
    }

    public final TextSettings getTextSettings() {
        TextPreferences textPreferences = TextPreferences.instance;
        // The stored size string, empty if never set, goes to TextSizeType.Companion.fromValue
        // unchanged, together with the stored remark (14 by default).
        return new TextSettings(TextSizeType.Companion.fromValue(textPreferences.getTextSizeType()), textPreferences.getTextRemark());
    }

    public final RamenSenderInfo getSenderInfo() {
        DevicePreferences devicePreferences = DevicePreferences.instance;
        // Combines the profile id, the locale captured at class load, the auth token and the
        // device advertising id with a fixed app version string.
        return new RamenSenderInfo(ProfilePreferences.instance.getId(), locale, instance.getAuthToken(), devicePreferences.getAdvertisingId(), "8.25.14");
    }

    public final PromoBook getPromoBook() {
        PromoPreferences promoPreferences = PromoPreferences.instance;
        // After setPromoBook(null), the id is -1, so this returns null even though an old expiry
        // time may still be stored.
        int bookId = promoPreferences.getPromoBookId();
        // A negative id means no promo book is stored.
        return (bookId >= 0) ? new PromoBook(bookId, promoPreferences.getPromoBookExpiredTime()) : null;
    }

    public final void setPromoBook(PromoBook promoBook) {
        if (promoBook == null) {
            // Only the id is reset. The previous expiry stays in storage but is ignored while the
            // id is negative.
            PromoPreferences.instance.setPromoBookId(-1);
            return;
        }
        PromoPreferences promoPreferences = PromoPreferences.instance;
        // A book with a negative id is written but reads back as null from getPromoBook.
        promoPreferences.setPromoBookId(promoBook.getBookId());
        promoPreferences.setPromoBookExpiredTime(promoBook.getExpiredTime());
    }

    // Property references handed to the preference delegates.
    static final KProperty[] delegatedProperties = new KProperty[] {Reflection.property1(new PropertyReference1Impl(UserPreferences.class, "authToken", "getAuthToken()Ljava/lang/String;", 0)), Reflection.property1(new PropertyReference1Impl(UserPreferences.class, "hasSyncHistoryPurchasedRecord", "getHasSyncHistoryPurchasedRecord()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(UserPreferences.class, "isArticleHintShowed", "isArticleHintShowed()Z", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(UserPreferences.class, "hasShowRating", "getHasShowRating()Z", 0)),
            Reflection.property1(new PropertyReference1Impl(UserPreferences.class, "hasEditProfileHint", "getHasEditProfileHint()Z", 0))};
}
