/*
 * Creates a new SessionState on every get call through one shared factory instance, and depends on
 * nothing else.
 */
package sqip.internal;

public final class SessionStateFactory implements dagger.internal.Factory<SessionState> {
    private static final SessionStateFactory INSTANCE = new SessionStateFactory();

    public static SessionState provideInstance() {
        // Each call returns a distinct SessionState, and nothing is cached in this factory.
        return new SessionState();
    }

    public static SessionStateFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public SessionState get() {
        return provideInstance();
    }
}
