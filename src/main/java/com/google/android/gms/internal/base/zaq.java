/*
 * Executor factory whose pools have a fixed thread count, an unbounded queue and threads that exit
 * after 60 idle seconds. The other two forms delegate to the three-argument one.
 */
package com.google.android.gms.internal.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class zaq implements zam {
    private zaq() {
    }

    @Override
    public final ExecutorService zaa(int i, int i2) {
        // Uses a pool size of 4 with the default thread factory.
        return zaa(4, Executors.defaultThreadFactory(), i2);
    }

    @Override
    public final ExecutorService zaa(int i, ThreadFactory threadFactory, int i2) {
        // Core and maximum sizes are both i, so excess tasks queue instead of adding threads; an i
        // below 1 makes the constructor throw IllegalArgumentException.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(i, i, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
        // Lets core threads time out too, so an idle pool shrinks to zero threads.
        executor.allowCoreThreadTimeOut(true);
        // Wrapped so callers cannot cast back to ThreadPoolExecutor and resize it.
        return Executors.unconfigurableExecutorService(executor);
    }

    @Override
    public final ExecutorService zaa(ThreadFactory threadFactory, int i) {
        return zaa(1, threadFactory, i);
    }

    public zaq(zan zanVar) {
        this();
    }
}
