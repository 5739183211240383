/*
 * Stand-in for Firebase Storage (not served), under the names the app's code uses: the cloud store
 * of backups is a local folder (java.io.tmpdir/onmywatch-cloud-storage) with the same paths.
 * c() is the store, b() its root reference.
 */
package c.f.c.e0;

import java.io.File;

public class c_2 {
    static final c_2 INSTANCE = new c_2();
    public static File root = new File(System.getProperty("java.io.tmpdir"), "onmywatch-cloud-storage");

    public static c_2 c() {
        return INSTANCE;
    }

    public l b() {
        return new l(root);
    }
}
