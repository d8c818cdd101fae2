/*
 * Builds a navigation drawer from a DrawerConfig, attaches it at the start edge of the
 * DrawerLayout and colors it from config strings. A header is added when flag 0 is set; it shows
 * either a background image or a color, plus the app name. Configured link items go into group
 * Menu.FIRST with icons loaded asynchronously, and built-in actions go into group 2 with fixed ids
 * 0 to 4. Item selections go to NavItemSelectedListener. A header click closes the drawer and
 * opens the url field through openUrl, which routes each address to the web view, the page's
 * script engine or an external app.
 */
package app.webview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.config.DrawerConfig;
import app.config.DrawerItem;
import browser.AppWebView;

import cc.ssmm.kf.xx.R;

import com.google.android.material.navigation.NavigationView;
import com.koushikdutta.ion.Ion;
import com.lt.app.App;
import com.lt.app.UiHelper;
import com.lt.plugin.Tools;

public final class NavDrawerController implements View.OnClickListener {
    public final DrawerLayout drawer;
    public final DrawerConfig config;

    public final AppWebView webView;

    public NavigationView navView = null;
    /**
     * Target of a header click; it stays null in the constructor, and while it is null or empty
     * the click does nothing.
     */
    public String url = null;

    public static NavDrawerController instance;

    public NavDrawerController(DrawerLayout drawer, AppWebView view, DrawerConfig config) {
        this.drawer = drawer;
        this.webView = view;
        this.config = config;

        View navigationView = View.inflate(view.getContext(), R.layout.drawer_nav, null);
        navView = (NavigationView) navigationView;
        // Wrap-content width and full height, with gravity START, so the DrawerLayout treats this
        // view as the start drawer that openDrawer and closeDrawer address.
        final DrawerLayout.LayoutParams layoutParams = new DrawerLayout.LayoutParams(
                DrawerLayout.LayoutParams.WRAP_CONTENT, DrawerLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = GravityCompat.START;

        drawer.addView(navigationView, layoutParams);
        navView.setNavigationItemSelectedListener(new NavItemSelectedListener(this));

        // Color.parseColor throws IllegalArgumentException on a malformed string, so cb, ct, ci,
        // hc and ht must be valid color strings such as "#RRGGBB".
        navView.setBackgroundColor(Color.parseColor(config.cb));
        navView.setItemTextColor(ColorStateList.valueOf(Color.parseColor(config.ct)));
        navView.setItemIconTintList(ColorStateList.valueOf(Color.parseColor(config.ci)));
        if (config.has(0)) {
            View header = navView.inflateHeaderView(R.layout.drawer_nav_header);
            header.setOnClickListener(this);
            // The menu view (NavigationMenuView) is the NavigationView's first child.
            View menuView = navView.getChildAt(0);
            // Clears the left, top and right padding of the menu list and keeps its bottom
            // padding.
            menuView.setPadding(0, 0, 0, menuView.getPaddingBottom());
            if (config.has(1)) {
                ImageView imageView = header.findViewById(R.id.header_bg);
                imageView.setVisibility(View.VISIBLE);
                // Ion loads the header image into the view asynchronously.
                Ion.with(imageView).load(config.hi);
            } else {
                header.setBackgroundColor(Color.parseColor(config.hc));
            }
            TextView textView = header.findViewById(R.id.text);
            textView.setText(App.text(R.string.app_name));
            textView.setTextColor(Color.parseColor(config.ht));
        }
        Menu menu = navView.getMenu();
        if (config.ms != null && config.ms.size() > 0) {
            int i = 0;
            for (DrawerItem item : config.ms) {
                // Ids count up from 0 in config order, so an item's id equals its position in
                // config.ms; the third item gets id 2.
                MenuItem menuItem = menu.add(Menu.FIRST, i++, 0, item.n);
                // Load the item's icon, taking it straight from the cache when it is there
                Ion.with(view.getContext()).load(item.i).asBitmap().setCallback(new MenuIconCallback(this, menuItem));
            }
        }
        Resources res = drawer.getResources();
        if (config.has(6)) {
            // Each built-in item appears only when its flag is set, but its id is fixed. If only
            // exit is enabled it still has id 4, and group 2 keeps these ids apart from the link
            // items.
            menu.add(2, 0, 0, R.string.act_share_nemu)
                    .setIcon(res.getDrawable(R.drawable.ic6));
        }
        if (config.has(7)) {
            menu.add(2, 1, 0, R.string.act_refresh)
                    .setIcon(res.getDrawable(R.drawable.ic7));
        }
        if (config.has(8)) {
            menu.add(2, 2, 0, R.string.act_clear_cache)
                    .setIcon(res.getDrawable(R.drawable.ic8));
        }
        if (config.has(9)) {
            menu.add(2, 3, 0, R.string.act_scan)
                    .setIcon(res.getDrawable(R.drawable.ic9));
        }
        if (config.has(10)) {
            menu.add(2, 4, 0, R.string.act_exit)
                    .setIcon(res.getDrawable(R.drawable.ic10));
        }
    }

    @Override
    public void onClick(View view) {
        // An empty url returns early and also leaves the drawer open.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        closeDrawer();
        openUrl(url, 0);
    }

    /**
     * Returns true only when an open start drawer was closed by this call.
     */
    public boolean closeDrawer() {
        boolean visible = drawer.isDrawerOpen(GravityCompat.START);
        if (visible) {
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    public void openUrl(String url, int openBy) {
        Context context = webView.getContext();
        String finalUrl = Tools.resolveUrl(context, url);
        // A null or empty resolved address ends the call with nothing opened.
        if (TextUtils.isEmpty(finalUrl)) {
            return;
        }
        if (URLUtil.isHttpsUrl(finalUrl) ||
                URLUtil.isHttpUrl(finalUrl) ||
                finalUrl.startsWith("file:")) {
            // openBy 0 loads the page in the web view. Any other value opens it externally, with
            // the last flag true only for 2; openBy 1 passes false.
            if (openBy == 0) {
                webView.loadUrl(finalUrl, null);
            } else {
                UiHelper.openExternal(context, finalUrl, null, openBy == 2);
            }
        } else if (URLUtil.isJavaScriptUrl(finalUrl)) {
            webView.runScript(finalUrl);
        } else {
            // Any other scheme always opens externally with the flag false.
            UiHelper.openExternal(context, finalUrl, null, false);
        }
    }

    public void openDrawer() {
        boolean visible = drawer.isDrawerOpen(GravityCompat.START);
        // Calling this while the drawer is already open does nothing.
        if (!visible) {
            drawer.openDrawer(GravityCompat.START);
        }
    }
}
