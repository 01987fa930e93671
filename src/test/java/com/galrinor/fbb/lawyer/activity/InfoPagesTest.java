/*
 * Opens each static information screen and checks its title and the page its WebView loaded under
 * the server's help/ path. It then presses return and checks that the screen finishes. check does
 * all of this, so each test only names the activity, its WebView id, its title and its page file.
 */
package com.galrinor.fbb.lawyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoPagesTest extends AppTest {

    private void check(Class<? extends Activity> cls, int webView, String title, String page) {
        Activity activity = Robolectric.setupActivity(cls);
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_iv_title)).getText().toString());
        // getLastLoadedUrl holds only the most recent loadUrl, so a later load would replace the
        // page checked here.
        String url = shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
        // Plain concatenation: fbb.base.url must end with a separator, because nothing is inserted
        // before help/.
        assertEquals(System.getProperty("fbb.base.url") + "help/" + page, url);
        activity.findViewById(R.id.ll_return).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreementLoadsTheTermsAndBackCloses() {
        check(AgreementActivity.class, R.id.wv_argeement, "协议", "LegalProvisions.html");
    }

    @Test
    public void helpLoadsTheManual() {
        check(HelpActivity.class, R.id.wv_help, "帮助", "manual_lawyer.html");
    }

    @Test
    public void aboutLoadsTheAboutPage() {
        check(AboutFBBActivity.class, R.id.wv_help, "关于法帮帮", "about.html");
    }

    @Test
    public void withdrawRulePagesLoadTheRules() {
        // Two classes share this simple name, one in the mine package, and both must load the same
        // rule page.
        check(WithdrawRuleActivity.class, R.id.wv_withdraw_rule, "提现规则", "txgz.html");
        check(com.galrinor.fbb.lawyer.activity.mine.WithdrawRuleActivity.class, R.id.wv_withdraw_rule,
                "提现规则", "txgz.html");
    }
}
