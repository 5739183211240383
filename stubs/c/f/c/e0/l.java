/*
 * Stand-in for Firebase Storage's reference to a path: a(child) goes down a path, g() lists the
 * files under it, e() reads a file's metadata, f() is its name; putBytes and getBytes upload and
 * download. Answers are real Tasks, computed on f0's executor.
 */
package c.f.c.e0;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class l {
    public final File file;

    public l(File file) {
        this.file = file;
    }

    public l a(String child) {
        return new l(new File(file, child));
    }

    public String f() {
        return file.getName();
    }

    public Task<f_2> g() {
        return Tasks.call(f0.c_4, () -> {
            List<l> items = new ArrayList<>();
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (child.isFile()) items.add(new l(child));
                }
            }
            return new f_2(items);
        });
    }

    public Task<k> e() {
        return Tasks.call(f0.c_4, () -> {
            if (!file.isFile()) throw new IllegalStateException("No object at " + file);
            return new k(file.lastModified());
        });
    }

    public Task<Void> putBytes(byte[] bytes) {
        return Tasks.call(f0.c_4, () -> {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            return null;
        });
    }

    public Task<byte[]> getBytes(long maxSize) {
        return Tasks.call(f0.c_4, () -> Files.readAllBytes(file.toPath()));
    }
}
