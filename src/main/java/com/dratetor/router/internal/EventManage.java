package com.dratetor.router.internal;

import com.dratetor.router.launcher.Proxyer;
import com.dratetor.router.listener.ComponentBasicEventListener;
import com.dratetor.router.model.AuthStatus;
import com.dratetor.router.model.ChannelInfo;
import com.dratetor.router.model.PurchaseInfo;
import com.dratetor.router.utils.Params;

/**
 * Where the channel reports its results; each goes to the listener YCBasic registered.
 */
public class EventManage {
    private static final EventManage instance = new EventManage();

    public static EventManage getInstance() {
        return instance;
    }

    private ComponentBasicEventListener listener() {
        return Proxyer.getInstance().getComponentBasicEventListener();
    }

    public void initFinish(Params params, boolean success) {
        ComponentBasicEventListener l = listener();
        if (l == null) {
            return;
        }
        if (success) {
            l.initSuccess(params);
        } else {
            l.initError(params);
        }
    }

    /** A login with no uid is a failed one, whose msg tells why. */
    public void login(ChannelInfo info) {
        ComponentBasicEventListener l = listener();
        if (l == null) {
            return;
        }
        if (info.getUid() == null || info.getUid().isEmpty()) {
            l.loginFail(info.getMsg());
        } else {
            l.loginSuccess(info);
        }
    }

    public void zhifuFinish(PurchaseInfo info, boolean success) {
        ComponentBasicEventListener l = listener();
        if (l == null) {
            return;
        }
        if (success) {
            l.zhifuSuccess(info);
        } else {
            l.zhifuFail(info);
        }
    }

    public void logout() {
        Proxyer.getInstance().clearAccount();
        ComponentBasicEventListener l = listener();
        if (l != null) {
            l.logout();
        }
    }

    public void exitGame() {
        ComponentBasicEventListener l = listener();
        if (l != null) {
            l.exitGame();
        }
    }

    public void certAuth(AuthStatus status) {
        ComponentBasicEventListener l = listener();
        if (l == null) {
            return;
        }
        switch (status) {
            case YOUNG:
                l.onCertSuccessYoung();
                break;
            case ADULT:
                l.onCertSuccessAdult();
                break;
            default:
                l.onCertSuccessNonage();
                break;
        }
    }

    public void registerPush(String token) {
        ComponentBasicEventListener l = listener();
        if (l != null) {
            l.registerPush(token);
        }
    }
}
