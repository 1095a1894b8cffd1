// Stand-in for the unavailable map SDK com.zentatec.ngx: runs work on the thread it stands for.
package com.zentatec.ngx.util.thread;

public interface ThreadMessenger {
    void execute(Runnable runnable);
}
