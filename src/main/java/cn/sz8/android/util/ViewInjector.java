/*
 * Reflection-based view binding. inject scans only the fields declared by the activity's own
 * class, so fields inherited from a superclass stay unset. It must run after setContentView, or
 * findViewById returns null.
 */
package cn.sz8.android.util;

import android.app.Activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * 按 @BindView 的 id 把 Activity 的字段填上 findViewById 的结果；inject 与 bind 相同
 */
public class ViewInjector {

	/** @BindView(R.id.x) 或 @BindView(id = R.id.x) */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface BindView {
		int value() default 0;

		int id() default 0;
	}

	public static void inject(Activity activity) {
		for (Field field : activity.getClass().getDeclaredFields()) {
			BindView bind = field.getAnnotation(BindView.class);
			if (bind == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				// value wins over id when both are set; setAccessible lets private fields be
				// assigned.
				field.set(activity, activity.findViewById(bind.value() != 0 ? bind.value() : bind.id()));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void bind(Activity activity) {
		inject(activity);
	}
}
