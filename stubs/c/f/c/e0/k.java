/* Stand-in for Firebase Storage's metadata: a() is when the file was written, in ms. */
package c.f.c.e0;

public class k {
    final long updated;

    public k(long updated) {
        this.updated = updated;
    }

    public long a() {
        return updated;
    }
}
