/*
 * One listener class serves several buttons, chosen by id. Id 0 retries and id 3 goes home. Ids 1
 * and 2, and any other id, fall to the default branch and just finish the activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.solderix.companion.MainActivity;
import com.solderix.companion.web.ServerWebViewActivity;

/**
 * The web screen's buttons: 0 retry, 1 close, 2 servers (back to the list), 3 home.
 */
public final class ServerClickListener implements View.OnClickListener {
    public final ServerWebViewActivity activity;
    public final byte id;

    public ServerClickListener(ServerWebViewActivity activity, byte id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        switch (id) {
            case 0:
                // Retry swaps the error view for the loading view, reloads pendingUrl, and then
                // clears it.
                activity.errorView.setVisibility(View.GONE);
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.webView.loadUrl(activity.pendingUrl);
                activity.pendingUrl = null;
                return;
            case 3:
                // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity forward with
                // the GO_HOME extra instead of stacking a new one; this screen then finishes.
                activity.startActivity(new Intent(activity, MainActivity.class)
                        .putExtra("com.solderix.companion.extra.GO_HOME", true)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                activity.finish();
                return;
            default:
                activity.finish();
        }
    }
}
