/* Stand-in for Firebase Storage's list result: the files (b) under a path. */
package c.f.c.e0;

import java.util.List;

public class f_2 {
    public final List<l> b;

    public f_2(List<l> items) {
        this.b = items;
    }
}
