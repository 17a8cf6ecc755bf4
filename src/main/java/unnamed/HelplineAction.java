/*
 * A no-argument callable, bound to an app config and a context, that opens the phone dialer on the
 * configured helpline number. When no activity can handle the dial intent, it shows a long toast
 * instead. The super call passes reference metadata for a callHelpline function that takes those
 * two values.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.solderix.companion.R;

public final class HelplineAction extends FunctionReferenceBase implements NoArgFunction {

    public final AppConfig config;
    public final Context context;

    public HelplineAction(AppConfig config, Context context) {
        super(0, ListFactory.class, "callHelpline", "HomeScreen$callHelpline(Lcom/solderix/companion/config/AppConfig;Landroid/content/Context;)V", 0);
        this.config = config;
        this.context = context;
    }

    /** Opens the dialer with the helpline number, keeping only digits and '+'. */
    @Override
    public final Object invoke() {
        String number = config.helplineNumber;
        StringBuilder builder = new StringBuilder();
        int length = number.length();
        for (int i = 0; i < length; i++) {
            char character = number.charAt(i);
            // "+1 (800) 555-0199" becomes "+18005550199"; spaces, dashes and parentheses are
            // dropped before building the tel: URI.
            if (Character.isDigit(character) || character == '+') {
                builder.append(character);
            }
        }
        Uri uri = Uri.parse("tel:".concat(builder.toString()));
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The toast shows config.helplineNumber unfiltered, as configured rather than as
            // dialed.
            Toast.makeText(context, context.getString(R.string.helpline_no_dialer, config.helplineNumber), Toast.LENGTH_LONG).show();
        }
        // Returns the unit singleton because the function interface expects a value.
        return UnitValue.INSTANCE;
    }
}
