/*
 * Saves a web image into the device gallery and hands the resulting content URI to an external
 * uploader activity. uploadToPicasa uses the cached file when fdFromPapayaUri returns one.
 * Otherwise it records the request, URL and title in three parallel lists and starts a download.
 * requestFinished and requestFailed find the request's index, report to the weakly held delegate,
 * and remove that index from all three lists.
 */
package com.jalvedex.support;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.jalvedex.CacheManagerBase;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;

public final class PicasaUploader implements DataStateDelegate, UrlRequestDelegate {

    /**
     * Parallel lists: index i in each one belongs to the same download, and entries are added and
     * removed together while this object's lock is held.
     */
    private ArrayList pendingRequests = new ArrayList(4);
    private ArrayList pendingUrls = new ArrayList(4);
    private ArrayList pendingTitles = new ArrayList(4);
    /**
     * Weak, so the uploader does not keep the delegate alive; once the delegate is collected,
     * getDelegate returns null and results go unreported.
     */
    private WeakReference delegateRef;
    private Context context;

    public PicasaUploader(Context context) {
        this.context = context;
    }


    public final PicasaUploadDelegate getDelegate() {
        return (this.delegateRef == null) ? null : ((PicasaUploadDelegate) this.delegateRef.get());
    }

    /**
     * Requests that are not in the pending list, such as ones already reported, are ignored.
     */
    public final synchronized void requestFailed(UrlRequest request, int rc) {
        int idx = this.pendingRequests.indexOf(request);
        if (idx >= 0) {
            PicasaUploadDelegate delegate = this.getDelegate();
            if (delegate != null) {
                delegate.onPhotoPicasa(request.getUrl(), (URL) pendingUrls.get(idx), (String) pendingTitles.get(idx), false);
            }
            this.pendingRequests.remove(idx);
            this.pendingUrls.remove(idx);
            this.pendingTitles.remove(idx);
        }
    }

    /**
     * The image is inserted and the upload launched before the delegate hears of it. The inner
     * synchronized block re-enters the monitor already held, which Java allows.
     */
    public final void requestFinished(UrlRequest request) {
        synchronized (this) {
            byte[] data = request.getData();
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            ContentResolver cr = this.context.getContentResolver();
            // insertImage gives null when the bytes are no picture or the gallery refuses it.
            String saved = MediaStore.Images.Media.insertImage(cr, bmp, "Title", "papaya");
            if (saved != null)
                this.uploadtoPicasa(Uri.parse(saved));
            synchronized (this) {
                int idx = this.pendingRequests.indexOf(request);
                if (idx >= 0) {
                    PicasaUploadDelegate delegate = this.getDelegate();
                    if (delegate != null) {
                        delegate.onPhotoPicasa(request.getUrl(), (URL) pendingUrls.get(idx), (String) pendingTitles.get(idx), saved != null);
                    }
                    this.pendingRequests.remove(idx);
                    this.pendingUrls.remove(idx);
                    this.pendingTitles.remove(idx);
                }
            }
        }
    }

    public final void setDelegate(PicasaUploadDelegate delegate) {
        if (delegate == null) {
            this.delegateRef = null;
        } else {
            this.delegateRef = new WeakReference(delegate);
        }
    }

    /**
     * Returns 1 if handed off now, 0 if a download started, -1 for an empty source, no Picasa
     * support, nothing to fetch, or a cached picture the gallery did not take.
     */
    public final int uploadToPicasa(String src, URL url, String title) {
        if (src == null || src.length() == 0) {
            return -1;
        }
        // Checked before any request is created, so an unsupported device only sees the toast.
        if (!DeviceInfo.supportPicasa()) {
            ViewUtils.showToast("Google Picasa is not supported on your device.", Toast.LENGTH_SHORT);
            return -1;
        }
        UrlRequest request = new UrlRequest();
        request.setDelegate(this);
        // A non-null file means the image is already cached; a null result with a URL set on the
        // request means it has to be downloaded.
        BinaryFile bf = CacheManagerBase.getWebCache().fdFromPapayaUri(src, url, request);
        if (bf != null) {
            Bitmap bmp = ViewUtils.bitmapFromFD(bf);
            ContentResolver cr = this.context.getContentResolver();
            String saved = MediaStore.Images.Media.insertImage(cr, bmp, "Title", "papaya");
            if (saved == null)
                return -1;
            uploadtoPicasa(Uri.parse(saved));
            return 1;
        } else if (request.getUrl() != null) {
            // Recorded before start, so a completion that arrives quickly still finds its entry.
            synchronized (this) {
                this.pendingRequests.add(request);
                this.pendingUrls.add(url);
                this.pendingTitles.add(title);
            }
            request.start(true);
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Sends the image as a JPEG share intent addressed to one fixed component; the read-permission
     * flag lets that activity open the content URI.
     */
    public final void uploadtoPicasa(Uri uri) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/jpeg");
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.putExtra(Intent.EXTRA_STREAM, uri);
        i.setComponent(new ComponentName("com.google.android.apps.uploader", "com.google.android.apps.uploader.picasa.PicasaSettingsActivity"));
        ActivityManager.startActivity(i);
    }

}
