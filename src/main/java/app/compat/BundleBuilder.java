/*
 * Builds an Android Bundle from key/value pairs by testing each value's runtime type in a fixed
 * order and calling the matching typed put method. When a value fits several types, the order of
 * the instanceof checks decides which put it gets. A value that matches no branch stops the whole
 * build with an IllegalArgumentException.
 */
package app.compat;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Size;
import android.util.SizeF;

import java.io.Serializable;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public abstract class BundleBuilder {
   public static final Bundle createBundle (Pair... pairs) {
      // Each pair's first element is cast to String as the key, so a non-String key fails with
      // ClassCastException. A later pair with the same key replaces the earlier entry.
      Intrinsics.checkNotNullParameter(pairs, "pairs");
      // The capacity is pairs.length, since each pair adds at most one entry.
      Bundle bundle = new Bundle(pairs.length);

      for(int index = 0; index < pairs.length; ++index) {
         Pair pair = pairs[index];
         String key = (String)pair.getFirst();
         Object value = pair.getSecond();
         // A null value still creates the key, mapped to null through putString.
         if (value == null) {
            bundle.putString(key, (String)null);
         } else if (value instanceof Boolean) {
            bundle.putBoolean(key, ((Boolean)value).booleanValue());
         } else if (value instanceof Byte) {
            bundle.putByte(key, ((Byte)value).byteValue());
         } else if (value instanceof Character) {
            bundle.putChar(key, ((Character)value).charValue());
         } else if (value instanceof Double) {
            bundle.putDouble(key, ((Double)value).doubleValue());
         } else if (value instanceof Float) {
            bundle.putFloat(key, ((Float)value).floatValue());
         } else if (value instanceof Integer) {
            bundle.putInt(key, ((Integer)value).intValue());
         } else if (value instanceof Long) {
            bundle.putLong(key, ((Long)value).longValue());
         } else if (value instanceof Short) {
            bundle.putShort(key, ((Short)value).shortValue());
         } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle)value);
         } else if (value instanceof CharSequence) {
            bundle.putCharSequence(key, (CharSequence)value);
         } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable)value);
         } else if (value instanceof boolean[]) {
            bundle.putBooleanArray(key, (boolean[])value);
         } else if (value instanceof byte[]) {
            bundle.putByteArray(key, (byte[])value);
         } else if (value instanceof char[]) {
            bundle.putCharArray(key, (char[])value);
         } else if (value instanceof double[]) {
            bundle.putDoubleArray(key, (double[])value);
         } else if (value instanceof float[]) {
            bundle.putFloatArray(key, (float[])value);
         } else if (value instanceof int[]) {
            bundle.putIntArray(key, (int[])value);
         } else if (value instanceof long[]) {
            bundle.putLongArray(key, (long[])value);
         } else if (value instanceof short[]) {
            bundle.putShortArray(key, (short[])value);
         } else if (value instanceof Object[]) {
            Class componentType = value.getClass().getComponentType();
            Intrinsics.checkNotNull(componentType);
            if (Parcelable.class.isAssignableFrom(componentType)) {
               bundle.putParcelableArray(key, (Parcelable[])value);
            } else if (String.class.isAssignableFrom(componentType)) {
               bundle.putStringArray(key, (String[])value);
            } else if (CharSequence.class.isAssignableFrom(componentType)) {
               bundle.putCharSequenceArray(key, (CharSequence[])value);
            } else {
               // An array whose component type is not Serializable, such as a plain Object[],
               // throws with the component's canonical name and the key.
               if (!Serializable.class.isAssignableFrom(componentType)) {
                  throw new IllegalArgumentException(
                     "Illegal value array type " + componentType.getCanonicalName() + " for key \"" + key + '"'
                  );
               }

               bundle.putSerializable(key, (Serializable)value);
            }
         } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable)value);
         } else if (value instanceof IBinder) {
            bundle.putBinder(key, (IBinder)value);
         } else if (value instanceof Size) {
            bundle.putSize(key, (Size)value);
         } else {
            // Anything left that is not a SizeF, for example a bare Object, is rejected with its
            // class name and the key.
            if (!(value instanceof SizeF)) {
               throw new IllegalArgumentException(
                  "Illegal value type " + value.getClass().getCanonicalName() + " for key \"" + key + '"'
               );
            }

            bundle.putSizeF(key, (SizeF)value);
         }
      }

      return bundle;
   }
}
