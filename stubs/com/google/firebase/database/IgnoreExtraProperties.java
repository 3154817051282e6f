// Stand-in for Firebase Realtime Database's IgnoreExtraProperties (com.google.firebase.database):
// marks a class whose instances are read from children that may hold keys it has no field for.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
