/*
 * Stand-in for Firebase Authentication's signed-in user, under the name the app's code casts to:
 * field d.c is the user id; a guest is an anonymous user.
 */
package c.f.c.p.j0;

public class m0 {
    public final Info d;
    private final boolean anonymous;

    public m0(String uid, boolean anonymous) {
        this.d = new Info(uid);
        this.anonymous = anonymous;
    }

    public boolean isGuest() {
        return anonymous;
    }

    public static class Info {
        public final String c;

        Info(String uid) {
            this.c = uid;
        }
    }
}
