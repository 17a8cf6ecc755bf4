package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.solderix.companion.R;

public final class HelplineAction extends FunctionReferenceBase implements NoArgFunction {

    public final AppConfig $config;
    public final Context $context;

    public HelplineAction(AppConfig AppConfig, Context Context) {
        super(0, ListFactory.class, "callHelpline", "HomeScreen$callHelpline(Lcom/solderix/companion/config/AppConfig;Landroid/content/Context;)V", 0);
        $config = AppConfig;
        $context = Context;
    }

    /** Opens the dialer with the helpline number, keeping only digits and '+'. */
    @Override
    public final Object invoke() {
        // Opens the dialer with the helpline number and returns UnitValue.INSTANCE.
        Context context = $context;
        AppConfig config = $config;
        String number = config.helplineNumber;
        // Only digits and '+' are kept: "+12 345-6" becomes "+123456".
        StringBuilder builder = new StringBuilder();
        int length = number.length();
        for (int i = 0; i < length; i++) {
            char charAt = number.charAt(i);
            if (Character.isDigit(charAt) || charAt == '+') {
                builder.append(charAt);
            }
        }
        Uri uri = Uri.parse("tel:".concat(builder.toString()));
        // ACTION_DIAL fills in the dialer without placing the call.
        Intent intent = new Intent("android.intent.action.DIAL", uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.helpline_no_dialer, config.helplineNumber), 1).show();
        }
        return UnitValue.INSTANCE;
    }
}
