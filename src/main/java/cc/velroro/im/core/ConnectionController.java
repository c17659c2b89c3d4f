/*
 * Keeps at most one session in an AtomicReference, saves it through ConnectionStore and drives its
 * XMPP TCP connection. The public entry points inspect the current session and either answer at
 * once or queue a task on one shared single-thread executor. Those tasks call doConnect or log in
 * on the existing connection away from the caller's thread. doConnect creates or updates the
 * session, saves it, builds the connection with a StreamCodec socket factory when none exists,
 * then connects and logs in. Incoming messages reach onMessage: a system message titled
 * exclusivelogin clears everything, and any other message updates lastMessageTime.
 */
package cc.velroro.im.core;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.PlainStreamElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import cc.velroro.im.xmpp.IXMPPMessage;
import cc.velroro.im.xmpp.MessageCategory;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

class ConnectionController extends ConnectionBase {
    /**
     * Static, so every controller shares this one worker thread. Queued tasks run one at a time in
     * submission order, so a queued doConnect finishes before the next queued task starts.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Keep-alive sent by disconnect() on an authenticated connection: one space between stanzas.
     */
    private static final PlainStreamElement WHITESPACE_PING = new PlainStreamElement() {
        @Override
        public CharSequence toXML() {
            return " ";
        }
    };

    /**
     * Holds the single SessionState. It is null before the first doConnect and after clearSession.
     * The public checks read it without locking.
     */
    private final AtomicReference sessionRef;
    final ConnectListener listener;
    private final ConnectionStore store;
    private final ConnectorService service;
    /**
     * Stays -1 until onMessage sees a message other than the exclusivelogin system message.
     */
    private long lastMessageTime;

    public ConnectionController(ConnectorService service, ConnectListener listener) {
        sessionRef = new AtomicReference();
        lastMessageTime = -1L;
        this.service = service;
        store = new ConnectionStore(service);
        this.listener = listener;
    }

    @Override
    public boolean hasStoredSession() {
        return store.hasConnections();
    }

    @Override
    public void reconnect() {
        // A live session takes precedence over stored ones. It is re-driven only when its
        // connection exists and isConnected() is false; otherwise nothing happens.
        SessionState state = (SessionState) sessionRef.get();
        if (state != null) {
            if ((state.connection != null) && (!state.connection.isConnected())) {
                executor.execute(new ConnectTask(this, state));
            }
            return;
        }
        // When there is no live session, the first stored SessionState is replayed through
        // connect, which queues a full doConnect. A null or empty list does nothing.
        List list = store.loadConnections(null);
        if ((list != null) && (list.size() > 0)) {
            state = (SessionState) list.get(0);
            connect(state.account, state.connectParams, state.userParams);
        }
    }

    @Override
    public boolean disconnect() {
        SessionState state = (SessionState) sessionRef.get();
        if (state == null) {
            return false;
        }
        // There are three outcomes. An authenticated connection gets a whitespace ping. An open
        // but unauthenticated one gets login() through ShutdownTask. A missing or closed
        // connection gets a full doConnect through ReconnectTask. Only a missing session returns
        // false.
        if (state.connection != null) {
            if (state.connection.isAuthenticated()) {
                try {
                    // A failure from send() is printed and swallowed, and the method still reports
                    // true.
                    state.connection.send(WHITESPACE_PING);
                } catch (NotConnectedException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (state.connection.isConnected()) {
                executor.execute(new ShutdownTask(this, state));
                return true;
            }
        }
        executor.execute(new ReconnectTask(this, state));
        return true;
    }

    @Override
    boolean restart(String account) {
        SessionState state = (SessionState) sessionRef.get();
        if (state == null) {
            return false;
        }
        // An open stream is torn down first. connect then finds matching settings on a connection
        // that is neither connected nor authenticated, and queues RetryConnectTask. The stored
        // account is used and the argument is ignored.
        if ((state.connection != null) && (state.connection.isConnected())) {
            state.connection.disconnect();
        }
        return connect(state.account, state.connectParams, state.userParams);
    }

    @Override
    protected boolean logout(String account) {
        return disconnect();
    }

    @Override
    public boolean isActive() {
        SessionState state = (SessionState) sessionRef.get();
        // Also true when the session has no connection yet, so a session that doConnect has only
        // just created counts as active.
        return (state != null) && ((state.connection == null) || (state.connection.isAuthenticated()));
    }

    @Override
    public boolean ensureConnected() {
        SessionState state = (SessionState) sessionRef.get();
        boolean present = false;
        if (state != null) {
            present = true;
            if ((state.connection == null) || (!state.connection.isAuthenticated())) {
                connect(state.account, state.connectParams, state.userParams);
            }
        }
        // Reports whether a session exists, not whether the queued connect will succeed.
        return present;
    }

    @Override
    public boolean connect(String account, IConnectParameter connectParams, IUserParameter userParams) {
        SessionState session = (SessionState) sessionRef.get();
        if (session != null) {
            IConnectParameter params = session.getConnectParameter();
            IUserParameter param = session.getUserParameter();
            // A nonzero compareFields on either parameter set counts as changed settings. An
            // existing connection for which isConnected() holds is then logged in again by
            // ConnectWithTask instead of being rebuilt.
            if (params.compareFields(connectParams) != 0 || param.compareFields(userParams) != 0) {
                if (session.connection != null && session.connection.isConnected()) {
                    executor.execute(new ConnectWithTask(this, userParams, session, connectParams, account));
                    return true;
                }
            } else {
                if (session.connection != null) {
                    if (session.connection.isAuthenticated()) {
                        return true;
                    }
                    if (session.connection.isConnected()) {
                        executor.execute(new ShutdownErrorTask(this, session, account));
                        return true;
                    }
                }
            }
        }

        // Reached when there is no session, when settings changed on a connection that is not
        // connected, or when settings match but the connection is missing or closed. The thrown
        // and caught exception only prints a stack trace. The queued RetryConnectTask does the
        // work, and true is returned before it runs.
        try {
            throw new IllegalAccessException();
        } catch (Throwable e) {
            e.printStackTrace();
            executor.execute(new RetryConnectTask(this, account, connectParams, userParams));
        }
        return true;
    }


    /**
     * Turns on Smack debug output and registers the NotificationExtension provider on every call,
     * before any session work.
     */
    final boolean doConnect(String account, IConnectParameter connectParams, IUserParameter userParams) throws XMPPException, SmackException, IOException {
        SmackConfiguration.DEBUG = true;
        ProviderManager.addExtensionProvider(NotificationExtension.ELEMENT, NotificationExtension.NAMESPACE, new NotificationExtension.Provider());
        SessionState session = null;
        //连接或重新连接服务端
        synchronized (this) {
            // Under the controller's lock this block picks one path. With matching settings it
            // reuses the session, logging in first when the stream is only connected. With changed
            // settings on an open stream it logs in again. With changed settings on a closed
            // stream it refills the session after dropping the connection. With no session it
            // creates and publishes one.
            session = (SessionState) sessionRef.get();
            if (session != null) {
                IConnectParameter params = session.getConnectParameter();
                IUserParameter param = session.getUserParameter();
                if (params.compareFields(connectParams) == 0 && param.compareFields(userParams) == 0) {
                    if (session.connection != null) {
                        if (session.connection.isAuthenticated()) {
                            service.reconnectWithFlag(false);
                            return true;
                        }
                        if (session.connection.isConnected()) {
                            session.connection.login();
                            service.reconnectWithFlag(false);
                            return true;
                        }
                    }
                } else if (session.connection != null && session.connection.isConnected()) {
                    String resource;
                    if (userParams == null) {
                        resource = "Android";
                    } else if (userParams.getResource() == null) {
                        resource = userParams.getAppKey();
                    } else {
                        resource = userParams.getResource();
                    }
                    // Fields are set before login(...), so the session holds the new account even if
                    // that login throws.
                    session.account = account;
                    session.connectParams = connectParams;
                    session.userParams = userParams;
                    login(session.connection, connectParams.getName(), connectParams.getPassword(), resource, buildParams(userParams));
                    service.reconnectWithFlag(false);
                    return true;
                } else if (session.connection != null) {
                    // The old connection was built from the old settings. It is dropped so the
                    // block below builds a fresh one from the new configuration.
                    session.connection = null;
                }
                session.account = account;
                session.connectParams = connectParams;
                session.userParams = userParams;
            } else {
                session = new SessionState(account, connectParams, userParams, null);
                sessionRef.set(session);
            }
        }

        //保存连接状态
        store.saveConnection(session);
        boolean connected;
        // Locks sessionRef, not this. The first check returns early when an earlier pass has
        // already authenticated the connection.
        synchronized (sessionRef) {
            if (session.connection != null && session.connection.isAuthenticated()) {
                service.reconnectWithFlag(false);
                return true;
            }
            if (session.connection == null) {
                // A dedicated codec is needed only when a user parameter turns off encryption or
                // decryption. Otherwise the shared defaultCodec, with both enabled, is
                // reused.
                StreamCodec codec;
                if (userParams != null && ((!userParams.isDecryptEnabled()) || (!userParams.isEncryptEnabled()))) { // 参数任意不满足，就需要重新创建加密解密器
                    codec = new StreamCodec(userParams.isEncryptEnabled(), userParams.isDecryptEnabled());
                } else {
                    codec = defaultCodec;
                }
                // The domain becomes the socket host and the service name is set separately. The
                // security mode is ifpossible, so TLS is used only when the server offers it. The
                // codec supplies the sockets.
                XMPPTCPConnectionConfiguration configuration = XMPPTCPConnectionConfiguration
                        .builder()
                        .setServiceName(connectParams.getServiceName())
                        .setHost(connectParams.getDomain())
                        .setPort(connectParams.getPort())
                        .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
                        .setDebuggerEnabled(connectParams.isLogEnabled())
                        .setSocketFactory(codec)
                        .build();

                //连接器
                AbstractXMPPConnection connection = new XMPPTCPConnection(configuration);
                // The same listener object is registered as connection and stanza listener.
                XmppConnectionListener connectionListener = new XmppConnectionListener(service, account, connection, this, listener);
                connection.addConnectionListener(connectionListener);
                connection.addAsyncStanzaListener(connectionListener, null);
                // Published to the session only after both listener registrations, so events from
                // the first connect already reach XmppConnectionListener.
                session.connection = connection;
            }
            // Exceptions from connect() are only printed. The isAuthenticated() and isConnected()
            // checks below then decide the result.
            if (!session.connection.isConnected()) {
                try {
                    session.connection.connect();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // A failed or refused connect leaves isConnected false, so false is returned without
            // calling onResult. A throw from login propagates to the calling task instead, which
            // decides whether to report it.
            if (session.connection.isAuthenticated()) {
                connected = true;
            } else if (session.connection.isConnected()) {
                String resource;
                if (userParams == null) {
                    resource = "Android";
                } else if (userParams.getResource() == null) {
                    resource = userParams.getAppKey();
                } else {
                    resource = userParams.getResource();
                }
                login(session.connection, connectParams.getName(), connectParams.getPassword(), resource, buildParams(userParams));
                // Unlike the branch above, fields change only after login(...) returns, so a throw
                // keeps the old values.
                session.account = account;
                session.connectParams = connectParams;
                session.userParams = userParams;
                connected = true;
            } else {
                connected = false;
            }
        }

        // Called on every normal return, including false. The early returns above make the same
        // call.
        service.reconnectWithFlag(false);
        return connected;
    }

    @Override
    void clearSession(String account) {
        // The reference is cleared first, so the checks above see no session. The store is emptied
        // so reconnect has nothing to replay, and the old connection is disconnected last.
        SessionState state = (SessionState) sessionRef.get();
        sessionRef.set(null);

        service.reconnect();
        service.disconnect();
        store.clearConnections();
        if (state != null && state.connection != null) {
            state.connection.disconnect();
            state.connection = null;
        }
    }

    @Override
    protected SessionState getSession(String account) {
        return (SessionState) sessionRef.get();
    }

    @Override
    protected void onMessage(String account, Stanza packet, IXMPPMessage smsg) {
        // A null smsg, or any message other than a SYSTEM message titled exclusivelogin, only
        // refreshes lastMessageTime. That one message clears the whole live and stored session
        // instead.
        if ((smsg == null) || (MessageCategory.SYSTEM != smsg.getType()) || (!"exclusivelogin".equals(smsg.getTitle()))) {
            lastMessageTime = System.currentTimeMillis();
            return;
        }
        clearSession(null);
    }

    @Override
    protected long getLastMessageTime(String account) {
        return lastMessageTime;
    }
}
