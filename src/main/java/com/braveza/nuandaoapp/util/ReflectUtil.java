/*
 * Reflection helpers: a test for the final modifier, and a collector of every field declared on a
 * class and on each of its superclasses up to, but not including, Object.
 */
package com.braveza.nuandaoapp.util;

import android.annotation.SuppressLint;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public final class ReflectUtil {

	public static boolean isFinalField(Field field) {
		return Modifier.isFinal(field.getModifiers());
	}

	/**
	 * FUNCTION: 获取所有字段,包括父类的字段
	 * */
	public static List<Field> getAllFields(Class<?> target) {
		List<Field> allFields = new ArrayList<Field>();
		if (null == target) {
			return allFields;
		}
		Class<?> current = target;
		// getDeclaredFields includes private and static fields. The list runs from the target
		// upward, so for B extends A it holds B's fields and then A's. A null target gives an
		// empty list.
		while (null != current
				&& !current.getName().equals(Object.class.getName())) {
			Field[] currentFields = current.getDeclaredFields();
			for (Field currentField : currentFields) {
				allFields.add(currentField);
			}
			current = current.getSuperclass();
		}
		return allFields;
	}
}
