// Stand-in for Firebase Realtime Database's IgnoreExtraProperties annotation (not served by any
// registry here). When a class carries it, DataSnapshot.getValue(Class) skips stored keys that
// have no setter or public field on the class without logging a warning.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
