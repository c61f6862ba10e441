// Stand-in for the ad SDK's listener told of a call by owner, method name and argument.
package unnamed;

public interface ResultListener {
    void onResult(AdTarget owner, String methodName, String argument);
}
