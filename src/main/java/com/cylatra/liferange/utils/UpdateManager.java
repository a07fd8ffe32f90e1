// Stands in for an app update service: the app's server API (NetService) has no update call, so
// update() takes the installed version as the current one and does nothing more.
package com.cylatra.liferange.utils;

import android.content.Context;

public class UpdateManager {

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return Hold.manager;
    }

    /**
     * 检查更新: 没有更新接口, 已安装的版本即为最新版本
     */
    public void update(Context context) {
    }

    private static class Hold {
        private static UpdateManager manager = new UpdateManager();
    }
}
