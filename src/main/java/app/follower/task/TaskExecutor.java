/*
 * Holds one lazily created, shared thread pool with five threads and an unbounded queue, so extra
 * tasks wait instead of being rejected.
 */
package app.follower.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

  public static TaskExecutor instance;
  public final BlockingQueue<Runnable> workQueue;
  public ThreadPoolExecutor executor;
  public final TimeUnit keepAliveUnit = TimeUnit.SECONDS;


  public TaskExecutor() {
    this.workQueue = new LinkedBlockingQueue<Runnable>();
    // With core and maximum both 5, the one-second keep-alive never ends a thread.
    this.executor = new ThreadPoolExecutor(5,5, 1, keepAliveUnit, workQueue);
  }

  /**
   * synchronized lets concurrent first calls create only one instance.
   */
  public synchronized static TaskExecutor getInstance(){
    if(instance == null){
      instance = new TaskExecutor();
    }
    return instance;
  }
}
