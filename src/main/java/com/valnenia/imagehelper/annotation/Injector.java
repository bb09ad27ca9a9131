/*
 * Fills view fields by reflection. It walks the target's class and each superclass, and for every
 * field carrying @ViewId it looks the id up in source and writes the found view into the field.
 */
package com.valnenia.imagehelper.annotation;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 组件注入：把target(含父类)中带@ViewId的字段设为source(Activity或View)里对应id的view
 */
public class Injector {

	public static void inject(Object target, Object source) {
		for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				ViewId viewId = field.getAnnotation(ViewId.class);
				if (viewId == null) {
					continue;
				}
				// Any source that is not an Activity is cast to View, so another type throws
				// ClassCastException; an id that is not found leaves the field null.
				View view = source instanceof Activity ? ((Activity) source).findViewById(viewId.value())
						: ((View) source).findViewById(viewId.value());
				// Needed because annotated fields are private, as in the activities here.
				field.setAccessible(true);
				try {
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
