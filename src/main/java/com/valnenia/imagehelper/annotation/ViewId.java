/*
 * Marks a field with the view id that Injector binds to it; runtime retention lets reflection read
 * it.
 */
package com.valnenia.imagehelper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注组件对应的view id，由Injector注入
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewId {
	int value();
}
