// Stand-in (in stubs/) for the VPN SDK and its backend: holds the notification settings
// given to the fake SDK at init.
package com.anchorfree.hydrasdk.vpnservice.connectivity;

public class NotificationConfig {
    private final String title;
    private final String channelId;

    private NotificationConfig(String title, String channelId) {
        this.title = title;
        this.channelId = channelId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getChannelId() {
        return channelId;
    }

    public static class Builder {
        private String title;
        private String channelId;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public NotificationConfig build() {
            return new NotificationConfig(title, channelId);
        }
    }
}
