/*
 * Singleton holding device-scoped settings in a preference repository separate from the user one.
 * It stores an advertising id, which defaults to the device ANDROID_ID, and a promo-code-used
 * flag, which defaults to false. Each accessor hands its PreferenceProperty delegate the KProperty
 * at a fixed index of delegatedProperties, so indices must stay matched to the getters.
 */
package app.core;

import android.provider.Settings;

import co.drasalix.gallara.baseui.preference.PreferenceProperty;
import co.drasalix.gallara.baseui.preference.PreferenceRepository;
import co.drasalix.gallara.baseui.preference.ResettablePreference;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KProperty;

public final class DevicePreferences extends ResettablePreference {
    public static final DevicePreferences instance = new DevicePreferences();

    /**
     * Declared before the delegates, so getRepository already returns this store when they are
     * built. Static fields initialize in textual order, so moving this below them would give the
     * delegates a null repository.
     */
    private static final PreferenceRepository store =
            new PreferenceRepository(IntentHelper.getAppContext(), "ramen.device.specific");

    private DevicePreferences(){}

    // Defaults to the device's ANDROID_ID.
    private static final PreferenceProperty advertisingIdPref =
        new PreferenceProperty(
                instance.getRepository(),
                "ADVERTISING_ID",
                Settings.Secure.getString(
                        IntentHelper.getAppContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID
                )
        );

    /**
     * Reads and writes the flag under IS_PROMO_CODE_USED. The value is false until
     * setPromoCodeUsed stores one.
     */
    private static final PreferenceProperty promoCodeUsedPref =
            new PreferenceProperty(instance.getRepository(), "IS_PROMO_CODE_USED", false);

    @Override
    public PreferenceRepository getRepository() {
        return store;
    }

    public final String getAdvertisingId() {
        // Uses index 0. The array is built last during class initialization but is read only when
        // a getter runs, after initialization has finished.
        return (String) advertisingIdPref.getValue(this, delegatedProperties[0]);
    }

    public final boolean isPromoCodeUsed() {
        return ((Boolean) promoCodeUsedPref.getValue(this, delegatedProperties[1])).booleanValue();
    }

    public final void setPromoCodeUsed(boolean used) {
        promoCodeUsedPref.setValue(this, delegatedProperties[1], used);
    }

    // Property references handed to the preference delegates.
    static final KProperty[] delegatedProperties = new KProperty[] {Reflection.property1(new PropertyReference1Impl(DevicePreferences.class, "advertisingId", "getAdvertisingId()Ljava/lang/String;", 0)), Reflection.property1(new PropertyReference1Impl(DevicePreferences.class, "isPromoCodeUsed", "isPromoCodeUsed()Z", 0))};
}
