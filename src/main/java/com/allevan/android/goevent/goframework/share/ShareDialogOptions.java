package com.allevan.android.goevent.goframework.share;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One choice of the share dialog: its label and icon, and the intent it starts.
 */
public class ShareDialogOptions {

    private final String title;
    private final String identifier;
    private final String label;
    private final Drawable icon;
    private final Intent intent;

    private ShareDialogOptions(final Builder builder) {
        this.title = builder.title;
        this.identifier = builder.identifier;
        this.label = builder.label;
        this.icon = builder.icon;
        this.intent = builder.intent;
    }

    public String getTitle() {
        return title;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Intent getIntent() {
        return intent;
    }

    public static class Builder {
        private String title;
        private String identifier;
        private String label;
        private Drawable icon;
        private Intent intent;

        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public Builder setIdentifier(final String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder setLabel(final String label) {
            this.label = label;
            return this;
        }

        public Builder setIcon(final Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setIntent(final Intent intent) {
            this.intent = intent;
            return this;
        }

        public ShareDialogOptions build() {
            return new ShareDialogOptions(this);
        }
    }
}
