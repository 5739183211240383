/* Stand-in for Firebase Storage's task scheduler: c_4 runs the store's work in the background. */
package c.f.c.e0;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class f0 {
    public static final f0 a = new f0();
    public static final Executor c_4 = Executors.newFixedThreadPool(2);
}
