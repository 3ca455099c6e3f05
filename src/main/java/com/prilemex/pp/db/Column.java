/*
 * Runtime-visible field annotation that getContentValues in DBHelper reads to choose a field's
 * column name and to detect a primary key.
 */
package com.prilemex.pp.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 备注：注解表的列
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Column {
	String columnName() default "";

	boolean notNull() default false;

	boolean primaryKey() default false;
}
