/* Stand-in for Firebase Storage's task scheduler: runs the store's work in the background. */
package com.google.firebase.storage;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class StorageTaskScheduler {
    static final StorageTaskScheduler INSTANCE = new StorageTaskScheduler();
    static final Executor COMMANDS = Executors.newFixedThreadPool(2);

    public static StorageTaskScheduler getInstance() {
        return INSTANCE;
    }

    public void scheduleCommand(Runnable command) {
        COMMANDS.execute(command);
    }
}
