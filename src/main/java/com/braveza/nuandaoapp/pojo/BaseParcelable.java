/*
 * Parcels an object by reflection instead of per-class code. writeToParcel writes each eligible
 * field with Parcel.writeValue, and createFromParcel reads the values back with readValue in the
 * same sequence. Writer and reader must therefore walk the same class with the same fields, or
 * values land in the wrong fields.
 */
package com.braveza.nuandaoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.braveza.nuandaoapp.util.ReflectUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Parcelable base of the pojos: writes every field (subclass fields first, static and final ones
 * aside) in the order ReflectUtil finds them, and createFromParcel reads them back in that order.
 * Each subclass's CREATOR makes an empty object and calls createFromParcel.
 */
public class BaseParcelable implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		try {
			// Each value must be a type writeValue accepts, such as strings, boxed primitives,
			// Parcelables and lists of them; writeValue throws on any other type.
			for (Field field : ReflectUtil.getAllFields(getClass())) {
				if (isParcelled(field)) {
					dest.writeValue(field.get(this));
				}
			}
		} catch (IllegalAccessException e) {
			// Rethrown unchecked; isParcelled has already made every visited field accessible.
			throw new IllegalStateException(e);
		}
	}

	public void createFromParcel(Parcel source) {
		try {
			for (Field field : ReflectUtil.getAllFields(getClass())) {
				if (isParcelled(field)) {
					// Uses this class's loader so nested pojo values can be recreated.
					Object value = source.readValue(getClass().getClassLoader());
					// A null read for a primitive field is skipped, leaving the field's default,
					// because Field.set throws when given null for a primitive.
					if (value != null || !field.getType().isPrimitive()) {
						field.set(this, value);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean isParcelled(Field field) {
		if (Modifier.isStatic(field.getModifiers()) || ReflectUtil.isFinalField(field)) {
			return false;
		}
		// Opens private fields of every class in the hierarchy to the get and set calls in both
		// loops.
		field.setAccessible(true);
		return true;
	}
}
