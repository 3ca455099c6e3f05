/*
 * Runtime-retained marker annotation with no members, allowed only on type declarations.
 */
package com.prilemex.pp.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Except {

}
