/*
 * Stores the application context in a static field when onCreate runs, so static code can reach
 * it; getContext returns null before then.
 */
package rfid.uhfapi_y2007;

import android.app.Application;
import android.content.Context;

/**
 * 使用本库的应用以此类为 Application，配置文件和日志保存在其 files 目录
 */
public class ApiApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
