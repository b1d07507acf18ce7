/*
 * Keeps one process-wide push session. start() builds a token from the device and the signed-in
 * account, then launches a KPushPollThread. That thread signs in to learn the poll host and port,
 * then repeats long-poll requests through doPoll(). Replies go to KPushResponseHandler, which
 * updates lastModified and etag; saveState() stores these in preferences under keys derived from
 * the token, so a later poll thread resumes from them. The token, thread, current request and
 * consumer are read and written under lock. stop() clears the first three, which is the signal the
 * other paths check before giving up.
 */
package com.brinotro.kpush;

import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.error.HttpException;
import com.brinotro.jjg.parent.error.UnknownException;
import com.brinotro.jjg.parent.image.CancellableThread;
import com.brinotro.jjg.parent.util.ErrorReporter;
import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.MessageUtil;
import com.brinotro.jjg.parent.util.NetworkUtil;
import com.brinotro.jjg.parent.util.DeviceUtil;

import java.util.Date;
import java.util.Locale;

/**
 * High level KPush wrapper.
 */
public final class KPushManager {
    /**
     * Created eagerly; the constructor is private, so getInstance() is the only way to reach it.
     */
    private static final KPushManager instance = new KPushManager();

    /**
     * The running poller, or null once stop() has run. signInWithRetry() treats null as the order
     * to quit, and the response handler accepts pushes only from this exact thread.
     */
    CancellableThread pollThread;
    /**
     * Guards kpushToken, pollThread, protocol and consumer; methods copy what they need under it,
     * and the network requests themselves run outside it.
     */
    final Object lock = new Object();

    // Protocol server address and port
    private String host = "push.example";
    /**
     * signIn() overwrites host and port with the values the sign-in reply gives, and doPoll()
     * reads them for each request.
     */
    private int port = 443;

    /**
     * Used as the poll id and as the prefix of the stored state keys. Null means no session:
     * saveState() skips, doPoll() and signIn() call stop(), and start() throws unless an account
     * supplies a new one.
     */
    String kpushToken = null;

    /**
     * The long-poll request now in flight. Each doPoll() replaces it so that stop() can cancel it
     * and the response handler can find it.
     */
    KPushProtocol protocol = null;
    KPushConsumer consumer = null;

    /** 调用该消息处理的回调函数 */
    private final KPushCallback callback = new KPushResponseHandler(this);

    /** Last-Modified value sent with the polling request */
    String lastModified;

    /** ETag value sent with the polling request */
    String etag;

    /** Used to create KPush token */
    static String buildToken(final String deviceId, final String accountNum, final String accountSessionId) {
        // The device id is hashed, then the account number and session token are appended with no
        // separator, so a change to any of the three gives a new token and therefore new storage
        // keys.
        return MessageUtil.md5Hex(deviceId) + accountNum + accountSessionId;
    }

    private KPushManager() {
    }

    public static KPushManager getInstance() {
        return instance;
    }

    /** 设置使用kpush该回调进行消息的消费 */
    public final void setConsumer(KPushConsumer aConsumer) {
        synchronized (lock) {
            consumer = aConsumer;
        }
    }

    /**
     * 开启kpush服务
     */
    public final void start() {
        LogUtil.logDebug("KPush start gets called");

        synchronized (lock) {
            // Without a signed-in account, any earlier token is kept; if none was ever set, the
            // check below throws.
            if (AccountDao.getCurrentAccount() == null) {
                LogUtil.logError("No account signed in, bail out");
            } else {
                String deviceId = DeviceUtil.getDeviceId();
                String accountNum = AccountDao.getCurrentAccount()
                        .num;
                String ptoken = AccountDao.getCurrentAccount().token;

                synchronized (lock) {
                    String newToken = buildToken(deviceId, accountNum, ptoken);
                    if (kpushToken == null || !kpushToken.equals(newToken)) {
                        LogUtil.logDebug("kpushToken changed");

                        kpushToken = newToken;
                    }

                }
            }

            if (kpushToken == null) {
                throw new IllegalStateException("Null kpushToken");
            }

            // With no network the service is shut down instead of started, which also clears the
            // token just stored; nothing polls until start() runs again.
            if (!NetworkUtil.isConnected()) {
                stop();
                return;
            }

            // A live thread is kept rather than replaced; its next doPoll() picks up whatever
            // token was just stored.
            if (pollThread != null && pollThread.isAlive()) {
                LogUtil.logWarning("KPush poll thread already started, don't bother to start again");
                return;
            }

            pollThread = new KPushPollThread(this);

            pollThread.start();
        }
    }

    /** Stop KPush service */
    public final void stop() {
        LogUtil.logDebug("KPush stop gets called");

        synchronized (lock) {
            // Cancelling the in-flight request ends the pending poll. Nulling pollThread tells
            // signInWithRetry() and the response handler that the old thread no longer owns the
            // session.
            if (protocol != null) {
                protocol.cancel();
                protocol = null;
            }

            if (pollThread != null) {
                pollThread.interrupt();
                pollThread = null;
            }
            
            // With no token, saveState() stores nothing and doPoll() and signIn() refuse to run
            // until start() sets a new one.
            kpushToken = null;
        }
    }

    /** Used when storing lastModified state */
    static String lastModifiedKey(final String token) {
        // For example, token "abc" gives "abc-lastModified", and a null token gives the bare
        // suffix.
        return token != null ? (token + "-lastModified") : "-lastModified";
    }

    /** Used when storing KPush ETag info */
    static String etagKey(final String token) {
        // Same scheme as lastModifiedKey(): "abc" gives "abc-etag".
        return token != null ? (token + "-etag") : "-etag";
    }

    /** Save the state of polling request, restored when the poll thread starts */
    void saveState(final String lastModified, final String etag) {
        String token;
        // Stored under the token of the session being polled (the key the poll thread reads from
        // when it starts). Once stop() has cleared it, a thread still ending saves nothing.
        synchronized (lock) {
            token = kpushToken;
        }
        if (token == null) {
            return;
        }

        // Both values go into one edit and are committed together, so the two keys are written
        // from the same call.
        JJGApp.prefs.edit().putString(lastModifiedKey(token), lastModified).
                putString(etagKey(token), etag).commit();

        LogUtil.logDebug("lastModified saved: " + this.lastModified + ", ETag saved: " + this.etag);
    }

    /** Utility to get current date string */
    static String currentDateString() {
        // Format the date with the English locale
        Locale l = Locale.getDefault();
        // English is the default locale only for the format call, so day and month names come out
        // in English as HTTP date headers use; the previous locale is restored before returning.
        Locale.setDefault(Locale.ENGLISH);
        final String result = org.apache.http.impl.cookie.DateUtils.formatDate(new Date());
        Locale.setDefault(l);
        return result;
    }

    /** Signing to get host/port */
    private boolean signIn() {
        String kpushToken = null;

        synchronized (lock) {
            // A snapshot of the token is taken under lock, and the sign-in request then runs
            // without holding it.
            kpushToken = this.kpushToken;
        }

        if (kpushToken == null) {
            LogUtil.logError("No kpush token set, are we logging/logged out? Bail out");
            stop();
            return false;
        }

        final KPushSigninProtocol signInProtocol = new KPushSigninProtocol(kpushToken);
        boolean success = false;
        try {
            signInProtocol.execute((Bundle) null);
            if (false) throw new InterruptedException();

            String host = signInProtocol.getHost();
            int port = signInProtocol.getPort();

            // A reply with no host, or with port 0 (the value left when no port was parsed),
            // counts as failure and keeps the old endpoint.
            if (host != null && port > 0) {
                this.host = host;
                this.port = port;
                success = true;
            }
        } catch (InterruptedException e) {
            LogUtil.logInfo("KPushSigninProtocol cancelled" + e);
        } catch (UnknownException e) {
            LogUtil.logInfo("KPushSigninProtocol cancelled" + e);
        } catch (HttpException e) {
            LogUtil.logError("Encountered XddNetworkException: " + e);
            // With signIn true, handleError() returns false for every code and calls stop() on
            // 401, 403 and 404, so these paths always count as failure.
            success = handleError(e, true);
        } catch (ErrorCodeException e) {
            LogUtil.logError("Execute KPushSigninProtocol error" + e);
            success = handleError(e, true);
        } catch (Exception e) {
            LogUtil.logError("Execute KPushSigninProtocol error" + e);
            // Any other exception is reported and counts as failure, which leads to a retry.
            ErrorReporter.report("[UM_ERROR]: ", "KPush", e);
        }

        return success;
    }

    /**
     * Repeats sign-in every 120000 ms (two minutes) until it succeeds. It returns false once
     * stop() has cleared pollThread or the sleep is interrupted; stop() interrupts the thread, so
     * a stop during the sleep ends the wait at once.
     */
    boolean signInWithRetry() {
        boolean fatalError = false;
        do {
            fatalError = !signIn();
            if (fatalError) {
                synchronized (lock) {
                    // For example, a 401 during sign-in calls stop(), so this check sees null and
                    // quits instead of sleeping.
                    if (pollThread == null) {
                        LogUtil.logError("KPush sign in failed, thread is exiting, we should quit");
                        return false;
                    }
                }
                LogUtil.logError("KPush sign in failed, no one tells to quit, sleep then retry");
                try {
                    Thread.sleep(120000L);
                } catch (InterruptedException ex) {
                    return false;
                }
            } else {
                break;
            }
        } while (true);
        
        return true;
    }

    /**
     * @return true if the last connection was in good condition and we did
     *         manipulate the result so we should load data until we can not get
     *         anything, false if anything went wrong and we should try reconnect
     *         (with back-off strategy)
     */
    final boolean doPoll() {
        String host, kpushToken;
        int port;
        String lastModified;
        String etag;
        final KPushProtocol p;

        // The endpoint, token and validators are copied here. The new request is published as
        // protocol in the same block, so stop() can cancel it and the response handler can tie it
        // to this thread.
        synchronized (lock) {
            host = this.host;
            kpushToken = this.kpushToken;
            port = this.port;

            LogUtil.logDebug("lastModified get: " + KPushManager.this.lastModified);
            lastModified = KPushManager.this.lastModified;
            LogUtil.logDebug("ETag get: " + KPushManager.this.etag);
            etag = KPushManager.this.etag;

            protocol = new KPushProtocol(host, port, kpushToken, lastModified, etag, callback);
            p = protocol;
        }

        boolean success = true;
        // These checks run after the request was published. A null token means stop() has run, so
        // the service stops and false sends the caller to its back-off path.
        if (host == null || kpushToken == null) {
            LogUtil.logError("Illegal KPush state, host = " + host + ", kpushToken set = " + (kpushToken != null)
                    + "\n Can't continue, calling stop");
            stop();
            return false;
        }

        try {
            p.execute((Bundle) null);
            if (false) throw new InterruptedException();
        } catch (InterruptedException e) {
            LogUtil.logInfo("KPushProtocol cancelled" + e);
            success = false;

        } catch (UnknownException e) {
            LogUtil.logInfo("KPushProtocol cancelled" + e);
            success = false;
        } catch (ErrorCodeException e) {
            LogUtil.logError("Execute KPushProtocol error" + e);
            // While polling, codes 0, 10003 and 70000 return true for an immediate re-poll, and
            // 401 and 403 trigger a new sign-in; the rest fall to the back-off.
            success = handleError(e, false);
        } catch (Exception e) {
            LogUtil.logError("Execute KPushProtocol error" + e);
            ErrorReporter.report("[UM_ERROR]: ", "KPush", e);
            success = false;
        }

        return success;
    }

    /**
     * @param signIn -
     *            Whether we're doing signIn task
     * @return whether we should keep going on, or sleep, or exit
     */
    private boolean handleError(ErrorCodeException e, final boolean signIn) {
        // Returns true only while polling, either for codes 0, 10003 and 70000 or after a
        // successful re-sign-in on 401 or 403. Every other path returns false, which the poll
        // thread answers by saving state and sleeping.
        boolean success = false;
        switch (e.getErrorCode()) {
        case 0:
        case 10003:
        case 70000:
            if (!signIn) {
                success = true;
            }
            break;
        case 401:
            if (!signIn) {
                LogUtil.logError("KPush 401 Unauthorized, not signing in, retry to sign in");
                success = signInWithRetry();
                break;
            }
            LogUtil.logError("KPush 401 Unauthorized, signing in, will not retry, stop the thread and return");
            // During sign-in, a 401 or 403 stops the service instead of looping on the same token.
            stop();
            break;
        case 403:
            if (!signIn) {
                LogUtil.logError("403 Forbidden, retry to sign in");
                success = signInWithRetry();
                break;
            }
            LogUtil.logError("KPush 403 Forbidden, signing in, will not retry, stop the thread and return");
            stop();
            break;
        case 404:
            // A 404 stops the service in both modes.
            LogUtil.logError("KPush 404 Not Found, will not retry, stop the thread and return");
            stop();
            break;
        case 500:
        case 501:
        case 502:
        case 503:
        case 504:
        case 10001:
        case 10005:
        case 10006:
        case 10008:
            // Server errors and the listed service codes are neither reported nor retried here;
            // false lets the caller back off.
            break;
        default:
            // Unlisted codes are reported, then handled like the group above.
            ErrorReporter.report("[UM_ERROR]: ", "KPush", e);
            break;
        }

        return success;
    }
}
