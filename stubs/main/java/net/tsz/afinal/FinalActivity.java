// Stands in for afinal's net.tsz.afinal.FinalActivity (afinal is not on Maven Central).
package net.tsz.afinal;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * After setContentView, every field of the activity's class annotated with @ViewInject gets the
 * view of its id, and a named click method is called when that view is clicked.
 */
public class FinalActivity extends Activity {

    /**
     * Only this overload injects views; afinal's FinalActivity also injects after
     * setContentView(View) and setContentView(View, LayoutParams).
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initInjectedView();
    }

    private void initInjectedView() {
        for (Field field : getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            View view = findViewById(inject.id());
            try {
                field.setAccessible(true);
                field.set(this, view);
                if (view != null && !TextUtils.isEmpty(inject.click())) {
                    final Method method = getClass().getMethod(inject.click(), View.class);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                method.invoke(FinalActivity.this, v);
                            } catch (InvocationTargetException e) {
                                Throwable cause = e.getCause();
                                throw cause instanceof RuntimeException
                                        ? (RuntimeException) cause : new RuntimeException(cause);
                            } catch (IllegalAccessException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                }
            } catch (IllegalAccessException | NoSuchMethodException e) {
                throw new RuntimeException("@ViewInject " + field.getName(), e);
            }
        }
    }
}
