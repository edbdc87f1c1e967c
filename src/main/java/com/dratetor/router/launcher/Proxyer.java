/*
 * Singleton that turns an assets JSON config into live components and then fans host calls out to
 * them. load clears ComponentPool, stores the project section in ProxyPool, builds each listed
 * class through its no-arg constructor, registers it with its params and title, and injects every
 * registered instance. Every other method reads that pool, so load must run first or they find
 * nothing. Lifecycle and game calls go, in pool order, to each component implementing the matching
 * protocol, while login, zhifu, logout and exitGame reach only the channel component. Config
 * params are looked up per component at call time by class name.
 */
package com.dratetor.router.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratetor.router.component.ChannelServiceComponent;
import com.dratetor.router.component.ExtendChannelComponent;
import com.dratetor.router.helper.ChannelHelper;
import com.dratetor.router.helper.ToolHelper;
import com.dratetor.router.internal.Debugger;
import com.dratetor.router.internal.EventManage;
import com.dratetor.router.listener.ComponentBasicEventListener;
import com.dratetor.router.model.ChannelInfo;
import com.dratetor.router.model.ProjectInfo;
import com.dratetor.router.model.ZhifuInfo;
import com.dratetor.router.pool.ComponentPool;
import com.dratetor.router.pool.ProxyPool;
import com.dratetor.router.process.InjectKt;
import com.dratetor.router.protocol.lifecycle.ActivityLifecycleProtocol;
import com.dratetor.router.protocol.lifecycle.ApplicationLifecycleProtocol;
import com.dratetor.router.protocol.lifecycle.ComponentLifecycleProtocol;
import com.dratetor.router.utils.Params;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import sdk.proxy.protocol.CheckToolProtocol;

/**
 * The launcher: reads the config, creates the components it lists, and hands them the
 * application's and activity's lifecycle and the game's commands.
 */
public class Proxyer {
    /** The config file in assets: {"project": {...}, "components": [{"name", "title", "params"}]}. */
    public static final String CONFIG = "proxy_config.json";
    /**
     * Created eagerly when the class loads; the public field and getInstance return the same
     * object.
     */
    public static final Proxyer instance = new Proxyer();

    public static Proxyer getInstance() {
        return instance;
    }

    /**
     * Null until the host calls the setter; a later call replaces the earlier listener.
     */
    private ComponentBasicEventListener componentBasicEventListener;

    public void setComponentBasicEventListener(ComponentBasicEventListener listener) {
        componentBasicEventListener = listener;
    }

    public ComponentBasicEventListener getComponentBasicEventListener() {
        return componentBasicEventListener;
    }

    /** Loads the config and creates, registers and injects its components; a class missing from the build is skipped. */
    public void load(Application application) {
        // Stored before the config is read, so the application is in ProxyPool even when reading
        // fails below.
        ProxyPool.getInstance().setApplication(application);
        ComponentPool pool = ComponentPool.getInstance();
        // Clearing first means a second load replaces the components instead of adding them again;
        // if the config then fails to load, the pool stays empty.
        pool.clear();
        JSONObject config;
        // Any failure to open, read or parse the file, malformed JSON included, becomes one
        // IllegalStateException and ends load with no component registered.
        try (InputStream in = application.getAssets().open(CONFIG)) {
            config = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/" + CONFIG, e);
        }
        // The config must contain a project object and a components array; without them these
        // lookups return null and the calls that follow fail.
        JSONObject project = config.getJSONObject("project");
        ProxyPool.getInstance().setProjectInfo(project.toJavaObject(ProjectInfo.class));
        // Besides the typed ProjectInfo, each project key is also stored raw, so a key ProjectInfo
        // has no field for, e.g. {"foo":"x"}, is still reachable under the name foo.
        for (Map.Entry<String, Object> e : project.entrySet()) {
            ProxyPool.getInstance().setField(e.getKey(), e.getValue());
        }
        JSONArray list = config.getJSONArray("components");
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            String name = item.getString("name");
            // A component without a params object gets an empty Params, never null.
            Params params = new Params();
            JSONObject p = item.getJSONObject("params");
            if (p != null) {
                params.setParams(p);
            }
            try {
                // name must be a fully qualified class name whose class has an accessible no-arg
                // constructor; the instance is registered with its params and title, in config
                // order.
                pool.register(Class.forName(name).getDeclaredConstructor().newInstance(), params, item.getString("title"));
            } catch (ReflectiveOperationException | LinkageError ex) {
                // A class missing from the build, a missing dependency, no usable constructor or a
                // constructor that throws is logged and skipped, and the loop goes on; other
                // runtime exceptions, such as one from register, end load.
                Debugger.info("component not loaded: " + name + " " + ex);
            }
        }
        // Injection starts only after the whole list is registered and runs over what the pool
        // holds, so skipped entries are never injected.
        for (Object component : pool.getComponents()) {
            InjectKt.inject(component);
        }
    }

    /**
     * Keyed by the runtime class name, which for a component made by load is exactly the config's
     * name string.
     */
    private Params paramsOf(Object component) {
        return ComponentPool.getInstance().getComponentParams(component.getClass().getName());
    }

    /**
     * Each component is guarded on its own, so one throwing an Exception does not stop the rest;
     * errors such as LinkageError are not caught here, unlike in initApplication.
     */
    public void attachBaseContext(Context base) {
        for (Object c : ComponentPool.getInstance().getComponents()) {
            if (c instanceof ApplicationLifecycleProtocol) {
                try {
                    ((ApplicationLifecycleProtocol) c).attachBaseContext(base);
                } catch (Exception e) {
                    Debugger.info("attachBaseContext " + c.getClass().getName() + " " + e);
                }
            }
        }
    }

    /**
     * Passes each component its config params and catches both Exception and LinkageError per
     * component, so a component whose dependency is missing is logged and the loop continues.
     */
    public void initApplication() {
        for (Object c : ComponentPool.getInstance().getComponents()) {
            if (c instanceof ApplicationLifecycleProtocol) {
                try {
                    ((ApplicationLifecycleProtocol) c).initApplication(paramsOf(c));
                } catch (Exception | LinkageError e) {
                    Debugger.info("initApplication " + c.getClass().getName() + " " + e);
                }
            }
        }
    }

    private interface AppCall {
        void call(ApplicationLifecycleProtocol c);
    }

    /**
     * There is no try here: an exception from one component ends the loop and reaches the caller,
     * and later components miss the call.
     */
    private void eachApp(AppCall call) {
        for (Object c : ComponentPool.getInstance().getComponents()) {
            if (c instanceof ApplicationLifecycleProtocol) {
                call.call((ApplicationLifecycleProtocol) c);
            }
        }
    }

    public void onLowMemory() {
        eachApp(ApplicationLifecycleProtocol::onLowMemory);
    }

    public void onTrimMemory(int level) {
        eachApp(c -> c.onTrimMemory(level));
    }

    public void onTerminate() {
        eachApp(ApplicationLifecycleProtocol::onTerminate);
    }

    public void onApplicationConfigurationChanged(Configuration newConfig) {
        eachApp(c -> c.onApplicationConfigurationChanged(newConfig));
    }

    private interface ActivityCall {
        void call(ActivityLifecycleProtocol c);
    }

    /**
     * Works like eachApp for the activity protocol: unguarded, so the first throwing component
     * stops the rest.
     */
    private void eachActivity(ActivityCall call) {
        for (Object c : ComponentPool.getInstance().getComponents()) {
            if (c instanceof ActivityLifecycleProtocol) {
                call.call((ActivityLifecycleProtocol) c);
            }
        }
    }

    /** From here on the game activity is the context every component works in. */
    public void onCreate(Activity activity) {
        // Set before the loop so every component's onCreate already finds the activity in
        // ProxyPool.
        ProxyPool.getInstance().setContext(activity);
        for (Object c : ComponentPool.getInstance().getComponents()) {
            if (c instanceof ActivityLifecycleProtocol) {
                try {
                    ((ActivityLifecycleProtocol) c).onCreate(activity, paramsOf(c));
                } catch (Exception e) {
                    Debugger.info("onCreate " + c.getClass().getName() + " " + e);
                }
            }
        }
    }

    public void onStart() {
        eachActivity(ActivityLifecycleProtocol::onStart);
    }

    public void onRestart() {
        eachActivity(ActivityLifecycleProtocol::onRestart);
    }

    public void onResume() {
        eachActivity(ActivityLifecycleProtocol::onResume);
    }

    public void onPause() {
        eachActivity(ActivityLifecycleProtocol::onPause);
    }

    public void onStop() {
        eachActivity(ActivityLifecycleProtocol::onStop);
    }

    public void onDestroy() {
        eachActivity(ActivityLifecycleProtocol::onDestroy);
    }

    /**
     * Unlike the other activity callbacks, each component is guarded here, so one failing
     * onNewIntent does not keep the intent from the rest.
     */
    public void onNewIntent(Intent intent) {
        eachActivity(c -> {
            try {
                c.onNewIntent(intent);
            } catch (Exception e) {
                Debugger.info("onNewIntent " + e);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent is replaced by an empty one, so components can call methods on it
        // without a null check.
        Intent result = data != null ? data : new Intent();
        eachActivity(c -> c.onActivityResult(requestCode, resultCode, result));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        eachActivity(c -> c.onRequestPermissionsResult(requestCode, permissions, grantResults));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        eachActivity(c -> c.onConfigurationChanged(newConfig));
    }

    public void onBackPressed() {
        eachActivity(ActivityLifecycleProtocol::onBackPressed);
    }

    private interface ComponentCall {
        void call(ComponentLifecycleProtocol c);
    }

    /**
     * Unguarded like eachApp: the first exception ends the fan-out and propagates to the caller.
     */
    private void eachComponent(ComponentCall call) {
        for (Object c : ComponentPool.getInstance().getComponents()) {
            if (c instanceof ComponentLifecycleProtocol) {
                call.call((ComponentLifecycleProtocol) c);
            }
        }
    }

    /**
     * doInit: every component's params are reported to the check tool, then each component's init
     * gets its own config params with the game's init JSON over them.
     */
    public void init(JSONObject json) {
        // The check tool is optional; without it the reporting pass is skipped and only init runs.
        CheckToolProtocol checkTool = ToolHelper.INSTANCE.checkTool();
        // Reporting covers every pooled component, not only those implementing
        // ComponentLifecycleProtocol, and finishes before any init starts.
        for (Object c : ComponentPool.getInstance().getComponents()) {
            if (checkTool != null) {
                checkTool.checkComponentParams(c.getClass().getName(), paramsOf(c).toString());
            }
        }
        // Each component gets a fresh Params built from its config params and then the game's
        // JSON. For example, config {appId:"a",debug:"0"} with json {debug:"1"} gives init appId a
        // and debug 1; with json null, init sees the config params alone.
        eachComponent(c -> {
            Params params = new Params();
            params.setParams(paramsOf(c));
            if (json != null) {
                params.setParams(json);
            }
            c.init(params);
        });
    }

    /**
     * Only a channel component that is an ExtendChannelComponent counts. A plain
     * ChannelServiceComponent, or none, yields null, so login, zhifu and logout do nothing and
     * exitGame falls back to EventManage.
     */
    private ExtendChannelComponent channel() {
        ChannelServiceComponent channel = ComponentPool.getInstance().getChannelComponent();
        return channel instanceof ExtendChannelComponent ? (ExtendChannelComponent) channel : null;
    }

    /**
     * The params argument is not used; the channel's login takes none.
     */
    public void login(Params params) {
        ExtendChannelComponent channel = channel();
        if (channel != null) {
            channel.login();
        }
    }

    public void zhifu(ZhifuInfo info) {
        ExtendChannelComponent channel = channel();
        if (channel != null) {
            channel.zhifu(info);
        }
    }

    public void logout() {
        ExtendChannelComponent channel = channel();
        if (channel != null) {
            channel.logout();
        }
    }

    /** The channel's exit; without a channel the game's own exit (event or dialog) follows. */
    public void exitGame() {
        ExtendChannelComponent channel = channel();
        if (channel != null) {
            channel.exitGame();
        } else {
            EventManage.getInstance().exitGame();
        }
    }

    public void enterGame(Params params) {
        // Null becomes an empty Params, and the same instance goes to every component, so a change
        // one component makes is seen by those after it.
        Params p = params != null ? params : new Params();
        eachComponent(c -> c.enterGame(p));
    }

    public void createRole(Params params) {
        Params p = params != null ? params : new Params();
        eachComponent(c -> c.createRole(p));
    }

    public void levelChange(Params params) {
        Params p = params != null ? params : new Params();
        eachComponent(c -> c.levelChange(p));
    }

    /**
     * Passed through unchanged, null included; every component gets the same object.
     */
    public void initSuccessParams(JSONObject event) {
        eachComponent(c -> c.initSuccessParams(event));
    }

    public void loginSuccessParams(JSONObject obj) {
        eachComponent(c -> c.loginSuccessParams(obj));
    }

    public void loginRequestParams(HashMap<String, String> params) {
        eachComponent(c -> c.loginRequestParams(params));
    }

    public void zhifuRequestParams(HashMap<String, String> params) {
        eachComponent(c -> c.zhifuRequestParams(params));
    }

    /** The login is finished: the channel holds the account, and every component is told. */
    public void sdkLoginFinish(ChannelInfo info) {
        // Uses the channel component whatever its subtype, unlike channel(). Only uid, token and
        // passport are copied, and info must be non-null whenever a channel is registered.
        ChannelServiceComponent channel = ComponentPool.getInstance().getChannelComponent();
        if (channel != null) {
            channel.getAccountInfo().setUid(info.getUid());
            channel.getAccountInfo().setToken(info.getToken());
            channel.getAccountInfo().setPassport(info.getPassport());
        }
        // Components are told after the account is updated, so the channel already holds the new
        // uid when they run.
        eachComponent(c -> c.sdkLoginFinish(info));
    }

    /**
     * Only uid and token are blanked; passport and rzType keep their values, and no component is
     * notified.
     */
    public void clearAccount() {
        ChannelServiceComponent channel = ComponentPool.getInstance().getChannelComponent();
        if (channel != null) {
            channel.getAccountInfo().setUid("");
            channel.getAccountInfo().setToken("");
        }
    }

    /** The device code the game gets as omCode. */
    public String getImei() {
        return ChannelHelper.INSTANCE.getImei();
    }

    public String getAdCode() {
        return ChannelHelper.INSTANCE.getAdCode();
    }

    /** A value by key, as the information component serves it ("" when none does). */
    public String getProxyInfoByKey(String key) {
        // projectTool() is asked twice; a missing tool and a null answer both give the empty
        // string, so callers never see null.
        String value = ToolHelper.INSTANCE.projectTool() == null ? null : ToolHelper.INSTANCE.projectTool().getProxyInfoByKey(key);
        return value == null ? "" : value;
    }
}
