/*
 * The WebView's chrome callbacks write directly into ServerWebViewActivity's fields. Entering
 * fullscreen stores the custom view and its callback there and hides the server bar, while leaving
 * fullscreen is handed to exitFullscreen. Progress drives the progress bar. JS alerts and confirms
 * become native dialogs that set dialogVisible while they are open.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.solderix.companion.web.ServerWebViewActivity;

/**
 * Fullscreen video, page progress and the page's JS alert and confirm dialogs for ServerWebViewActivity.
 */
public final class ServerChromeClient extends WebChromeClient {
    public final ServerWebViewActivity activity;

    public ServerChromeClient(ServerWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view is shown at a time: a second request is refused by hiding it
        // through its own callback.
        if (activity.customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        activity.customView = view;
        activity.customViewCallback = callback;
        activity.fullscreenContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        activity.fullscreenContainer.setVisibility(View.VISIBLE);
        activity.updateServerBar(false);
        activity.setImmersiveMode(true);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void onHideCustomView() {
        activity.exitFullscreen();
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        activity.pageProgress.setProgress(progress);
        // The bar hides only at 100, so a page that stays below 100 keeps it visible.
        activity.pageProgress.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        showDialog(message, result, false);
        // Returning true tells the WebView the dialog is handled here, so it shows none of its own
        // and waits on result.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        showDialog(message, result, true);
        return true;
    }

    /** Shows the page's dialog; the server bar stays hidden while it is open. */
    public void showDialog(String message, JsResult result, boolean confirm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                .setOnCancelListener(dialog -> result.cancel())
                .setOnDismissListener(dialog -> {
                    // The dismiss listener runs after OK, Cancel or Back alike, so the flag is
                    // cleared however the dialog closes.
                    activity.dialogVisible = false;
                    activity.updateServerBar(false);
                });
        // For an alert, the cancel listener set above is replaced, so Back or a tap outside
        // confirms the alert; a confirm keeps cancel as cancel.
        if (confirm) {
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> result.cancel());
        } else {
            builder.setOnCancelListener(dialog -> result.confirm());
        }
        // The flag is set before updateServerBar is called, so that call runs with the dialog
        // marked open.
        activity.dialogVisible = true;
        activity.updateServerBar(false);
        builder.show();
    }
}
