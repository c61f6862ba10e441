/*
 * Runnable that captures an owner, key and timestamp so that CacheManager.write can run later on
 * whichever thread executes it.
 */
package unnamed;

public final class CacheWriteTask implements Runnable {
    public final CacheManager owner;
    public final String key;
    public final long timestamp;

    public CacheWriteTask(CacheManager owner, String key, long timestamp) {
        this.owner = owner;
        this.key = key;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        // Arguments are passed exactly as captured when the task was created.
        CacheManager.write(this.owner, this.key, this.timestamp);
    }
}
