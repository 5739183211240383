package app.database.dao;

/**
 * Receives successful results and does nothing with them.
 */
public final class IgnoreSuccessListener implements c.f.a.b.m.f_2<Void> {
    @Override
    public void a(Void ignored) {
    }
}
