/*
 * Keeps one process-wide instance of the SDK's shared state: the project info, the current role, a
 * string-keyed field map, the application and current context, a flag parsed from a status string,
 * and the global listener. setApplication seeds the context and setContext later swaps it.
 * getString reads string resources through whichever context is current, in the project's language
 * unless another is given. isCloudEnv asks ComponentPool for the cloud component, so it can be
 * true only after that component is registered.
 */
package com.dratetor.router.pool;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.dratetor.router.listener.GlobalListener;
import com.dratetor.router.model.ProjectInfo;
import com.dratetor.router.model.RoleInfo;
import com.dratetor.router.protocol.function.YybMicroCloudProtocol;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * What the whole SDK shares: the project info and fields read from the config, the current role,
 * the context (the game activity once it is created, the application before) and the listener
 * that sees every message sent to the engine.
 */
public class ProxyPool {
    public static final ProxyPool instance = new ProxyPool();

    public static ProxyPool getInstance() {
        return instance;
    }

    private ProjectInfo projectInfo = new ProjectInfo();
    /**
     * Final with no setter: callers change this one RoleInfo in place.
     */
    private final RoleInfo roleInfo = new RoleInfo();
    private final Map<String, Object> fields = new HashMap<>();
    private Application application;
    private Context context;
    private boolean preStatus;
    /**
     * The default listener adds nothing of its own, so getGlobalListener returns a usable object
     * even if setGlobalListener was never called.
     */
    private GlobalListener globalListener = new GlobalListener() {
    };

    public ProjectInfo getProjectInfo() {
        return projectInfo;
    }

    public void setProjectInfo(ProjectInfo projectInfo) {
        this.projectInfo = projectInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * This also resets the context to the application, so call it before setContext; in the
     * reverse order the activity context is lost.
     */
    public void setApplication(Application application) {
        this.application = application;
        this.context = application;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Follows whichever ProjectInfo setProjectInfo last stored.
     */
    public String getCurrentLanguageName() {
        return projectInfo.getLanguageName();
    }

    /** The string resource named key, in the given language; "" when there is none. */
    public String getString(String key, String language) {
        // Looks the key up as a string resource of the app's own package; id 0 means there is
        // none. A context must already be set, or this throws a NullPointerException.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (id == 0) {
            return "";
        }
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        // A null or empty language keeps the device's current locale; "en", for example, loads the
        // resource for the en locale.
        if (language != null && !language.isEmpty()) {
            conf.setLocale(Locale.forLanguageTag(language));
        }
        return context.createConfigurationContext(conf).getString(id);
    }

    public String getString(String key) {
        return getString(key, getCurrentLanguageName());
    }

    public Object getField(String key) {
        return fields.get(key);
    }

    /**
     * def is returned only when the key is missing or mapped to null; any other value comes back
     * through toString.
     */
    public String getField(String key, String def) {
        Object value = fields.get(key);
        return value == null ? def : value.toString();
    }

    public void setField(String key, Object value) {
        fields.put(key, value);
    }

    public void setPreStatus(String status) {
        // Only the exact string "1" sets the flag; null, "0" or " 1" clear it.
        preStatus = "1".equals(status);
    }

    public boolean isPreStatus() {
        return preStatus;
    }

    public boolean isCloudEnv() {
        Object micro = ComponentPool.getInstance().getComponent(YybMicroCloudProtocol.class.getCanonicalName());
        // instanceof is also false for null, so this returns false when no such component was
        // registered.
        return micro instanceof YybMicroCloudProtocol && ((YybMicroCloudProtocol) micro).isMicroEnv();
    }

    public GlobalListener getGlobalListener() {
        return globalListener;
    }

    public void setGlobalListener(GlobalListener globalListener) {
        this.globalListener = globalListener;
    }
}
