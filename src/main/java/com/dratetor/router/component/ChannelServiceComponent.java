package com.dratetor.router.component;

import com.dratetor.router.helper.ChannelHelper;
import com.dratetor.router.listener.CheckVersionListener;
import com.dratetor.router.model.AccountInfo;
import com.dratetor.router.pool.ComponentPool;
import com.dratetor.router.utils.Params;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel's component: it holds the logged-in account, reads its own params from the config
 * and keeps params others put for it.
 */
public class ChannelServiceComponent extends ExtendServiceComponent {
    private final AccountInfo accountInfo = new AccountInfo();
    private final Map<String, Object> paramMap = new HashMap<>();

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public String getComponentParams(String key) {
        return ComponentPool.getInstance().getComponentParams(getClass().getName()).getString(key);
    }

    public void putParam(String key, Params params) {
        paramMap.put(key, params);
    }

    public Object getParam(String key) {
        return paramMap.get(key);
    }

    /** The channel's own download URL of a forced update; "" keeps the update check's URL. */
    public void getUpdateDownloadUrl(CheckVersionListener listener) {
        listener.callback("");
    }

    public String getAdCode() {
        return ChannelHelper.INSTANCE.getAdCode();
    }
}
