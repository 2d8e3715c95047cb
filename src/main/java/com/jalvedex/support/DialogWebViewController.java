package com.jalvedex.support;

import android.app.Activity;
import android.app.Dialog;

import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.web.WebViewController;

import java.util.LinkedList;

/**
 * The controller of a web page shown in a dialog (WebDialog) over an activity. It remembers the
 * controller that opened the dialog, so the dialog's page can call scripts there
 * (webDlgParentCall_) and close the dialog (webDlgHide).
 */
public class DialogWebViewController extends WebViewController {
    private Dialog dialog;
    private WebViewController parentController;

    /**
     * The activity owns the pages' widgets and activity results; the first page comes with openUrl.
     */
    public DialogWebViewController(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        initialize(activity, null);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public WebViewController getParentController() {
        return parentController;
    }

    public void setParentController(WebViewController parentController) {
        // The constructor leaves it null; it stays null until the opening controller sets it.
        this.parentController = parentController;
    }

    /**
     * Page titles go to the dialog, not to the activity below it.
     */
    @Override
    public void updateActivityTitle(PapayaWebView webView) {
        LinkedList histories = getHistories();
        // An empty history leaves the dialog's title as it was.
        if (!histories.isEmpty()) {
            CharSequence title = ((WebPage) histories.getLast()).getTitle();
            // A page without a title shows the app's label instead.
            dialog.setTitle(StringUtils.isEmpty(title) ? PapayaConfigBase.appLabel : title);
        }
    }
}
