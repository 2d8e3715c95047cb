package com.jalvedex.web;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.payment.PaypalWrapperBase;
import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.Logger;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.PhotoPicker;
import com.jalvedex.support.StringUtils;
import com.jalvedex.support.UploadResultDispatcher;
import com.jalvedex.support.UrlRequest;
import com.jalvedex.support.UrlRequestDelegate;
import com.jalvedex.support.ViewUtils;

import java.io.ByteArrayOutputStream;

/**
 * A web screen: one WebViewController showing the pages of the social site, alone or as one tab of
 * EntryActivity. Extras: "init_url" (the first page), "extra_require_sid" (wait for the session
 * before opening it) and, in a tab, "active_tab" (the tab's name).
 */
public class WebActivity extends Activity implements UrlRequestDelegate {
    private WebViewController controller;
    private String tabName;
    /**
     * The id of the last picture sent by this screen; the server's upload result (payload 71)
     * names it.
     */
    private int uploadId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.onCreated(this);
        Intent intent = getIntent();
        tabName = intent.getStringExtra("active_tab");
        controller = new WebViewController(this, intent.getStringExtra("init_url"));
        // Without the extra, the page waits for the session.
        controller.setRequireSid(intent.getBooleanExtra("extra_require_sid", true));
        setContentView(controller.getContentLayout());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.onResumed(this);
        controller.onResume();
    }

    @Override
    protected void onPause() {
        ActivityManager.onPaused(this);
        controller.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ActivityManager.onDestroyed(this);
        controller.close();
        super.onDestroy();
    }

    /**
     * Tells the activity manager before every finish, including priaBack's.
     */
    @Override
    public void finish() {
        // This runs before super.finish, so the manager also hears of finishes that do not come
        // through onBackPressed.
        ActivityManager.onFinished(this);
        super.finish();
    }

    /**
     * The page's own back action (its title context's left button), or the previous page, comes
     * first; with neither, the screen closes.
     */
    @Override
    public void onBackPressed() {
        // onBackClicked returns false when neither a page action nor a previous page took the
        // press.
        if (!controller.onBackClicked())
            super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        controller.onOrientationChanged(ViewUtils.getOrientation(this));
    }

    public String getTabName() {
        return tabName;
    }

    public void openUrl(String url) {
        controller.openUrl(url);
    }

    /**
     * back(levels) from the page: goes back that many pages (0 means one). When the history has
     * no page that far back, the screen closes.
     */
    public void priaBack(int levels) {
        // A count of zero or less goes back one page.
        int steps = levels > 0 ? levels : 1;
        if (controller.getHistories().size() > steps) {
            for (int i = 0; i < steps; i++)
                controller.shouldOverrideUrlLoading(controller.getTopWebView(), "papaya://slideback");
        } else
            finish();
    }

    /**
     * The server stored the picture: the page hears imageuploaded(uploadId, imageId).
     */
    public void onImageUploaded(int uploadId, int imageId) {
        PapayaWebView webView = controller.getTopWebView();
        // With no page on top, the result is dropped.
        if (webView != null)
            webView.noWarnCallJS("imageuploaded", StringUtils.format("imageuploaded(%d, %d)", uploadId, imageId));
    }

    /**
     * The picture did not reach the server: the page hears imageuploadfailed(uploadId).
     */
    public void onImageUploadFailed(int uploadId) {
        PapayaWebView webView = controller.getTopWebView();
        if (webView != null)
            webView.noWarnCallJS("imageuploadfailed", StringUtils.format("imageuploadfailed(%d)", uploadId));
    }

    /**
     * Request codes: 6 country chooser, 8 PayPal, 10 external web screen, 11/12 takePhoto's camera
     * and gallery, 13/14 a new head portrait from camera or gallery, 15/16 a photo to upload from
     * camera or gallery.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6:
                // The chooser echoes the page's callback as "action"; the page gets callback('code').
                if (resultCode == RESULT_OK && data != null) {
                    String action = data.getStringExtra("action");
                    // With no callback, nothing is called. The code is escaped so that a quote in
                    // it cannot end the quoted argument.
                    if (!StringUtils.isEmpty(action))
                        controller.callJS(StringUtils.format("%s('%s')", action,
                                HttpUtil.escapeJS(data.getStringExtra("country_code"))));
                }
                break;
            case 8:
                PaypalWrapperBase.getInstance().onActivityFinished(resultCode, data, this);
                break;
            case 10:
                // The external page handed a papaya:// link back to the social pages.
                if (resultCode == RESULT_OK && data != null)
                    controller.openUrl(data.getStringExtra("url"));
                break;
            case 11:
            case 12:
                PhotoPicker.onPhotoTaken(this, requestCode, resultCode, data);
                break;
            case 13:
            case 14:
            case 15:
            case 16:
                // A cancelled pick uploads nothing and leaves uploadId as it was.
                if (resultCode == RESULT_OK)
                    uploadPicture(requestCode == 13 || requestCode == 15, requestCode <= 14 ? 1 : 0, data);
                break;
            default:
                Logger.w("unknown request code %d", requestCode);
        }
    }

    /**
     * Sends a picked picture, scaled to the image size limit, to the server (type 1 = head
     * portrait, 0 = photo). The key "hash-uploadId" comes back in the upload result, which
     * UploadResultDispatcher hands to this screen.
     */
    private void uploadPicture(boolean camera, int type, Intent data) {
        int size = PapayaConfigBase.imageSizeLimit;
        Bitmap bitmap = camera ? ViewUtils.getCameraBitmap(this, data, size, size, true)
                : ViewUtils.createScaledBitmap(getContentResolver(), data.getData(), size, size, true);
        // A picture that could not be read or scaled sends nothing and uses no upload id.
        if (bitmap == null) {
            Logger.w("no picture to upload");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
        // This is raised before the request, so the key and the later callbacks name this upload.
        // The first upload is 1.
        uploadId++;
        UploadResultDispatcher.startUploading(this);
        // The key joins this screen's hashCode and the upload id. For example, the third upload of
        // a screen whose hashCode is 12345 sends key=12345-3.
        UrlRequest request = new UrlRequest(HttpUtil.createURL(StringUtils.format(
                "json_uploadphoto?type=%d&key=%d-%d", type, hashCode(), uploadId)), false);
        request.addPostParam("photo", out.toByteArray(), 2);
        request.setDispatchable(true);
        request.setDelegate(this);
        request.start(true);
    }

    /**
     * The upload request itself failed, so no upload result will come.
     */
    @Override
    public void requestFailed(UrlRequest request, int code) {
        // This reports the latest upload id, the one this screen started last.
        UploadResultDispatcher.onImageUploadFailed(uploadId);
    }

    /**
     * Nothing to do: the result comes with the reply as payload 71.
     */
    @Override
    public void requestFinished(UrlRequest request) {
    }
}
