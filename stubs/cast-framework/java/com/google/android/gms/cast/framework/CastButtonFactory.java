// Stand-in for the Cast framework's CastButtonFactory: shows the menu item that opens the route chooser.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("The menu has no item with id " + menuResourceId);
        }
        // This only makes the item visible; the Cast framework also gives it a media route action
        // provider.
        item.setVisible(true);
        return item;
    }
}
