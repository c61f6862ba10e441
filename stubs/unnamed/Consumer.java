// Stand-in for the ad SDK's consumer: takes one value.
package unnamed;

public interface Consumer {
    void accept(Object obj);
}
