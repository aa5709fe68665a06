/*
 * Initializes the utilcode helpers, centers default toasts and installs a crash handler. On an
 * uncaught exception the handler writes the crash to a file, schedules the launch screen to open
 * one second later, then closes every activity and kills the process so that the alarm starts a
 * fresh one.
 */
package cn.ss.smart_home;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Process;
import android.view.Gravity;

import cn.ss.smart_home.utils.Constant;
import cn.ss.smart_home.view.LunchActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CrashUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        Utils.init(this);

        // toast配置
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);

        // 崩溃日志
        CrashUtils.init(t -> {
            String time = TimeUtils.date2String(TimeUtils.getNowDate(), "yyyy_MM_dd-HH_mm_ss");
            // The trailing true appends, so two crashes within the same second share one file
            // instead of overwriting it.
            FileIOUtils.writeFileFromString(Constant.CrashFilePath + "DataAcquisition" +
                    "：" + time + ".txt", t.toString(), true);
            t.getThrowable().printStackTrace();
            // 重启APP
            Intent intent = new Intent(this, LunchActivity.class);
            AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            // RTC fires at wall-clock now plus 1000 ms, which falls after the kill below has ended
            // this process.
            manager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
            ActivityUtils.finishAllActivities();
            Process.killProcess(Process.myPid());
        });
    }
}
