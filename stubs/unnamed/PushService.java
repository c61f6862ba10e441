// Stand-in for the push service SDK (not served on Maven Central): keeps the settings, sends
// nothing.
package unnamed;

import android.content.Context;

public class PushService {
    public static InitBuilder settings;

    public enum DisplayOption {
        Notification
    }

    public static InitBuilder startInit(Context context) {
        return new InitBuilder();
    }

    public static class InitBuilder {
        public boolean promptOnStart;
        public DisplayOption displayOption;
        public boolean unsubscribeWhenDisabled;
        public boolean filterOtherReceivers;

        public InitBuilder setPromptOnStart(boolean promptOnStart) {
            this.promptOnStart = promptOnStart;
            return this;
        }

        public InitBuilder setDisplayOption(DisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public InitBuilder setUnsubscribeWhenDisabled(boolean unsubscribeWhenDisabled) {
            this.unsubscribeWhenDisabled = unsubscribeWhenDisabled;
            return this;
        }

        public InitBuilder setFilterOtherReceivers(boolean filterOtherReceivers) {
            this.filterOtherReceivers = filterOtherReceivers;
            return this;
        }

        public void init() {
            PushService.settings = this;
        }
    }
}
