/*
 * Handles each incoming push message by waking the phone's call machinery. When the event polling
 * service is not running, it only stops call alerts. Otherwise it first reinitialises the call
 * service, stops alerts and syncs the bridge, but only if the SIP service state reports it has
 * started. It then walks every active SIP account in the account store. Accounts that already have
 * a session get the push passed to the call engine by user id. Accounts without a session are
 * registered again. Core errors are logged per account, so one failing account does not stop the
 * loop.
 */
package com.valnorel.android.push;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

import java.util.List;

import valnorel.AccountConfig;
import valnorel.AccountProtocol;
import valnorel.AccountSession;
import valnorel.AccountStore;
import valnorel.AppBridge;
import valnorel.AppLog;
import valnorel.CallEngine;
import valnorel.CallUtils;
import valnorel.CoreException;
import valnorel.SipServiceState;

/**
 * Represents a service that handles incoming push event.
 */
public class PushGcmListenerService extends GcmListenerService {
    /**
     * Called when a push notification is received.
     *
     * @param from
     *         Notification originator.
     * @param data
     *         Data associated with the notification.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        ValnorelApp app = ValnorelApp.getInstance();
        AccountStore accountStore = AccountStore.getInstance();

        CallEngine callEngine = CallEngine.getInstance();

        if (!PollEventsService.isRunning()) {
            CallUtils.stopCallAlerts();
        }
        else {
            SipServiceState sipServiceState = SipServiceState.getInstance();
            // The call service reset and the bridge sync depend on the SIP service having started.
            // The account loop below runs either way.
            if (sipServiceState.isStarted()) {
                CallUtils.initCallService(getApplicationContext());
                CallUtils.stopCallAlerts();
                AppBridge.getInstance().sync();
            }

            // The filter keeps rows whose is_active is '1' and whose type is the SIP protocol
            // name, so inactive and non-SIP accounts never react to a push.
            List<AccountConfig> accounts = accountStore.query(String.format(
                    "is_active = '1' AND type = '%s'",
                    AccountProtocol.PROTO_SIP.toString()));

            for (AccountConfig account : accounts) {
                // A null session means the call manager holds no session for this account id, so
                // the account goes through registration instead.
                AccountSession session = app.callManager.getSession(account.getAccountId());
                if (session != null) {
                    try {
                        callEngine.processPushUser(session.getUserId());
                    }
                    catch (CoreException ce) {
                        AppLog.warn("PushGcmListenerService", ce.getMessage());
                    }
                }
                else {
                    try {
                        app.accountController.registerAccount(account);
                    }
                    catch (CoreException ce) {
                        AppLog.warn("PushGcmListenerService", ce.getMessage());
                    }
                }
            }
        }
    }
}
