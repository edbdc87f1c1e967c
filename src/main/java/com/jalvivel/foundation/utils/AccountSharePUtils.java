/*
 * Reads the stored accounts back from the account preferences file and orders them by the time
 * each one last logged in.
 */
package com.jalvivel.foundation.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalvivel.foundation.bean.PassPort;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountSharePUtils {

    public static Map<String, ?> getAll(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getAll();
    }

    /** The stored accounts, the latest login (PassPort time) first. */
    public static List<PassPort> getLocalAccountList(Context context) {
        List<PassPort> list = new ArrayList<>();
        for (Object json : getAll(context, AccountUtil.ACCOUNT_SP).values()) {
            // Each value is parsed as PassPort JSON; the key (the uid) is not used.
            list.add(JSON.parseObject(String.valueOf(json), PassPort.class));
        }
        list.sort((a, b) -> Long.compare(parse(b.getTime()), parse(a.getTime())));
        return list;
    }

    /**
     * Times that are not numbers, null included, count as 0, so those accounts sort last: times
     * "300", null and "120" come out as 300, 120, null.
     */
    private static long parse(String time) {
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
