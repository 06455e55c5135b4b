package pelmeto.musicmaker.audioeditor.djmix.evnotec.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

// Keeps the app in the foreground while a track is being recorded.
public final class AudioRecorderService extends Service {
    public static final String CHANNEL = "recording";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int action = intent == null ? 0 : intent.getIntExtra("action_key", 0);
        if (action == 1) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            }
            Notification notification = new NotificationCompat.Builder(this, CHANNEL)
                    .setSmallIcon(getApplicationInfo().icon)
                    .setContentTitle(getString(R.string.app_name))
                    .setOngoing(true)
                    .build();
            if (Build.VERSION.SDK_INT >= 30) {
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
            } else {
                startForeground(1, notification);
            }
        } else if (action == 2) {
            stopForeground(true);
            stopSelf();
        }
        return START_NOT_STICKY;
    }
}
