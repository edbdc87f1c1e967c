/*
 * Stand-in for React Native's ReactInstanceManagerBuilder: the application and the packages of
 * the instance (see ReactInstanceManager).
 */
package com.facebook.react;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManagerBuilder {

    private Application application;
    private final List<ReactPackage> packages = new ArrayList<>();

    public ReactInstanceManagerBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public ReactInstanceManagerBuilder addPackages(List<ReactPackage> reactPackages) {
        packages.addAll(reactPackages);
        return this;
    }

    public ReactInstanceManager build() {
        return new ReactInstanceManager(application, packages);
    }
}
