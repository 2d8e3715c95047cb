package com.jalvedex.web;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;

import com.jalvedex.Papaya;

/**
 * startApiSMS: the positive button of the SMS confirmation; it sends the SMS. The send result comes
 * back as the "papayamobile.ct.sms.send" broadcast, which MessageReceiver reports.
 */
final class SmsSendClickListener implements DialogInterface.OnClickListener {

    private String content;

    private String number;

    SmsSendClickListener(String content, String number) {
        this.content = content;
        this.number = number;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The same action and request code 0 mean repeated sends reuse one matching PendingIntent.
        PendingIntent localPendingIntent = PendingIntent.getBroadcast(Papaya.getApplicationContext(), 0,
                new Intent("papayamobile.ct.sms.send"), PendingIntent.FLAG_IMMUTABLE);
        // The null arguments use the default service center and ask for no delivery report.
        SmsManager.getDefault().sendTextMessage(this.number, null, this.content, localPendingIntent, null);
    }
}
