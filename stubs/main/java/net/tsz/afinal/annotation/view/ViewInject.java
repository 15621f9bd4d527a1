// Stands in for afinal's net.tsz.afinal.annotation.view.ViewInject (afinal is not on Maven Central).
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a FinalActivity that is bound to the view with this id after setContentView.
 * click names a public method of the activity taking a View, called when the view is clicked.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int id();

    /**
     * afinal's annotation also has longClick, itemClick, itemLongClick and select.
     */
    String click() default "";
}
