/* Stand-in for Qumeng's com.qumeng.advlib.core.QMConfig: the SDK's init settings (context, privacy control). */
package com.qumeng.advlib.core;

import android.content.Context;

public final class QMConfig {

    public final Context context;
    public final QMCustomControl customControl;

    private QMConfig(Context context, QMCustomControl customControl) {
        this.context = context;
        this.customControl = customControl;
    }

    public static final class Builder {
        private QMCustomControl customControl;

        public Builder customControl(QMCustomControl customControl) {
            this.customControl = customControl;
            return this;
        }

        public QMConfig build(Context context) {
            return new QMConfig(context, customControl);
        }
    }
}
