/*
 * compose must run first, because it creates the scroll and column that render and returnToStart
 * write into. It then draws the current config and subscribes to config updates and home events.
 * Config updates are posted to the main looper before rendering, while home events run inline when
 * already on the main thread. Each render clears the column and rebuilds it as the title, then one
 * button per server, then the helpline button, so child 0 is the title.
 */
package unnamed;

import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.function.Consumer;

import com.solderix.companion.MainActivity;
import com.solderix.companion.R;

/**
 * The home screen, built from plain views: a button per configured server and the helpline button. It is
 * rebuilt when a new config is published until its activity is destroyed, and returns to its start on each home
 * event.
 */
public final class MainContent {
    public final MainActivity activity;
    public final byte id;
    public ScrollView scroll;
    public LinearLayout column;

    public MainContent(MainActivity activity, byte id) {
        this.activity = activity;
        this.id = id;
    }

    public void compose(ViewGroup parent) {
        scroll = new ScrollView(activity);
        scroll.setOnApplyWindowInsetsListener(new CompatLambda((byte) 26));
        column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        scroll.addView(column);
        parent.addView(scroll);
        ConfigRepository repository = activity.getConfigRepository();
        render(repository.config);
        // Each published config is posted to the main looper before render touches the views.
        Consumer collector = config -> MainDispatcherLoader.dispatcher.dispatch(() -> render((AppConfig) config));
        repository.updates.collect(collector);
        ActivityLifecycle lifecycle = activity.lifecycle;
        // Removing the collector on destroy stops later configs from rebuilding the views of a
        // destroyed screen.
        lifecycle.observers.add(new Runnable() {
            /** Stops following the app-wide config once the activity is destroyed. */
            @Override
            public void run() {
                if (lifecycle.state == ActivityLifecycle.DESTROYED) {
                    // The observer unregisters itself, so it does nothing further after
                    // destruction.
                    lifecycle.observers.remove(this);
                    repository.updates.collectors.remove(collector);
                }
            }
        });
        // Home events use immediate dispatch, so on the main thread returnToStart runs at once
        // instead of after a post.
        activity.homeEvents.collect(unit -> MainDispatcherLoader.dispatcher.immediate.dispatch(this::returnToStart));
    }

    public void render(AppConfig config) {
        column.removeAllViews();
        TextView title = new TextView(activity);
        title.setText(R.string.app_name);
        title.setTextSize(28f);
        title.setPadding(0, 48, 0, 24);
        column.addView(title);
        // This is computed once per render and captured by every server button: with 2 servers it
        // is true, with 1 it is false.
        boolean showServersButton = config.servers.size() > 1;
        for (Object item : config.servers) {
            ServerEntry server = (ServerEntry) item;
            Button button = new Button(activity);
            button.setText(server.name);
            // Each listener captures this render's server, so a button keeps its URL and name even
            // after a later render replaces the list.
            button.setOnClickListener(view -> activity.startActivity(new Intent()
                    .setClassName(activity, "com.solderix.companion.web.ServerWebViewActivity")
                    .putExtra("com.solderix.companion.extra.URL", server.url)
                    .putExtra("com.solderix.companion.extra.NAME", server.name)
                    .putExtra("com.solderix.companion.extra.SHOW_SERVERS_BUTTON", showServersButton)));
            column.addView(button);
        }
        Button helpline = new Button(activity);
        // The label is the helpline string resource formatted with the config's number.
        helpline.setText(activity.getString(R.string.helpline, config.helplineNumber));
        // A new action is made on each render and bound to this config, so the button acts on the
        // config it displays.
        HelplineAction action = new HelplineAction(config, activity);
        helpline.setOnClickListener(view -> action.invoke());
        column.addView(helpline);
    }

    /** Scrolls to the top and focuses the first server. */
    public void returnToStart() {
        scroll.scrollTo(0, 0);
        // Child 0 is the title, so child 1 is the first server button; with no servers it is the
        // helpline button.
        column.getChildAt(1).requestFocus();
    }
}
