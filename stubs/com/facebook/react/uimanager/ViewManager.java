/*
 * Stand-in for React Native's ViewManager: creates the native view of a JS component and sets its
 * props through the manager's @ReactProp setters, as the UI manager does when JS renders it.
 */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View, C> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /** Each prop goes to the setter whose @ReactProp name matches, in the order given. */
    public void updateProperties(T viewToUpdate, Map<String, Object> props) throws Exception {
        for (Map.Entry<String, Object> prop : props.entrySet()) {
            for (Method method : getClass().getMethods()) {
                ReactProp reactProp = method.getAnnotation(ReactProp.class);
                if (reactProp != null && reactProp.name().equals(prop.getKey())) {
                    method.invoke(this, viewToUpdate, prop.getValue());
                }
            }
        }
    }
}
