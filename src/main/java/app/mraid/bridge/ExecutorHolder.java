/*
 * Keeps a process-wide singleton holding a single-thread ExecutorService behind a SoftReference.
 * Tasks given to the executor run one at a time, in the order they are submitted.
 */
package app.mraid.bridge;

import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {
  private static final ExecutorHolder INSTANCE = new ExecutorHolder(); 
   
  private SoftReference<ExecutorService> executorRef;
  
  private ExecutorService createExecutor(){
    return Executors.newFixedThreadPool(1);
    
  }
  
  private ExecutorHolder() {
    executorRef = new SoftReference<ExecutorService>(createExecutor());
  }
  
  public static ExecutorHolder getInstance() {
    return INSTANCE;
  }
  
  /**
   * If the garbage collector has cleared the soft reference, a new one-thread pool is built and
   * stored. Any tasks already queued stay with the old pool.
   */
  public ExecutorService getExecutor() {
      ExecutorService executor = executorRef.get();
      if (executor == null) {
          executor = createExecutor();
          executorRef = new SoftReference<ExecutorService>(executor);
      }
      
      return executor;
  }
}
