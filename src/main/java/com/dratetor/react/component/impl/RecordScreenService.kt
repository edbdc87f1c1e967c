/*
 * Runs screen recording as a foreground service. Each start request first posts a low-importance
 * notification and enters the foreground. It then hands the result code and data Intent from the
 * start Intent to RecordScreenTool. Binding is not supported, and destroying the service removes
 * the notification.
 */
package com.dratetor.react.component.impl

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.IBinder

class RecordScreenService : Service() {
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // Runs before setUpThenStart, so the service is already in the foreground when recording
        // is set up.
        createNotification();

        // A missing resultCode extra yields -1 and a missing data extra yields null; both are
        // passed on unchecked.
        val resultCode = intent.getIntExtra("resultCode", -1);
        val data = intent.getParcelableExtra<Intent>("data");

        RecordScreenTool.getInstance().setUpThenStart(resultCode,data);
        // Not sticky: a restart after the process died would come without the projection data.
        return START_NOT_STICKY;
    }

    override fun onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    // 创建通知
    private fun createNotification() {
        // The same string serves as both the channel id and the channel name.
        val id = "${packageName}_screenRecorder";
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(
            id,
            id,
            NotificationManager.IMPORTANCE_LOW
        ) // The user-visible name of the channel.
        notificationManager.createNotificationChannel(channel)
        channel.enableLights(false)
        channel.enableVibration(false)
        val icon = getIcon();
        val notification = Notification.Builder(applicationContext, id)
            .setSmallIcon(icon)
            .setLargeIcon(BitmapFactory.decodeResource(resources, icon))
            .setWhen(System.currentTimeMillis())
            .setContentText("录屏中……")
            .build()
        // This notification is removed again by stopForeground(true) in onDestroy.
        startForeground(199, notification)
    }

    private fun getIcon(): Int {
        // Lookup order: a drawable named notify_icon, then the name from the bjm_icon_name
        // meta-data as a drawable, then that name as a mipmap.
        var icon = resources.getIdentifier("notify_icon", "drawable", packageName);
        if(icon <= 0){
            try{
                val appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                val name = appInfo.metaData?.getString("bjm_icon_name") ?: "";
                icon = resources.getIdentifier(name, "drawable", packageName);
                if(icon <= 0){
                    icon = resources.getIdentifier(name, "mipmap", packageName);
                }
            }catch (e:Exception){
                // On failure, icon keeps the result of the first lookup, which is not positive
                // here.
                e.printStackTrace();
            }
        }
        return icon;
    }

}
