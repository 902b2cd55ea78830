/* Stand-in for Tianmu's com.tianmu.listener.TianmuInitListener: the init answer. */
package com.tianmu.listener;

import com.tianmu.ad.error.TianmuError;

public interface TianmuInitListener {

    void onInitFinished();

    void onInitFailed(TianmuError tianmuError);
}
