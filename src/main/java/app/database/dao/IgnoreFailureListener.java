package app.database.dao;

/**
 * Receives failures and does nothing with them.
 */
public final class IgnoreFailureListener implements c.f.a.b.m.e_2 {
    @Override
    public void a(Exception ignored) {

    }

}
